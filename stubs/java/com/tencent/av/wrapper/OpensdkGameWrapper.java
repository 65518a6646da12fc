// Stand-in for the GME voice SDK (not rebuilt): no native library here, so loading and init do nothing.
package com.tencent.av.wrapper;

import android.app.Activity;

public class OpensdkGameWrapper {
    public OpensdkGameWrapper(Activity activity) {
    }

    public static void loadSdkLibrary() {
    }

    public void initOpensdk() {
    }
}
