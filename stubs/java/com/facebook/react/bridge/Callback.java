// Stand-in for React Native's JS callback (a host, not rebuilt).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
