// Stand-in for the Xiaomi game center SDK's order.
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Fields are only stored; miUniPay in this stub ignores the order.
 */
public class MiBuyInfo {
    private int amount;
    private String cpOrderId;
    private String cpUserInfo;
    private Bundle extraInfo;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
