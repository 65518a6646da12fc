/*
 * Builds React Native maps that report failures to JavaScript as a numeric code plus a message.
 * The fixed codes are negative: -1 for an unresolved instance, -2 for bad parameters and -3 for a
 * failed reflective static call.
 */
package com.seltedor.contact.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class Error {
    public static final int CODE_NOT_FOUND_INSTANCE = -1;
    public static final int CODE_WRONG_PARAMS = -2;
    public static final int CODE_CALL_STATIC_METHOD = -3;

    public static final String MESSAGE_NOT_FOUND_INSTANCE = "not found instance";
    public static final String MESSAGE_WRONG_PARAMS = "wrong params";
    public static final String MESSAGE_CALL_STATIC_METHOD = "call static method error";

    /**
     * Generic form for any code and message pair. Each call builds a fresh map through
     * Arguments.createMap, so a caller can add more keys to the result.
     */
    public static WritableMap createError(int code, String message) {
        WritableMap result = Arguments.createMap();
        result.putInt("code", code);
        result.putString("message", message);

        return result;
    }

    /**
     * Pairs CODE_NOT_FOUND_INSTANCE (-1) with its message text.
     */
    public static WritableMap createNotFoundInstanceError() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", CODE_NOT_FOUND_INSTANCE);
        result.putString("message", MESSAGE_NOT_FOUND_INSTANCE);

        return result;
    }

    /**
     * Pairs CODE_WRONG_PARAMS (-2) with its message text.
     */
    public static WritableMap createWrongParamsError() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", CODE_WRONG_PARAMS);
        result.putString("message", MESSAGE_WRONG_PARAMS);

        return result;
    }
}
