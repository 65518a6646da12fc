package com.seltedor.contact;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Callback;
import com.seltedor.contact.manager.LKIMManager;
import com.tencent.imsdk.ImServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM modules as ContactPackage creates them, on a fresh IM server, with one user logged in
 * through LKIMManager (init, setUserConfig, login) as the JS side does. Calls take JSON params.
 */
public final class ImModules {
    private final Map<String, NativeModule> modules = new HashMap<>();

    public ImModules(String user) {
        ImServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // ReactNativeAppIM sets this before React Native creates the packages.
        IM.s_context = app;
        for (NativeModule m : new ContactPackage().createNativeModules(new ReactApplicationContext(app))) {
            modules.put(m.getName(), m);
        }
        List<Object> out = new ArrayList<>();
        Callback cb = args -> out.add(args.length == 0 ? "ok" : args[0]);
        LKIMManager manager = (LKIMManager) modules.get("LKIMManager");
        manager.init(map("{sdkAppId:'1400000001'}"), cb);
        manager.setUserConfig(map("{}"), cb);
        manager.login(map("{identifier:'" + user + "',userSig:'sig'}"), cb, cb);
        if (!out.toString().equals("[{\"code\":0}, ok, ok]")) {
            throw new AssertionError("login: " + out);
        }
    }

    public NativeModule module(String name) {
        return modules.get(name);
    }

    /**
     * Calls the module's @ReactMethod with the params (JSON) and a promise, as the bridge does;
     * returns the resolved value as JSON ("null" for none), or "reject <code>".
     */
    public String call(String module, String method, String... params) {
        NativeModule m = modules.get(module);
        String[] result = new String[1];
        Object[] args = new Object[params.length + 1];
        for (int i = 0; i < params.length; i++) {
            args[i] = map(params[i]);
        }
        args[params.length] = new Promise() {
            @Override
            public void resolve(Object value) {
                result[0] = String.valueOf(value);
            }

            @Override
            public void reject(String code, String message) {
                result[0] = "reject " + code;
            }

            @Override
            public void reject(String code, String message, WritableMap userInfo) {
                reject(code, message);
            }
        };
        try {
            for (Method x : m.getClass().getMethods()) {
                if (x.getName().equals(method) && x.getParameterCount() == args.length) {
                    x.invoke(m, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return result[0];
    }

    /** The resolved value of call(...) as JSON objects and arrays. */
    public Object json(String module, String method, String... params) {
        return JSON.parse(call(module, method, params));
    }

    /** A bridge map from JSON (single quotes and bare keys allowed). */
    public static ReadableMap map(String json) {
        return (ReadableMap) bridge(JSON.parseObject(json));
    }

    private static Object bridge(Object v) {
        if (v instanceof JSONObject o) {
            WritableMap m = Arguments.createMap();
            o.forEach((k, x) -> {
                Object b = bridge(x);
                if (b instanceof ReadableMap r) {
                    m.putMap(k, r);
                } else if (b instanceof WritableArray a) {
                    m.putArray(k, a);
                } else if (b instanceof Integer i) {
                    m.putInt(k, i);
                } else if (b instanceof Boolean z) {
                    m.putBoolean(k, z);
                } else {
                    m.putString(k, (String) b);
                }
            });
            return m;
        }
        if (v instanceof JSONArray a) {
            WritableArray r = Arguments.createArray();
            for (Object x : a) {
                r.pushString((String) x);
            }
            return r;
        }
        return v;
    }
}
