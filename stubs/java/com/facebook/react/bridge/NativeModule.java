// Stand-in for React Native's native module (a host, not rebuilt).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
