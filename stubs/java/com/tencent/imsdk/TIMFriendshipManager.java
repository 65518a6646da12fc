// Stand-in for the IM SDK's friendship manager: profiles, friends, friend requests, friend groups and blacklist on ImServer.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend lists are one-way: A's list may hold B while B's does not hold A. The ints callers pass:
 * addType 1 one-way, 2 both ways (default); responseType 0 agree, 1 agree and add back, 2 refuse;
 * pendency type 1 received, 2 sent, 3 both; delFriendType 1 mine only, 2 both lists;
 * checkType 1 my list only, 2 both; check resultType: 0 none, 1 in my list, 2 I am in theirs, 3 both.
 * A request to a user whose AllowType is NeedConfirm (the default) waits as a pendency (result PENDING).
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private static final String ANY = "AllowType_Type_AllowAny", CONFIRM = "AllowType_Type_NeedConfirm",
            DENY = "AllowType_Type_DenyAny", GROUP = "Tag_SNS_IM_Group", P = "Tag_Profile_IM_";
    private static final Map<String, Class<?>> PROFILE = Map.of(P + "Nick", String.class, P + "Image", String.class,
            P + "AllowType", String.class, P + "Gender", Number.class, P + "BirthDay", Number.class,
            P + "Location", String.class, P + "Language", Number.class, P + "Level", Number.class,
            P + "Role", Number.class, P + "SelfSignature", String.class);

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Nothing to prepare: the data lives on the in-memory server. */
    public void init() {
    }

    /**
     * forceUpdate is ignored here, and the profile always comes straight from the in-memory
     * server, unlike the SDK, which uses the flag to choose between its local cache and a server
     * fetch; the callback also runs before this method returns.
     */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (ImServer.self(cb) != null) {
            List<TIMUserProfile> l = new ArrayList<>();
            for (String id : ids) {
                l.add(ImServer.user(id).profile);
            }
            cb.onSuccess(l);
        }
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        String s = ImServer.self(cb);
        if (s != null) {
            cb.onSuccess(ImServer.user(s).profile);
        }
    }

    public TIMUserProfile querySelfProfile() {
        String s = ImServer.self();
        return s == null ? null : ImServer.user(s).profile;
    }

    /** Null for a user the server has never seen. */
    public TIMUserProfile queryUserProfile(String id) {
        ImServer.User u = ImServer.users.get(id);
        return u == null ? null : u.profile;
    }

    /** Keys: Tag_Profile_IM_* (strings or numbers as the tag needs) and Tag_Profile_Custom_*. */
    public void modifySelfProfile(Map<String, Object> items, TIMCallBack cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        for (Map.Entry<String, Object> e : items.entrySet()) {
            Class<?> t = e.getKey().startsWith("Tag_Profile_Custom_") ? Object.class : PROFILE.get(e.getKey());
            if (t == null || !t.isInstance(e.getValue())
                    || e.getKey().equals(P + "AllowType") && !List.of(ANY, CONFIRM, DENY).contains(e.getValue())) {
                ImServer.fail(cb, ImServer.PARAMS);
                return;
            }
        }
        ImServer.user(s).profile.tags.putAll(items);
        cb.onSuccess();
        String me = TIMManager.instance.loginUser;
        TIMFriendshipListener l = me == null || me.equals(s) ? null : TIMManager.instance.friendshipListener(me);
        if (l != null && ImServer.user(me).friends.containsKey(s)) {
            l.onFriendProfileUpdate(List.of(new TIMSNSChangeInfo(s, new HashMap<>(items))));
        }
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        String s = ImServer.self(cb);
        if (s != null) {
            cb.onSuccess(list(ImServer.user(s).friends));
        }
    }

    public List<TIMFriend> queryFriendList() {
        String s = ImServer.self();
        return s == null ? null : list(ImServer.user(s).friends);
    }

    public TIMFriend queryFriend(String id) {
        String s = ImServer.self();
        Map<String, Object> sns = s == null ? null : ImServer.user(s).friends.get(id);
        return sns == null ? null : new TIMFriend(id, sns, ImServer.user(id).profile);
    }

    private static List<TIMFriend> list(Map<String, Map<String, Object>> m) {
        List<TIMFriend> l = new ArrayList<>();
        m.forEach((id, sns) -> l.add(new TIMFriend(id, sns, ImServer.user(id).profile)));
        return l;
    }

    public void addFriend(TIMFriendRequest req, TIMValueCallBack<TIMFriendResult> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        String to = req.getIdentifier();
        if (to == null || to.isEmpty() || to.equals(s)) {
            ImServer.fail(cb, ImServer.PARAMS);
            return;
        }
        ImServer.User me = ImServer.user(s), peer = ImServer.user(to);
        String allow = peer.profile.getAllowType();
        int code = me.friends.containsKey(to) ? ImServer.ALREADY_FRIEND
                : peer.black.containsKey(s) || me.black.containsKey(to) ? ImServer.BLACKLISTED
                : DENY.equals(allow) ? ImServer.DENIED : ANY.equals(allow) ? 0 : ImServer.PENDING;
        if (code == 0) {
            link(s, to, req);
            if (req.getAddType() == 2) {
                link(to, s, null);
            }
        } else if (code == ImServer.PENDING) {
            ImServer.pendencies.remove(pendency(s, to));
            ImServer.pendencies.add(new ImServer.Pendency(s, req, ImServer.now()));
            TIMFriendshipListener l = TIMManager.instance.friendshipListener(to);
            if (l != null) {
                l.onAddFriendReqs(List.of(new TIMFriendPendencyInfo(s, me.profile.getNickName(), req.getAddSource(), req.getAddWording())));
            }
        }
        cb.onSuccess(result(to, code));
    }

    /** Answers the request the given user sent to the acting user. */
    public void doResponse(TIMFriendResponse resp, TIMValueCallBack<TIMFriendResult> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        String from = resp.getIdentifier();
        ImServer.Pendency p = pendency(from, s);
        if (p != null) {
            ImServer.pendencies.remove(p);
            if (resp.getResponseType() != 2) {
                link(from, s, p.req());
            }
            if (resp.getResponseType() == 1) {
                TIMFriendRequest back = new TIMFriendRequest(from);
                back.setRemark(resp.getRemark());
                link(s, from, back);
            }
        }
        cb.onSuccess(result(from, p == null ? ImServer.NOT_FOUND : 0));
    }

    private static ImServer.Pendency pendency(String from, String to) {
        for (ImServer.Pendency p : ImServer.pendencies) {
            if (p.from().equals(from) && p.req().getIdentifier().equals(to)) {
                return p;
            }
        }
        return null;
    }

    /** Puts id into owner's friend list, with the remark, group and wording of req (if any). */
    private static void link(String owner, String id, TIMFriendRequest req) {
        ImServer.User u = ImServer.user(owner);
        if (u.friends.containsKey(id)) {
            return;
        }
        Map<String, Object> sns = new HashMap<>();
        List<String> groups = new ArrayList<>();
        sns.put("Tag_SNS_IM_AddTime", ImServer.now());
        sns.put(GROUP, groups);
        if (req != null) {
            sns.put("Tag_SNS_IM_Remark", req.getRemark());
            sns.put("Tag_SNS_IM_AddSource", req.getAddSource());
            sns.put("Tag_SNS_IM_AddWording", req.getAddWording());
            if (req.getFriendGroup() != null) {
                groups.add(req.getFriendGroup());
                u.friendGroups.add(req.getFriendGroup());
            }
        }
        u.friends.put(id, sns);
        TIMFriendshipListener l = TIMManager.instance.friendshipListener(owner);
        if (l != null) {
            l.onAddFriends(List.of(id));
        }
    }

    private static boolean unlink(String owner, String id) {
        if (ImServer.user(owner).friends.remove(id) == null) {
            return false;
        }
        TIMFriendshipListener l = TIMManager.instance.friendshipListener(owner);
        if (l != null) {
            l.onDelFriends(List.of(id));
        }
        return true;
    }

    private static TIMFriendResult result(String id, int code) {
        return new TIMFriendResult(id, code, ImServer.msg(code));
    }

    public void deleteFriends(List<String> ids, int delFriendType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMFriendResult> r = new ArrayList<>();
        for (String id : ids) {
            boolean had = unlink(s, id);
            if (delFriendType == 2) {
                unlink(id, s);
            }
            r.add(result(id, had ? 0 : ImServer.NOT_FRIEND));
        }
        cb.onSuccess(r);
    }

    /** Keys: Tag_SNS_IM_Remark, Tag_SNS_IM_Group (a group name: the friend's only group) and Tag_SNS_Custom_*. */
    public void modifyFriend(String id, Map<String, Object> items, TIMCallBack cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        Map<String, Object> sns = u.friends.get(id);
        if (sns == null) {
            ImServer.fail(cb, ImServer.NOT_FRIEND);
            return;
        }
        for (Map.Entry<String, Object> e : items.entrySet()) {
            String k = e.getKey();
            if (!(k.equals("Tag_SNS_IM_Remark") || k.equals(GROUP) ? e.getValue() instanceof String
                    : k.startsWith("Tag_SNS_Custom_") && e.getValue() != null)) {
                ImServer.fail(cb, ImServer.PARAMS);
                return;
            }
        }
        items.forEach((k, v) -> {
            if (k.equals(GROUP)) {
                u.friendGroups.add((String) v);
                v = new ArrayList<>(List.of((String) v));
            }
            sns.put(k, v);
        });
        cb.onSuccess();
    }

    @SuppressWarnings("unchecked")
    private static List<String> groupsOf(Map<String, Object> sns) {
        return (List<String>) sns.get(GROUP);
    }

    /** Adds ids to (or takes them out of) the named friend groups; one result per id. */
    private static List<TIMFriendResult> regroup(ImServer.User u, List<String> names, List<String> ids, boolean add) {
        List<TIMFriendResult> r = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> sns = u.friends.get(id);
            if (sns != null) {
                groupsOf(sns).removeAll(names);
                if (add) {
                    groupsOf(sns).addAll(names);
                }
            }
            r.add(result(id, sns == null ? ImServer.NOT_FRIEND : 0));
        }
        return r;
    }

    public void createFriendGroup(List<String> names, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        if (names.isEmpty() || names.stream().anyMatch(u.friendGroups::contains)) {
            ImServer.fail(cb, names.isEmpty() ? ImServer.PARAMS : ImServer.EXISTS);
            return;
        }
        u.friendGroups.addAll(names);
        cb.onSuccess(regroup(u, names, ids, true));
    }

    /** All groups when names is empty; unknown names are skipped. */
    public void getFriendGroups(List<String> names, TIMValueCallBack<List<TIMFriendGroup>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        List<TIMFriendGroup> l = new ArrayList<>();
        for (String name : u.friendGroups) {
            if (names.isEmpty() || names.contains(name)) {
                List<String> members = new ArrayList<>();
                u.friends.forEach((id, sns) -> {
                    if (groupsOf(sns).contains(name)) {
                        members.add(id);
                    }
                });
                l.add(new TIMFriendGroup(name, members));
            }
        }
        cb.onSuccess(l);
    }

    public void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        if (!u.friendGroups.containsAll(names)) {
            ImServer.fail(cb, ImServer.NOT_FOUND);
            return;
        }
        u.friendGroups.removeAll(names);
        u.friends.values().forEach(sns -> groupsOf(sns).removeAll(names));
        cb.onSuccess();
    }

    public void renameFriendGroup(String oldName, String newName, TIMCallBack cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        if (!u.friendGroups.contains(oldName) || u.friendGroups.contains(newName)) {
            ImServer.fail(cb, u.friendGroups.contains(oldName) ? ImServer.EXISTS : ImServer.NOT_FOUND);
            return;
        }
        u.friendGroups.remove(oldName);
        u.friendGroups.add(newName);
        u.friends.values().forEach(sns -> groupsOf(sns).replaceAll(g -> g.equals(oldName) ? newName : g));
        cb.onSuccess();
    }

    public void addFriendsToFriendGroup(String name, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        inGroup(name, ids, true, cb);
    }

    public void deleteFriendsFromFriendGroup(String name, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        inGroup(name, ids, false, cb);
    }

    private static void inGroup(String name, List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        ImServer.User u = ImServer.user(s);
        if (u.friendGroups.contains(name)) {
            cb.onSuccess(regroup(u, List.of(name), ids, add));
        } else {
            ImServer.fail(cb, ImServer.NOT_FOUND);
        }
    }

    /** Requests added at or after req's timestamp; seq is the index to start at, numPerPage 0 means all. */
    public void getPendencyList(TIMFriendPendencyRequest req, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMFriendPendencyItem> all = new ArrayList<>();
        long unread = 0, latest = 0;
        for (ImServer.Pendency p : ImServer.pendencies) {
            boolean in = p.req().getIdentifier().equals(s);
            int type = in ? 1 : p.from().equals(s) ? 2 : 0;
            if (in && p.time() > ImServer.user(s).pendencyRead) {
                unread++;
            }
            if ((type & req.getTimPendencyGetType()) != 0 && p.time() >= req.getTimestamp()) {
                String other = in ? p.from() : p.req().getIdentifier();
                all.add(new TIMFriendPendencyItem(other, ImServer.user(other).profile.getNickName(), type,
                        p.req().getAddSource(), p.req().getAddWording(), p.time()));
                latest = Math.max(latest, p.time());
            }
        }
        // seq is used here as an index into the matching list, and the next seq is that index or
        // 0, unlike the SDK, where seq is a server sequence handed back from the previous page.
        int from = (int) Math.min(req.getSeq(), all.size());
        int to = req.getNumPerPage() > 0 ? Math.min(from + req.getNumPerPage(), all.size()) : all.size();
        cb.onSuccess(new TIMFriendPendencyResponse(new ArrayList<>(all.subList(from, to)),
                to < all.size() ? to : 0, latest, unread));
    }

    public void deletePendency(int type, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMFriendResult> r = new ArrayList<>();
        for (String id : ids) {
            boolean gone = (type & 1) != 0 && ImServer.pendencies.remove(pendency(id, s));
            gone |= (type & 2) != 0 && ImServer.pendencies.remove(pendency(s, id));
            r.add(result(id, gone ? 0 : ImServer.NOT_FOUND));
        }
        cb.onSuccess(r);
    }

    /** Received requests up to timestamp count as seen (no longer unread). */
    public void pendencyReport(long timestamp, TIMCallBack cb) {
        String s = ImServer.self(cb);
        if (s != null) {
            ImServer.user(s).pendencyRead = timestamp;
            cb.onSuccess();
        }
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        String s = ImServer.self(cb);
        if (s != null) {
            cb.onSuccess(list(ImServer.user(s).black));
        }
    }

    /** Blacklisting ends the friendship both ways and stops the user's messages and requests. */
    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMFriendResult> r = new ArrayList<>();
        for (String id : ids) {
            if (!id.equals(s)) {
                Map<String, Object> sns = new HashMap<>();
                sns.put("Tag_SNS_IM_AddTime", ImServer.now());
                ImServer.user(s).black.put(id, sns);
                unlink(s, id);
                unlink(id, s);
            }
            r.add(result(id, id.equals(s) ? ImServer.PARAMS : 0));
        }
        cb.onSuccess(r);
    }

    public void deleteBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMFriendResult> r = new ArrayList<>();
        for (String id : ids) {
            r.add(result(id, ImServer.user(s).black.remove(id) != null ? 0 : ImServer.NOT_FOUND));
        }
        cb.onSuccess(r);
    }

    public void checkFriends(TIMFriendCheckInfo info, TIMValueCallBack<List<TIMCheckFriendResult>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMCheckFriendResult> r = new ArrayList<>();
        for (String id : info.getUsers()) {
            int t = (ImServer.user(s).friends.containsKey(id) ? 1 : 0)
                    | (info.getCheckType() == 2 && ImServer.user(id).friends.containsKey(s) ? 2 : 0);
            r.add(new TIMCheckFriendResult(id, 0, "", t));
        }
        cb.onSuccess(r);
    }
}
