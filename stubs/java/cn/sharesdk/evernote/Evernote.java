// Stand-in for a share SDK platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.evernote;

public class Evernote {
    public static final String NAME = "Evernote";
}
