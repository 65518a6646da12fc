// Stand-in for the IM SDK's entry point: the client of the in-memory server in ImServer (callbacks run synchronously).
package com.tencent.imsdk;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TIMManager {
    static TIMManager instance = new TIMManager();
    TIMSdkConfig sdkConfig;
    TIMUserConfig userConfig = new TIMUserConfig();
    String loginUser;
    private boolean background;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final List<TIMMessageUpdateListener> updateListeners = new ArrayList<>();
    private Consumer<TIMMessage> offlinePushListener;

    TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The context is ignored here, while the real SDK needs it to start.
     */
    public void init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
    }

    public void unInit() {
        sdkConfig = null;
        loginUser = null;
    }

    public boolean isInited() {
        return sdkConfig != null;
    }

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener l) {
        messageListeners.add(l);
    }

    public void removeMessageListener(TIMMessageListener l) {
        messageListeners.remove(l);
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener l) {
        updateListeners.add(l);
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener l) {
        updateListeners.remove(l);
    }

    /** While in background (doBackground), new messages for the logged-in user are also handed here. */
    public void setOfflinePushListener(Consumer<TIMMessage> l) {
        offlinePushListener = l;
    }

    /** The userSig must pass ImServer.sigError; logging in replaces the logged-in user. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkConfig == null) {
            ImServer.fail(cb, ImServer.NOT_INITED);
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            ImServer.fail(cb, ImServer.PARAMS);
            return;
        }
        String bad = ImServer.sigError(identifier, userSig, sdkConfig.appId);
        if (bad != null) {
            cb.onError(ImServer.BAD_SIG, bad);
            return;
        }
        ImServer.user(identifier).sig = userSig;
        loginUser = identifier;
        log("login " + identifier);
        cb.onSuccess();
        if (userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefresh();
        }
    }

    /** Logs in again with the userSig of the user's last login in this process. */
    public void autoLogin(String identifier, TIMCallBack cb) {
        ImServer.User u = ImServer.users.get(identifier);
        if (u == null || u.sig == null) {
            ImServer.fail(cb, ImServer.NOT_LOGGED_IN);
        } else {
            login(identifier, u.sig, cb);
        }
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            ImServer.fail(cb, ImServer.NOT_LOGGED_IN);
            return;
        }
        log("logout " + loginUser);
        loginUser = null;
        background = false;
        cb.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** The acting user's conversation (made on first use); null when nobody is logged in. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String self = ImServer.self();
        return self == null || peer == null || type == TIMConversationType.Invalid ? null : ImServer.conv(self, type, peer);
    }

    /** Conversations holding messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> l = new ArrayList<>();
        String self = ImServer.self();
        if (self != null) {
            for (TIMConversation c : ImServer.user(self).convs.values()) {
                if (!c.hidden && !c.msgs.isEmpty()) {
                    l.add(c);
                }
            }
        }
        l.sort((a, b) -> Long.compare(b.getLastMsg().seq, a.getLastMsg().seq));
        return l;
    }

    /** Takes the conversation off the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return drop(type, peer, false);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return drop(type, peer, true);
    }

    private boolean drop(TIMConversationType type, String peer, boolean messages) {
        String self = ImServer.self();
        TIMConversation c = self == null ? null : ImServer.user(self).convs.get(type + "/" + peer);
        if (c == null || c.hidden && !messages) {
            return false;
        }
        c.hidden = true;
        if (messages) {
            c.msgs.clear();
        }
        return true;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        String self = ImServer.self(cb);
        if (self != null) {
            ImServer.user(self).token = token;
            cb.onSuccess();
        }
    }

    /** Kept for the logged-in user; ignored when nobody is logged in. */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        String self = ImServer.self();
        if (self != null) {
            ImServer.user(self).push = settings;
        }
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        String self = ImServer.self(cb);
        if (self != null) {
            cb.onSuccess(ImServer.user(self).push);
        }
    }

    /**
     * The param is ignored here, while the real SDK sends the unread count it carries to the
     * server for offline push.
     */
    public void doBackground(TIMBackgroundParam param, TIMCallBack cb) {
        if (ImServer.self(cb) != null) {
            background = true;
            cb.onSuccess();
        }
    }

    public void doForeground(TIMCallBack cb) {
        if (ImServer.self(cb) != null) {
            background = false;
            cb.onSuccess();
        }
    }

    public void initStorage(String identifier, TIMCallBack cb) {
        if (sdkConfig == null) {
            ImServer.fail(cb, ImServer.NOT_INITED);
        } else if (identifier == null || identifier.isEmpty()) {
            ImServer.fail(cb, ImServer.PARAMS);
        } else {
            ImServer.user(identifier);
            cb.onSuccess();
        }
    }

    /**
     * This is a fixed string, where the real SDK reports its own version.
     */
    public String getVersion() {
        return "1.0-inproc";
    }

    public TIMNetworkStatus getNetworkStatus() {
        return loginUser != null ? TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED : TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED;
    }

    /** The server runs on this machine's clock. */
    public long getServerTimeDiff() {
        return 0;
    }

    // Events from the server; each reaches the listeners only when it concerns the logged-in user.

    void received(TIMMessage m) {
        if (!m.conv.owner.equals(loginUser)) {
            return;
        }
        List<TIMMessage> l = List.of(m);
        for (TIMMessageListener x : new ArrayList<>(messageListeners)) {
            if (x.onNewMessages(l)) {
                break;
            }
        }
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefreshConversation(List.of(m.conv));
        }
        if (background && offlinePushListener != null && ImServer.user(loginUser).push.isEnabled()
                && (m.push == null || m.push.isEnabled())) {
            offlinePushListener.accept(m);
        }
    }

    /** The peer read messages of c, the sender's conversation. */
    void peerRead(TIMConversation c, List<TIMMessage> updated) {
        if (!c.owner.equals(loginUser)) {
            return;
        }
        if (userConfig.receiptListener != null) {
            userConfig.receiptListener.accept(List.of(new TIMMessageReceipt(c, ImServer.now())));
        }
        for (TIMMessageUpdateListener x : new ArrayList<>(updateListeners)) {
            if (x.onMessagesUpdate(updated)) {
                break;
            }
        }
    }

    void revoked(TIMMessage m) {
        if (m.conv.owner.equals(loginUser) && userConfig.revokedListener != null) {
            userConfig.revokedListener.accept(m.getMessageLocator());
        }
    }

    void groupTips(TIMGroupTipsElem t) {
        if (userConfig.groupEventListener != null) {
            userConfig.groupEventListener.accept(t);
        }
    }

    TIMFriendshipListener friendshipListener(String user) {
        return user.equals(loginUser) ? userConfig.friendshipListener : null;
    }

    /** Levels are android.util.Log priorities; everything here logs at INFO. */
    void log(String msg) {
        TIMSdkConfig c = sdkConfig;
        if (c == null) {
            return;
        }
        if (c.logPrint && Log.INFO >= c.logLevel) {
            Log.i("imsdk", msg);
        }
        if (c.logListener != null && Log.INFO >= c.logCallbackLevel) {
            c.logListener.log(Log.INFO, "imsdk", msg);
        }
    }
}
