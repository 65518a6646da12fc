// Stand-in for the IM SDK's user settings: the client's listeners and options, kept as given.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.List;
import java.util.function.Consumer;

public class TIMUserConfig {
    public interface UploadProgressListener {
        void onMessagesUpdate(TIMMessage msg, int elemIdx, int taskId, int progress);
    }

    private boolean autoReport = true;
    boolean readReceipt;
    private TIMGroupSettings groupSettings;
    private TIMFriendProfileOption profileOption;
    private TIMUserStatusListener statusListener;
    TIMConnListener connListener;
    TIMRefreshListener refreshListener;
    TIMFriendshipListener friendshipListener;
    Consumer<TIMGroupTipsElem> groupEventListener;
    Consumer<TIMMessageLocator> revokedListener;
    Consumer<List<TIMMessageReceipt>> receiptListener;
    UploadProgressListener uploadListener;

    public void disableAutoReport(boolean disable) {
        autoReport = !disable;
    }

    public boolean isAutoReportEnabled() {
        return autoReport;
    }

    /** With receipts on, reading a C2C message tells its sender (isPeerReaded, receipt listener). */
    public void enableReadReceipt(boolean enable) {
        readReceipt = enable;
    }

    public boolean isReadReceiptEnabled() {
        return readReceipt;
    }

    /** Messages live on the in-memory server only: there is no local store to turn off. */
    public void disableStorage() {
    }

    public void setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
    }

    public void setTIMFriendProfileOption(TIMFriendProfileOption option) {
        profileOption = option;
    }

    public TIMFriendProfileOption getTIMFriendProfileOption() {
        return profileOption;
    }

    public void setUserStatusListener(TIMUserStatusListener l) {
        statusListener = l;
    }

    public void setConnectionListener(TIMConnListener l) {
        connListener = l;
    }

    public void setGroupEventListener(Consumer<TIMGroupTipsElem> l) {
        groupEventListener = l;
    }

    public void setRefreshListener(TIMRefreshListener l) {
        refreshListener = l;
    }

    public void setMessageRevokedListener(Consumer<TIMMessageLocator> l) {
        revokedListener = l;
    }

    public void setMessageReceiptListener(Consumer<List<TIMMessageReceipt>> l) {
        receiptListener = l;
    }

    public void setUploadProgressListener(UploadProgressListener l) {
        uploadListener = l;
    }

    public void setFriendshipListener(TIMFriendshipListener l) {
        friendshipListener = l;
    }
}
