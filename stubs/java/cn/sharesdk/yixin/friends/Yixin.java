// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.yixin.friends;

public class Yixin {
    public static final String NAME = "Yixin";
}
