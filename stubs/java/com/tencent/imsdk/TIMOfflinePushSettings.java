// Stand-in for the IM SDK's per-user offline push settings, kept on the in-memory server.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled = true;
    private Uri c2cSound, groupSound, videoSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri u) {
        c2cSound = u;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cSound;
    }

    public void setGroupMsgRemindSound(Uri u) {
        groupSound = u;
    }

    public Uri getGroupMsgRemindSound() {
        return groupSound;
    }

    public void setVideoSound(Uri u) {
        videoSound = u;
    }

    public Uri getVideoSound() {
        return videoSound;
    }
}
