// Stand-in for the IM SDK's conversation type; value(): Invalid 0, C2C 1, Group 2, System 3.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System;

    public int value() {
        return ordinal();
    }
}
