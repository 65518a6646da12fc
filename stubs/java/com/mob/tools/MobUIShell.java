// Stand-in for the Mob SDK's host Activity: runs the FakeActivity page named in its intent.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public class MobUIShell extends Activity {
    static final String PAGE = "page";

    private FakeActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = FakeActivity.waiting.remove(getIntent().getStringExtra(PAGE));
        if (page == null) {
            // Nothing to show, e.g. after the process was restarted.
            finish();
            return;
        }
        page.activity = this;
        page.onCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return page.onKeyEvent(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        if (page != null) {
            // Like an activity result, it reaches the receiver after the finish, from the main looper.
            new Handler(getMainLooper()).post(page::sendResult);
        }
    }
}
