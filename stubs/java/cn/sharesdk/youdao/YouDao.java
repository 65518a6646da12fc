// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.youdao;

public class YouDao {
    public static final String NAME = "YouDao";
}
