// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
