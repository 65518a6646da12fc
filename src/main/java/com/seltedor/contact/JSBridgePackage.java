/*
 * Registers exactly one native module, a JSBridge built on the given React context, and no view
 * managers. React Native asks the package for both lists when it builds the modules for that
 * context.
 */
package com.seltedor.contact;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.seltedor.contact.utils.bridge.JSBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Native package that exposes JSBridge, through which JS calls the app's static methods.
 */
public class JSBridgePackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a new JSBridge, so every React context gets its own module instance
        // rather than a shared one.
        modules.add(new JSBridge(reactContext));
        return modules;
    }
}
