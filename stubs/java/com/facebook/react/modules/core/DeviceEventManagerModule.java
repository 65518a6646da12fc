// Stand-in for React Native's device event module (a host, not rebuilt): its emitter prints each event.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    public static class RCTDeviceEventEmitter {
        // Maps and arrays print as JSON.
        public void emit(String eventName, Object data) {
            System.out.println("rn: " + eventName + " " + data);
        }
    }
}
