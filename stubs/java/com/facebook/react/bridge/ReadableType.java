// Stand-in for React Native's bridge value types (a host, not rebuilt).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
