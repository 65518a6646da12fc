// Stand-in for the IM service behind the SDK: the in-process, in-memory server (accounts, chats, friends, groups).
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.InflaterInputStream;

/**
 * Every SDK callback runs synchronously on the caller's thread, before the SDK call returns.
 * Any identifier is a user; its account appears when first referenced. One client (TIMManager) is
 * logged in at a time; events reach its listeners when they concern the logged-in user.
 * Test hooks: reset(), actAs(user, action), joinGroup(groupId, name, user).
 */
public final class ImServer {
    // Codes given to onError, and result codes of TIMFriendResult (0 = done).
    public static final int PARAMS = 7001, NOT_INITED = 7002, NOT_LOGGED_IN = 7003, NOT_FOUND = 7004,
            NOT_FRIEND = 7005, ALREADY_FRIEND = 7006, BLACKLISTED = 7007, DENIED = 7008, PENDING = 7009,
            NOT_MEMBER = 7010, FILE = 7011, EXISTS = 7012, NOT_OWN = 7013;
    private static final String[] MSG = {"invalid parameters", "sdk not initialised", "not logged in", "not found",
            "not a friend", "already a friend", "blacklisted", "peer refuses friend requests",
            "waiting for the peer to accept", "not a group member", "file missing or unreadable",
            "already exists", "not a message you sent"};

    static final class User {
        final TIMUserProfile profile;
        String sig;
        final Map<String, TIMConversation> convs = new LinkedHashMap<>();
        // identifier -> friend fields (Tag_SNS_* keys), for the friend list and the blacklist
        final Map<String, Map<String, Object>> friends = new LinkedHashMap<>(), black = new LinkedHashMap<>();
        final Set<String> friendGroups = new LinkedHashSet<>();
        TIMOfflinePushSettings push = new TIMOfflinePushSettings();
        TIMOfflinePushToken token;
        long pendencyRead;

        User(String id) {
            profile = new TIMUserProfile(id);
        }
    }

    record Group(String name, Map<String, TIMGroupMemberInfo> members) {}

    // A friend request from `from` to req.getIdentifier(), waiting for an answer.
    record Pendency(String from, TIMFriendRequest req, long time) {}

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final List<Pendency> pendencies = new ArrayList<>();
    private static final Random random = new Random();
    private static long seq, tasks;
    private static String actor;

    /** Test hook: forgets all accounts, messages, requests and groups, and the client's login and listeners. */
    public static void reset() {
        users.clear();
        groups.clear();
        pendencies.clear();
        groupPendencies.clear();
        actor = null;
        TIMManager.instance = new TIMManager();
    }

    /** Test hook: SDK calls made in action act for user; events still go to the logged-in user's listeners. */
    public static void actAs(String user, Runnable action) {
        String was = actor;
        actor = user;
        user(user);
        try {
            action.run();
        } finally {
            actor = was;
        }
    }

    /** Test hook: user joins the group (created with that name and user as owner if new); members get a Join tips message. */
    public static void joinGroup(String groupId, String groupName, String user) {
        Group g = groups.computeIfAbsent(groupId, k -> new Group(groupName, new LinkedHashMap<>()));
        TIMGroupMemberInfo m = new TIMGroupMemberInfo();
        m.user = user;
        m.role = g.members().isEmpty() ? 1 : 4;
        m.joinTime = now();
        g.members().put(user, m);
        TIMGroupTipsElem t = new TIMGroupTipsElem();
        t.tipsType = TIMGroupTipsType.Join;
        t.groupId = groupId;
        t.groupName = g.name();
        t.opUser = user;
        t.opUserInfo = user(user).profile;
        t.opGroupMemberInfo = m;
        t.userList = List.of(user);
        t.memberNum = g.members().size();
        t.changedGroupMemberInfo = Map.of(user, m);
        t.changedUserInfo = Map.of(user, t.opUserInfo);
        TIMMessage msg = new TIMMessage();
        msg.addElement(t);
        post(msg, conv(user, TIMConversationType.Group, groupId), true);
        if (g.members().containsKey(TIMManager.instance.loginUser)) {
            TIMManager.instance.groupTips(t);
        }
    }

