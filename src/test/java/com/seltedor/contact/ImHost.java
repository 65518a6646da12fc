package com.seltedor.contact;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.manager.LKIMManager;
import com.seltedor.shield.ScriptHost;
import com.tencent.imsdk.ImServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the IM's JS in tests: the modules as ContactPackage creates them on a fresh IM server,
 * bridge maps, and a Promise and Callback that keep what they are given (as JSON).
 */
public final class ImHost {
    public static final String APP_ID = "1400000001";
    private final List<NativeModule> modules;

    public ImHost() {
        ScriptHost.listen();
        ImServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // ReactNativeAppIM's part before the host builds the modules.
        IM.s_context = app;
        modules = new ContactPackage().createNativeModules(new ReactApplicationContext(app));
    }

    public <T> T get(Class<T> type) {
        for (NativeModule m : modules) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    /** init, setUserConfig (receipts on), login as user with any sig the app's server might issue. */
    public void login(String user) {
        LKIMManager m = get(LKIMManager.class);
        m.init(map("sdkAppId", APP_ID), new Cb());
        m.setUserConfig(map("enableReadReceipt", true), new Cb());
        m.login(map("identifier", user, "userSig", "sig-" + user), new Cb(), new Cb());
    }

    /**
     * Calls the module's @ReactMethod with the params (JSON) and a promise, as the bridge does;
     * returns the resolved value as JSON ("null" for none), or "reject <code>".
     */
    public String call(Class<?> module, String method, String... params) {
        Object m = get(module);
        P p = new P();
        Object[] args = new Object[params.length + 1];
        for (int i = 0; i < params.length; i++) {
            args[i] = mapOf(params[i]);
        }
        args[params.length] = p;
        try {
            for (Method x : m.getClass().getMethods()) {
                if (x.getName().equals(method) && x.getParameterCount() == args.length) {
                    x.invoke(m, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return p.code != null ? "reject " + p.code : p.text;
    }

    /** The resolved value of call(...) as JSON objects and arrays. */
    public Object json(Class<?> module, String method, String... params) {
        return JSON.parse(call(module, method, params));
    }

    /** A bridge map from JSON (single quotes and bare keys allowed). */
    public static JavaOnlyMap mapOf(String json) {
        List<Object> kv = new ArrayList<>();
        JSON.parseObject(json).forEach((k, v) -> Collections.addAll(kv, k,
                v instanceof JSONObject ? mapOf(v.toString()) : v instanceof JSONArray a ? a.toArray() : v));
        return map(kv.toArray());
    }

    /** A map from key, value pairs; an Object[] value becomes an array. */
    public static JavaOnlyMap map(Object... kv) {
        JavaOnlyMap m = new JavaOnlyMap();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof String s) {
                m.putString(k, s);
            } else if (v instanceof Integer n) {
                m.putInt(k, n);
            } else if (v instanceof Boolean b) {
                m.putBoolean(k, b);
            } else if (v instanceof Object[] a) {
                m.putArray(k, array(a));
            } else {
                m.putMap(k, (ReadableMap) v);
            }
        }
        return m;
    }

    public static JavaOnlyArray array(Object... items) {
        JavaOnlyArray a = new JavaOnlyArray();
        for (Object o : items) {
            if (o instanceof String s) {
                a.pushString(s);
            } else {
                a.pushMap((ReadableMap) o);
            }
        }
        return a;
    }

    /** Every rn: event payload of this name so far, as JSON. */
    public static JSONObject event(String name) {
        String p = ScriptHost.rnEvent(name);
        return p == null || p.equals("null") ? null : JSON.parseObject(p);
    }

    public static JSONArray events(String name) {
        String p = ScriptHost.rnEvent(name);
        return p == null ? null : JSON.parseArray(p);
    }

    static Object json(Object v) {
        return v instanceof ReadableMap || v instanceof ReadableArray ? JSON.parse(v.toString()) : v;
    }

    public static final class P implements Promise {
        public Object value;
        public String code, message, text;

        public JSONObject map() {
            return (JSONObject) value;
        }

        public JSONArray list() {
            return (JSONArray) value;
        }

        @Override
        public void resolve(Object v) {
            value = json(v);
            text = String.valueOf(v);
        }

        @Override
        public void reject(String c, String m) {
            code = c;
            message = m;
        }

        @Override
        public void reject(String c, String m, WritableMap userInfo) {
            reject(c, m);
            value = json(userInfo);
        }
    }

    public static final class Cb implements Callback {
        public Object[] args;

        public Object arg(int i) {
            return json(args[i]);
        }

        @Override
        public void invoke(Object... a) {
            args = a;
        }
    }
}
