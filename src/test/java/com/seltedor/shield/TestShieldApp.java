package com.seltedor.shield;

/**
 * The host's part that a device plays: it sets ApplicationInfo.nativeLibraryDir, which SoLoader
 * reads and Robolectric leaves null. Robolectric picks this class for ShieldApp by its name.
 */
public class TestShieldApp extends ShieldApp {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        super.onCreate();
    }
}
