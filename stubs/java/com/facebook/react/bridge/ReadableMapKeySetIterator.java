// Stand-in for React Native's map key iterator (a host, not rebuilt).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
