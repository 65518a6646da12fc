// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.meipai;

public class Meipai {
    public static final String NAME = "Meipai";
}
