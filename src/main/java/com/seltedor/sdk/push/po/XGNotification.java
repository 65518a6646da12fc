/*
 * Holds a shown push notification's id, title, content, action type, target activity and display
 * time. The class has only setters and does not check or convert any value. Each field keeps
 * Java's default, 0 or null, until its setter is called.
 */
package com.seltedor.sdk.push.po;

/**
 * A shown push notification as MessageReceiver records it.
 */
public class XGNotification {
    private long msg_id;
    private String title;
    private String content;
    private int notificationActionType;
    private String activity;
    /** yyyy-MM-dd HH:mm:ss, when the notification was shown. */
    private String update_time;

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
