// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
