// Stand-in for React Native's dynamic bridge value (a host, not rebuilt): one value of a map or array.
package com.facebook.react.bridge;

/**
 * A final class here; React Native's Dynamic is an interface, with asDouble, asArray and asMap as
 * well.
 */
public final class Dynamic {
    private final Object mValue;

    Dynamic(Object value) {
        mValue = value;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public ReadableType getType() {
        if (mValue == null) {
            return ReadableType.Null;
        } else if (mValue instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (mValue instanceof Number) {
            return ReadableType.Number;
        } else if (mValue instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (mValue instanceof ReadableArray) {
            return ReadableType.Array;
        }
        return ReadableType.String;
    }

    public boolean asBoolean() {
        return (Boolean) mValue;
    }

    public int asInt() {
        return ((Number) mValue).intValue();
    }

    public String asString() {
        return (String) mValue;
    }
}
