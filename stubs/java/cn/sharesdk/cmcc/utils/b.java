// Stand-in for the share SDK's carrier login SIM helper: reads the device's SIM and the app's permissions.
package cn.sharesdk.cmcc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

import java.util.Arrays;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Number of usable SIM cards.
    public int n() {
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    // The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none.
    public int m() {
        String op = telephony().getSimOperator();
        return op.matches("4600[0247]|46008") ? 1 : op.matches("4600[169]") ? 2 : op.matches("4600[35]|46011") ? 3 : 0;
    }

    // Whether the app declares the permission in its manifest.
    public static boolean b(String permission) {
        Context context = MobSDK.getContext();
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Whether the text is a mainland mobile number.
    public boolean g(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
