package com.seltedor.contact;

import android.content.Context;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class IM {

    public static ReactApplicationContext s_reactApplicationContext;
    public static Context s_context;
    public static Context getContext(){
        return s_context;
    }
    public static void sendEvent(String eventName, String json) {
        if(s_reactApplicationContext!=null) {
            // The JS side receives the string's bytes as Base64 with NO_WRAP, so there are no line
            // breaks, and must decode them. Events raised before a context is set are dropped
            // without error.
            s_reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, new String(Base64.encode(json.getBytes(),Base64.NO_WRAP)));
        }
    }
}
