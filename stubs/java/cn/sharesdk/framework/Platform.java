// Stand-in for a share SDK platform (share and sign-in, not rebuilt): no client is installed and nobody is authorised, unless a test set a result.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    // Test hook: when set, share and showUser complete with this map instead of failing.
    public static HashMap<String, Object> testResult;

    protected static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    protected PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, name + " client is not installed");
    }

    public void showUser(String account) {
        answer(ACTION_USER_INFO, name + " is not authorised");
    }

    // A setting given by ShareSDK.setPlatformDevInfo, as text (null when not set).
    protected String devInfo(String key) {
        Object value = ShareSDK.devInfo(name).get(key);
        return value == null ? null : String.valueOf(value);
    }

    private void answer(int action, String error) {
        if (testResult != null) {
            listener.onComplete(this, action, testResult);
        } else {
            listener.onError(this, action, new Throwable(error));
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public void setCustomFlag(String[] flags) {
            set("customFlag", flags);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setImagePath(String path) {
            set("imagePath", path);
        }

        public void setImageArray(String[] paths) {
            set("imageArray", paths);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setLatitude(float latitude) {
            set("latitude", latitude);
        }

        public void setLongitude(float longitude) {
            set("longitude", longitude);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setShareType(int type) {
            set("shareType", type);
        }
    }
}
