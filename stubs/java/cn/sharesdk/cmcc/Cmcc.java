// Stand-in for a share SDK platform, the carrier one-tap login: showUser opens the project's login page
// (AuthActivity) with the platform's appId and appKey, and hands the page's outcome to the listener.
package cn.sharesdk.cmcc;

import cn.sharesdk.cmcc.auth.AuthActivity;
import cn.sharesdk.cmcc.utils.CmccCallback;
import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.mob.MobSDK;

import java.util.HashMap;

public class Cmcc extends Platform {
    public static final String NAME = "Cmcc";

    public Cmcc() {
        super(NAME);
    }

    @Override
    public void showUser(String account) {
        AuthActivity page = new AuthActivity();
        page.setCredentials(devInfo("appId"), devInfo("appKey"));
        page.setCallback(new CmccCallback<String>() {
            @Override
            public void complete(String result) {
                listener.onComplete(Cmcc.this, ACTION_USER_INFO, new HashMap<>(JSON.parseObject(result)));
            }

            @Override
            public void error(Throwable t) {
                listener.onError(Cmcc.this, ACTION_USER_INFO, t);
            }

            @Override
            public void cancel() {
                listener.onCancel(Cmcc.this, ACTION_USER_INFO);
            }
        });
        page.showForResult(MobSDK.getContext(), null, null);
    }
}
