// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.douban;

public class Douban {
    public static final String NAME = "Douban";
}
