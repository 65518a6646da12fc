// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.cmcc;

public class Cmcc {
    public static final String NAME = "Cmcc";
}
