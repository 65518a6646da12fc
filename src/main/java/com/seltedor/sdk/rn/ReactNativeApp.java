/*
 * Hosts a standalone React Native app over the current activity. The constructor builds a
 * ReactNativeHost that loads the given bundle file with a fixed package list, then a ReactDelegate
 * that starts the named component at once. ReactNativeUtil.openApp creates one instance per call
 * and caches it by id. It later drives mReactDelegate's lifecycle and clears mReactNativeHost on
 * close, which is why both fields are public.
 */
package com.seltedor.sdk.rn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.seltedor.contact.JSBridgePackage;
import com.seltedor.shield.activity.ActivityManager;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import java.util.Arrays;
import java.util.List;

public final class ReactNativeApp {

    public ReactDelegate mReactDelegate;
    public ReactNativeHost mReactNativeHost;

    /**
     * Requires ActivityManager to have a current activity; the host is built over that activity's
     * Application.
     */
    public ReactNativeApp(final String jsBundleFile, String jsMainComponentName, Bundle launchOptions) {
        Activity activity = ActivityManager.getInstance().getCurActivity();
        Application application = activity.getApplication();
        mReactNativeHost = new ReactNativeHost(application) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Only these packages' native modules are registered with this host, so a module
                // the bundle needs must be added here.
                return Arrays.asList(
                        new MainReactPackage(),
                        new OrientationPackage(),
                        new JSBridgePackage(),
                        new NetInfoPackage(),
			new RNCWebViewPackage()
                );
            }

            @Override
            protected String getJSMainModuleName() {
                return "index";
            }

            @Override
            protected String getJSBundleFile() {
                // The bundle path is whatever the caller passed; nothing here checks that it
                // exists.
                return jsBundleFile;
            }

        };
        // loadApp runs inside the constructor, so getReactRootView has a view to return as soon as
        // construction finishes.
        mReactDelegate = new ReactDelegate(activity, mReactNativeHost, jsMainComponentName, launchOptions);
        mReactDelegate.loadApp(jsMainComponentName);
    }

    public ReactRootView getReactRootView() {
        return mReactDelegate.getReactRootView();
    }

}
