// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.dingding.friends;

public class Dingding {
    public static final String NAME = "Dingding";
}
