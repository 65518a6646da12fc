// Stand-in for React Native's default back handler (a host, not rebuilt): the activity's own back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
