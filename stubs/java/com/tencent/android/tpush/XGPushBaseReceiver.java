// Stand-in for the XG/TPNS push SDK's base receiver: turns a push broadcast delivered to the app into its callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** A push reaches the app as a broadcast with this action; EXTRA_TYPE names the callback. */
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SHOWED = "showed";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "setTag";
    public static final String TYPE_DELETE_TAG = "deleteTag";
    public static final String TYPE_SET_ACCOUNT = "setAccount";
    public static final String TYPE_DELETE_ACCOUNT = "deleteAccount";
    public static final String TYPE_SET_ATTRIBUTE = "setAttribute";
    public static final String TYPE_DELETE_ATTRIBUTE = "deleteAttribute";
    /** Result types: errorCode (int, 0 = success) and name (the tag, account or attribute). */
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_NAME = "name";
    /** Message fields: msgId (long), pushChannel, notificationId, actionType, notificationActionType (int), the rest String. */
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_PUSH_CHANNEL = "pushChannel";
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notificationActionType";

    @Override
    public void onReceive(Context context, Intent intent) {
        int err = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        switch (String.valueOf(intent.getStringExtra(EXTRA_TYPE))) {
            case TYPE_TEXT -> onTextMessage(context, new XGPushTextMessage(intent));
            case TYPE_SHOWED -> onNotificationShowedResult(context, new XGPushShowedResult(intent));
            case TYPE_CLICKED -> onNotificationClickedResult(context, new XGPushClickedResult(intent));
            // The register result carries no data here, while the SDK's result gives the device
            // token and account.
            case TYPE_REGISTER -> onRegisterResult(context, err, new XGPushRegisterResult());
            case TYPE_UNREGISTER -> onUnregisterResult(context, err);
            case TYPE_SET_TAG -> onSetTagResult(context, err, name);
            case TYPE_DELETE_TAG -> onDeleteTagResult(context, err, name);
            case TYPE_SET_ACCOUNT -> onSetAccountResult(context, err, name);
            case TYPE_DELETE_ACCOUNT -> onDeleteAccountResult(context, err, name);
            case TYPE_SET_ATTRIBUTE -> onSetAttributeResult(context, err, name);
            case TYPE_DELETE_ATTRIBUTE -> onDeleteAttributeResult(context, err, name);
            default -> { }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);
}
