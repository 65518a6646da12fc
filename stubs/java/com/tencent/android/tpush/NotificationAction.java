// Stand-in for the XG/TPNS push SDK's notification action types (other numbers are other actions).
package com.tencent.android.tpush;

public enum NotificationAction {
    clicked(0);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
