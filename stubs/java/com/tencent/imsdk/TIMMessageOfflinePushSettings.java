// Stand-in for the IM SDK's per-message offline push settings: kept as given.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMMessageOfflinePushSettings {
    public enum NotifyMode { Normal, Custom }

    public static class IOSSettings {
        private boolean badgeEnabled;
        private String sound, title;

        public void setBadgeEnabled(boolean b) {
            badgeEnabled = b;
        }

        public boolean isBadgeEnabled() {
            return badgeEnabled;
        }

        public void setSound(String s) {
            sound = s;
        }

        public String getSound() {
            return sound;
        }

        public void setTitle(String t) {
            title = t;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class AndroidSettings {
        private String title;
        private Uri sound;
        private NotifyMode notifyMode = NotifyMode.Normal;

        public void setTitle(String t) {
            title = t;
        }

        public String getTitle() {
            return title;
        }

        public void setSound(Uri u) {
            sound = u;
        }

        public Uri getSound() {
            return sound;
        }

        public void setNotifyMode(NotifyMode m) {
            notifyMode = m;
        }

        public NotifyMode getNotifyMode() {
            return notifyMode;
        }
    }

    private boolean enabled = true;
    private String descr, title;
    private byte[] ext = new byte[0];
    private IOSSettings ios;
    private AndroidSettings android;

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDescr(String d) {
        descr = d;
    }

    public String getDescr() {
        return descr;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setExt(byte[] e) {
        ext = e;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setIosSettings(IOSSettings s) {
        ios = s;
    }

    public IOSSettings getIosSettings() {
        return ios;
    }

    public void setAndroidSettings(AndroidSettings s) {
        android = s;
    }

    public AndroidSettings getAndroidSettings() {
        return android;
    }
}