    static String msg(int code) {
        return code == 0 ? "" : MSG[code - PARAMS];
    }

    /** Calls onError of cb, a TIMCallBack or a TIMValueCallBack. */
    static void fail(Object cb, int code) {
        if (cb instanceof TIMCallBack c) {
            c.onError(code, msg(code));
        } else {
            ((TIMValueCallBack<?>) cb).onError(code, msg(code));
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user the SDK acts for: the actAs user, else the logged-in one (null if none). */
    static String self() {
        return actor != null ? actor : TIMManager.instance.loginUser;
    }

    /** self(), or null after failing cb with NOT_LOGGED_IN. */
    static String self(Object cb) {
        String s = self();
        if (s == null) {
            fail(cb, NOT_LOGGED_IN);
        }
        return s;
    }

    static User user(String id) {
        return users.computeIfAbsent(id, User::new);
    }

    static TIMConversation conv(String owner, TIMConversationType type, String peer) {
        return user(owner).convs.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(owner, type, peer));
    }

    static void stamp(TIMMessage m) {
        m.seq = ++seq;
        m.rand = random.nextInt(Integer.MAX_VALUE);
        m.msgId = m.seq + "-" + m.rand;
        m.copies = new ArrayList<>(List.of(m));
    }

    /** Sends m from the owner of c: kept in c if store, and a copy for every recipient (kept if store). */
    static void post(TIMMessage m, TIMConversation c, boolean store) {
        stamp(m);
        m.sender = c.owner;
        m.time = now();
        m.status = TIMMessage.Status.SendSucc;
        m.conv = c;
        m.read = true;
        if (store) {
            c.add(m);
        }
        boolean group = c.type == TIMConversationType.Group;
        Collection<String> to = group ? groups.get(c.peer).members().keySet() : List.of(c.peer);
        for (String r : new ArrayList<>(to)) {
            if (!r.equals(c.owner)) {
                TIMMessage x = m.copy(conv(r, c.type, group ? c.peer : c.owner));
                if (group) {
                    x.recvFlag = groups.get(c.peer).members().get(r).receiveMessageOpt;
                }
                if (store) {
                    x.conv.add(x);
                }
                TIMManager.instance.received(x);
            }
        }
    }

    /** "Uploads" the media elements of m (their files stay where they are); false if a file is missing. */
    static boolean upload(TIMMessage m) {
        for (int i = 0; i < m.elems.size(); i++) {
            TIMElem e = m.elems.get(i);
            if (e.path == null) {
                continue;
            }
            File f = new File(e.path);
            if (!f.isFile()) {
                return false;
            }
            e.uuid = UUID.randomUUID().toString();
            e.size = f.length();
            e.taskId = (int) ++tasks;
            e.uploaded();
            TIMUserConfig.UploadProgressListener l = TIMManager.instance.userConfig.uploadListener;
            if (l != null) {
                l.onMessagesUpdate(m, i, e.taskId, 100);
            }
        }
        return true;
    }

    /** "Downloads" a media file: copies src to dst. */
    static void download(String src, String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        long n;
        try {
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
            n = new File(dst).length();
        } catch (Exception e) {
            fail(cb, FILE);
            return;
        }
        if (progress != null) {
            progress.onSuccess(new ProgressInfo(n, n));
        }
        cb.onSuccess();
    }

    static void url(String src, TIMValueCallBack<String> cb) {
        if (src != null && new File(src).isFile()) {
            cb.onSuccess(Uri.fromFile(new File(src)).toString());
        } else {
            fail(cb, FILE);
        }
    }

    static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    static String ext(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    // Login: the user signature.

    /** Code given to login's onError for a userSig that sigError refuses. */
    public static final int BAD_SIG = 7101;

    /**
     * Why userSig does not let identifier log in to app appId, or null if it does. A sig in the form the
     * test signer makes (Base64 of a deflated JSON document: identifier, sdkappid, time, expire, sig) must
     * name this user and app and be unexpired; its HMAC is not checked, as the secret key stays with the
     * app's owner. Any other non-empty text is taken as a sig issued by the app's own server.
     */
    static String sigError(String identifier, String userSig, int appId) {
        JSONObject doc;
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.decode(userSig, Base64.NO_WRAP)))) {
            doc = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception notSignerForm) {
            return null;
        }
        if (!identifier.equals(doc.optString("identifier"))) {
            return "userSig is for another user";
        }
        if (doc.optLong("sdkappid") != appId) {
            return "userSig is for another app";
        }
        return doc.optLong("time") + doc.optLong("expire") < now() ? "userSig expired" : null;
    }

    /** The entries of tags under prefix whose values are of type t, keyed without the prefix. */
    public static <T> Map<String, T> custom(Map<String, Object> tags, String prefix, Class<T> t) {
        Map<String, T> r = new HashMap<>();
        tags.forEach((k, v) -> {
            if (k.startsWith(prefix) && t.isInstance(v)) {
                r.put(k.substring(prefix.length()), t.cast(v));
            }
        });
        return r;
    }

    // Groups: members' roles and the join requests (TIMGroupManager, ext.group.TIMGroupPendencyItem);
    // a further test hook: requestJoinGroup(groupId, user, wording).

    // Codes given to onError by the group calls (the codes above keep their meanings there).
    public static final int NOT_ADMIN = 7102, HANDLED = 7103;
    static final List<com.tencent.imsdk.ext.group.TIMGroupPendencyItem> groupPendencies = new ArrayList<>();

    static void failGroup(TIMCallBack cb, int code) {
        cb.onError(code, code == NOT_ADMIN ? "not the group's owner or an admin" : "request already answered");
    }

    /** The group if user is its member, else null after failing cb with NOT_FOUND or NOT_MEMBER. */
    static Group member(String groupId, String user, Object cb) {
        Group g = groups.get(groupId);
        if (g == null || !g.members().containsKey(user)) {
            fail(cb, g == null ? NOT_FOUND : NOT_MEMBER);
            return null;
        }
        return g;
    }

    /** Whether user owns or administers the group. */
    static boolean admin(String groupId, String user) {
        Group g = groups.get(groupId);
        TIMGroupMemberInfo m = g == null ? null : g.members().get(user);
        return m != null && m.role != 4;
    }

    /** Test hook: user asks to join the group; the request waits for its owner or an admin to answer. */
    public static void requestJoinGroup(String groupId, String user, String wording) {
        user(user);
        groupPendencies.add(new com.tencent.imsdk.ext.group.TIMGroupPendencyItem(groupId, user, wording, now()));
    }

    /** The acting user (see actAs), or null: for what depends on who looks. */
    public static String actingUser() {
        return self();
    }

    /** Answers a join request as the acting user, who owns or administers its group; accepted, the user joins. */
    public static void answerJoin(com.tencent.imsdk.ext.group.TIMGroupPendencyItem item, boolean accept, String msg, TIMCallBack cb) {
        String s = self(cb);
        if (s == null) {
            return;
        }
        Group g = groups.get(item.getGroupId());
        boolean admin = admin(item.getGroupId(), s);
        if (g == null) {
            fail(cb, NOT_FOUND);
        } else if (!admin || item.getHandledStatus() != com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus.NOT_HANDLED) {
            failGroup(cb, admin ? HANDLED : NOT_ADMIN);
        } else {
            item.handled(s, accept, msg);
            if (accept) {
                joinGroup(item.getGroupId(), g.name(), item.getFromUser());
            }
            cb.onSuccess();
        }
    }
}
