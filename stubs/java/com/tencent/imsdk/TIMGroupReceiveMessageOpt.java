// Stand-in for the IM SDK's group message receive option; getValue() is the position.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify;

    public long getValue() {
        return ordinal();
    }
}
