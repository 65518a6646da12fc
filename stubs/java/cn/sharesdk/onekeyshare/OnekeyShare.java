// Stand-in for the share SDK's share sheet: no chooser is drawn; a set platform is shared to directly.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

/**
 * Hidden platforms, the SSO switch and the silent flag are stored but never read here, whereas the
 * real share sheet applies them to its chooser and to authorisation.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private final ArrayList<String> hiddenPlatforms = new ArrayList<>();
    private String platform;
    private boolean ssoDisabled;
    private boolean silent;
    private PlatformActionListener callback;

    public void addHiddenPlatform(String name) {
        hiddenPlatforms.add(name);
    }

    public void setPlatform(String name) {
        platform = name;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String path) {
        params.setImagePath(path);
    }

    public void setImageArray(String[] paths) {
        params.setImageArray(paths);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setSite(String site) {
        params.set("site", site);
    }

    public void setComment(String comment) {
        params.set("comment", comment);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform p = ShareSDK.getPlatform(platform);
        if (p == null) {
            // No chooser here: without a set platform the sheet closes with nothing chosen.
            callback.onCancel(null, 9);
            return;
        }
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}
