// Stand-in for the Mob SDK's page helper: a page object shown inside a host Activity (MobUIShell).
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Page object run inside MobUIShell: showForResult parks it in waiting under its identity hash,
 * the shell removes it and sets activity, and the shell's finish posts sendResult, which hands
 * setResult's map to the receiver once.
 */
public class FakeActivity {
    // Pages waiting for their host, by the key the host's intent carries.
    static final HashMap<String, FakeActivity> waiting = new HashMap<>();

    protected Activity activity;
    private FakeActivity resultReceiver;
    private HashMap<String, Object> result;

    public void onCreate() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResult(HashMap<String, Object> data) {
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public Context getContext() {
        return activity;
    }

    public void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public void runOnUIThread(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    public void setResult(HashMap<String, Object> res) {
        result = res;
    }

    public void finish() {
        activity.finish();
    }

    // Opens this page in a MobUIShell; when it finishes, receiver.onResult gets what setResult stored.
    public void showForResult(Context context, Intent i, FakeActivity receiver) {
        resultReceiver = receiver;
        String key = String.valueOf(System.identityHashCode(this));
        waiting.put(key, this);
        Intent intent = (i == null ? new Intent() : i).setClass(context, MobUIShell.class).putExtra(MobUIShell.PAGE, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void sendResult() {
        FakeActivity receiver = resultReceiver;
        resultReceiver = null;
        if (receiver != null) {
            receiver.onResult(result);
        }
    }
}
