// Stand-in for React Native's context (a host, not rebuilt): wraps the given Context and hands JS modules out.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = new DeviceEventManagerModule.RCTDeviceEventEmitter();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    // The device event emitter is the one JS module here.
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    // The modules a started host made with this context (ReactNativeHost); a context made alone has none.
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    // The host's lifecycle, told to JS as its app state changes.
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        emitAppState("active");
    }

    public void onHostPause() {
        emitAppState("background");
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    private void emitAppState(String state) {
        WritableMap map = Arguments.createMap();
        map.putString("app_state", state);
        mEmitter.emit("appStateDidChange", map);
    }
}
