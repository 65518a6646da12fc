// Stand-in for React Native's activity delegate (a host, not rebuilt): starts the host, passes the activity's events on.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactDelegate {
    private final Activity mActivity;
    private final ReactNativeHost mReactNativeHost;
    private final String mMainComponentName;
    private final Bundle mLaunchOptions;
    private ReactRootView mReactRootView;

    public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        mActivity = activity;
        mReactNativeHost = reactNativeHost;
        mMainComponentName = appKey;
        mLaunchOptions = launchOptions;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    public void loadApp(String appKey) {
        mReactRootView = createRootView();
        mReactNativeHost.getReactContext();
        mReactRootView.startReactApplication(appKey, mLaunchOptions);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public void onHostResume() {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactContext().onHostResume(mActivity);
        }
    }

    public void onHostPause() {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactContext().onHostPause();
        }
    }

    // Like the real delegate, destroy drops the root view.
    public void onHostDestroy() {
        mReactRootView = null;
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactContext().onHostDestroy();
        }
    }

    // A started host hands the press to JS, which handles it.
    public boolean onBackPressed() {
        if (!mReactNativeHost.hasInstance()) {
            return false;
        }
        mReactNativeHost.getReactContext().getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        return true;
    }

    // No module here listens for activity results.
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean shouldForwardToReactInstance) {
    }
}
