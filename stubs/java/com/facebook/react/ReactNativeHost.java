// Stand-in for React Native's host (a host, not rebuilt): keeps the application; starts once, with one context
// that keeps the packages' native modules.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mNativeModules = new ArrayList<>();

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
            mReactContext = new ReactApplicationContext(mApplication) {
                @Override
                public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
                    for (NativeModule module : mNativeModules) {
                        if (nativeModuleInterface.isInstance(module)) {
                            return nativeModuleInterface.cast(module);
                        }
                    }
                    return null;
                }
            };
            for (ReactPackage reactPackage : getPackages()) {
                mNativeModules.addAll(reactPackage.createNativeModules(mReactContext));
                reactPackage.createViewManagers(mReactContext);
            }
        }
        return mReactContext;
    }

    // Destroys the started instance; the next getReactContext() starts a new one.
    public void clear() {
        mReactContext = null;
        mNativeModules.clear();
    }
}
