/*
 * Exposes a React Native module that lets JavaScript call a public static Java method by naming
 * its class and method and passing one JSON string. The method is found by reflection and invoked
 * without a receiver, and its return value is discarded. The promise resolves with null on success
 * and rejects with code -3 on any exception. The most recently constructed module is kept in a
 * static field for native code to reach.
 */
package com.seltedor.contact.utils.bridge;

import static com.seltedor.contact.utils.Error.CODE_CALL_STATIC_METHOD;
import static com.seltedor.contact.utils.Error.MESSAGE_CALL_STATIC_METHOD;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public final class JSBridge extends ReactContextBaseJavaModule {
    private static JSBridge s_instance;

    /**
     * Returns null until the constructor has run; each later construction replaces the stored
     * module.
     */
    public static JSBridge getInstance() {
        return s_instance;
    }

    public JSBridge(ReactApplicationContext reactContext) {
        super(reactContext);

        s_instance = this;
    }

    @Nonnull
    @Override
    public String getName() {
        return "JSBridge";
    }

    @ReactMethod
    public void callStaticMethod(ReadableMap request, Promise promise) {
        String className = request.getString("className");
        String methodName = request.getString("methodName");
        String strjson = request.getString("strjson");

        try {
            Class<?> clazz = Class.forName(className);
            // getMethod matches only a public method, declared or inherited, whose single
            // parameter is exactly String.
            Method targetMethod = clazz.getMethod(methodName, String.class);
            // The null receiver works only for static methods. An instance method throws
            // NullPointerException here, and the catch below handles it.
            targetMethod.invoke(null, strjson);

            System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " SUCCESS");
            promise.resolve(null);
        } catch (Exception e) {
            System.out.println("==>> callStaticMethod: className = " + className + " methodName = " + methodName + " FAILED");
            System.out.println(e.getLocalizedMessage());

            // Sends the code as the string "-3". The underlying exception is printed but not
            // passed to JavaScript.
            promise.reject(String.valueOf(CODE_CALL_STATIC_METHOD), MESSAGE_CALL_STATIC_METHOD);
        }
    }
}
