// Stand-in for React Native's host (a host, not rebuilt): keeps the application; starts once, with one context.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();

    protected abstract String getJSBundleFile();

    public boolean hasInstance() {
        return mReactContext != null;
    }

    // The first call starts the host: every package makes its modules and view managers with the new context.
    public ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                reactPackage.createNativeModules(mReactContext);
                reactPackage.createViewManagers(mReactContext);
            }
        }
        return mReactContext;
    }
}
