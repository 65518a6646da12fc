// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.telecom;

public class Telecom {
    public static final String NAME = "Telecom";
}
