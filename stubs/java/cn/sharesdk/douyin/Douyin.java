// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.douyin;

public class Douyin {
    public static final String NAME = "Douyin";
}
