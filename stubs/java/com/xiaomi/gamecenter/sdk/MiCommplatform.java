// Stand-in for the Xiaomi game center SDK (sign-in and billing, not rebuilt): not signed in, unpaid, unless a test set an answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    // Test hooks: a signed-in account (null: login fails with -102), the pay code (-18003: pay failed),
    // the exit dialog's code (-1: exit cancelled, 10001: exit) and the real-name check's outcome.
    public static MiAccountInfo testAccount;
    public static int testPayCode = -18003;
    public static int testExitCode = -1;
    public static boolean testRealNameVerified;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static MiAppInfo appInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        // No splash screen is shown here, so it ends at once.
        listener.onMiSplashEnd();
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(testAccount == null ? -102 : 0, testAccount);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(testExitCode);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(testPayCode);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        if (testRealNameVerified) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
