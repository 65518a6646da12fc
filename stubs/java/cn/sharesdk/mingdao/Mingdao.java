// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.mingdao;

public class Mingdao {
    public static final String NAME = "Mingdao";
}
