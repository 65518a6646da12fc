/*
 * Tests the friendship module through the ImHost harness, which calls a module method by name with
 * lenient JSON parameter text. The harness hands back either text, which is "null" when the call
 * resolved with nothing and "reject <code>" when it rejected, or the parsed JSON result. Before
 * each test "a" is logged in, and other users make their calls inside ImServer.actAs. The tests
 * cover own and other users' profiles, adding friends under the target's allow type, friend
 * groups, incoming friend requests and the blacklist. After the call that raises an event sent to
 * JS, the test reads that event's payload with ScriptHost.rnEvent.
 */
package com.seltedor.contact.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.contact.ImHost;
import com.seltedor.shield.ScriptHost;
import com.tencent.imsdk.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** "a" is logged in through LKIMManager; the other users act through ImServer.actAs. */
@RunWith(RobolectricTestRunner.class)
public class LKIMFriendshipManagerTest {
    /**
     * Passed to every harness call so that the helpers below all reach the friendship module.
     */
    private static final Class<?> FM = LKIMFriendshipManager.class;
    private ImHost im;

    @Before
    public void setUp() {
        // Each test gets a new host, and the login happens before any helper runs, so every plain
        // call acts as "a".
        im = new ImHost();
        im.login("a");
    }

    /**
     * Returns the outcome as text, which the assertions compare directly, such as "null" or
     * "reject 7001".
     */
    private String call(String method, String... params) {
        return im.call(FM, method, params);
    }

    /**
     * Same call, but the result comes back parsed as a JSONObject or JSONArray, or as null when
     * the call resolved with null.
     */
    private Object json(String method, String... params) {
        return im.json(FM, method, params);
    }

    private void as(String user, String method, String... params) {
        // The result is thrown away, so use this only for side effects done as another user.
        ImServer.actAs(user, () -> call(method, params));
    }

    /** user sets its allow type: 0 any, 1 confirm, 2 deny. */
    private void allow(String user, int type) {
        // Uses the raw profile tag rather than the constants map. Keys are unquoted and strings
        // single-quoted, which the parser accepts.
        as(user, "modifySelfProfile", "{Tag_Profile_IM_AllowType:" + type + "}");
    }

    private int code(String method, String params) {
        // Works only for calls that resolve with a single object holding resultCode, such as
        // addFriend or doResponse.
        return ((JSONObject) json(method, params)).getIntValue("resultCode");
    }

    private int relation(String user) {
        // Checks one user with checkType 2 and reads the first result's resultType. The tests see
        // 3 after a completed add or an accepted request, 2 after a request answered with
        // responseType 0, and 0 when there is no relation.
        return ((JSONArray) json("checkFriends", "{users:['" + user + "'],checkType:2}")).getJSONObject(0).getIntValue("resultType");
    }

    @Test
    public void profilesAreKeptUnderTheConstantsKeys() {
        // The keys are taken from getConstants, so the test proves that the constant names map
        // onto the stored fields nickname, allowType, gender and customInfo.
        Map<String, Object> k = im.get(LKIMFriendshipManager.class).getConstants();
        assertEquals("null", call("modifySelfProfile", "{" + k.get("PROFILE_TYPE_KEY_NICK") + ":'Ann',"
                + k.get("PROFILE_TYPE_KEY_ALLOWTYPE") + ":2," + k.get("PROFILE_TYPE_KEY_GENDER") + ":1,"
                + k.get("PROFILE_TYPE_KEY_CUSTOM_PREFIX") + ":{Lv:'AQID'}}"));
        JSONObject self = (JSONObject) json("getSelfProfile");
        assertEquals("Ann", self.getString("nickname"));
        assertEquals(2, self.getIntValue("allowType"));
        assertEquals(1, self.getIntValue("gender"));
        assertEquals("AQID", self.getJSONObject("customInfo").getString("Lv"));
        // querySelfProfile must give back an object equal to getSelfProfile's.
        assertEquals(self, json("querySelfProfile"));

        as("b", "modifySelfProfile", "{Tag_Profile_IM_Nick:'Bob'}");
        assertEquals("Bob", ((JSONObject) json("queryUserProfile", "{identifier:'b'}")).getString("nickname"));
        // An unknown user resolves with null instead of rejecting.
        assertNull(json("queryUserProfile", "{identifier:'nobody'}"));
        // Results follow the order of the identifiers asked for: index 0 is a and index 1 is b.
        JSONArray both = (JSONArray) json("getUsersProfile", "{identifiers:['a','b'],forceUpdate:false}");
        assertEquals("Ann", both.getJSONObject(0).getString("nickname"));
        assertEquals("b", both.getJSONObject(1).getString("identifier"));
        // An allow type outside the three documented values is rejected with 7001.
        assertEquals("reject 7001", call("modifySelfProfile", "{Tag_Profile_IM_AllowType:9}"));
    }

    @Test
    public void friendsFollowTheTargetsAllowType() {
        allow("b", 0);
        allow("c", 2);
        // An add to a user with allow type 0 completes at once with resultCode 0, and the remark
        // and group given are stored with the friend.
        assertEquals(0, code("addFriend", "{identifier:'b',remark:'bee',group:'work',addWording:'hi'}"));
        // rnEvent gives the newest payload of that event, here the list of added identifiers.
        assertEquals("[\"b\"]", ScriptHost.rnEvent("LKIMAddFriendsEvent"));
        JSONObject b = ((JSONArray) json("getFriendList")).getJSONObject(0);
        assertEquals("bee", b.getString("remark"));
        // groupNames is compared as JSON array text, which is what getString returns for the
        // array.
        assertEquals("[\"work\"]", b.getString("groupNames"));
        assertEquals("b", b.getJSONObject("profile").getString("identifier"));
        assertEquals(1, ((JSONArray) json("queryFriendList")).size());
        assertEquals(3, relation("b"));

        // Tag_SNS_Custom_ works as a prefix: its nested keys become entries of the friend's
        // customInfo, as x shows below.
        assertEquals("null", call("modifyFriend", "{identifier:'b',profileMap:{Tag_SNS_IM_Remark:'B2',Tag_SNS_Custom_:{x:'AQ=='}}}"));
        JSONObject q = (JSONObject) json("queryFriend", "{identifier:'b'}");
        assertEquals("B2", q.getString("remark"));
        assertEquals("AQ==", q.getJSONObject("customInfo").getString("x"));
        // When a friend changes their own profile, a receives LKIMFriendProfileUpdateEvent naming
        // the user and only the changed tags.
        as("b", "modifySelfProfile", "{Tag_Profile_IM_Nick:'Bob'}");
        assertEquals("[{\"updateUser\":\"b\",\"itemMap\":{\"Tag_Profile_IM_Nick\":\"Bob\"}}]",
                ScriptHost.rnEvent("LKIMFriendProfileUpdateEvent"));

        // deleteFriends gives one result per identifier. Deleting also raises
        // LKIMDeleteFriendsEvent and makes queryFriend resolve null for b.
        assertEquals(0, ((JSONArray) json("deleteFriends", "{identifiers:['b'],delFriendType:2}")).getJSONObject(0).getIntValue("resultCode"));
        assertEquals("[\"b\"]", ScriptHost.rnEvent("LKIMDeleteFriendsEvent"));
        assertEquals(0, relation("b"));
        assertNull(json("queryFriend", "{identifier:'b'}"));

        // A deny target gives DENIED and a target with no allow type set gives PENDING. Neither
        // adds a friend, so the list is still empty.
        assertEquals(ImServer.DENIED, code("addFriend", "{identifier:'c'}"));
        assertEquals(ImServer.PENDING, code("addFriend", "{identifier:'d'}"));
        assertEquals("[]", call("getFriendList"));
    }

    @Test
    public void friendGroupsHoldFriends() {
        allow("b", 0);
        allow("c", 0);
        code("addFriend", "{identifier:'b'}");
        code("addFriend", "{identifier:'c'}");
        // The results are one per identifier added, not one per group created.
        assertEquals("[{\"identifier\":\"b\",\"resultCode\":0,\"resultInfo\":\"\"}]",
                call("createFriendGroup", "{groupNames:['g1'],identifiers:['b']}"));
        call("addFriendsToFriendGroup", "{groupName:'g1',identifiers:['c']}");
        // An empty groupNames lists every group, with friends in the order they were added and a
        // matching userCount.
        assertEquals("[{\"friends\":[\"b\",\"c\"],\"name\":\"g1\",\"userCount\":2}]", call("getFriendGroups", "{groupNames:[]}"));
        call("deleteFriendsFromFriendGroup", "{groupName:'g1',identifiers:['b']}");
        // A rename keeps the remaining member c under the new name.
        assertEquals("null", call("renameFriendGroup", "{oldName:'g1',newName:'g2'}"));
        assertEquals("[{\"friends\":[\"c\"],\"name\":\"g2\",\"userCount\":1}]", call("getFriendGroups", "{groupNames:['g2']}"));
        assertEquals("null", call("deleteFriendGroup", "{groupNames:['g2']}"));
        assertEquals("[]", call("getFriendGroups", "{groupNames:[]}"));
        // Renaming a group that was deleted rejects with NOT_FOUND.
        assertEquals("reject " + ImServer.NOT_FOUND, call("renameFriendGroup", "{oldName:'g2',newName:'g3'}"));
    }

    @Test
    public void requestsWaitForAnAnswer() {
        // a has no allow type set in this test, so each of the four requests stays pending, as the
        // add to d did above.
        for (String u : new String[] {"b", "c", "e", "f"}) {
            as(u, "addFriend", "{identifier:'a',addWording:'hi " + u + "'}");
        }
        // Only the newest payload, from f, is returned. addSource and fromUserNickName are null
        // because the request carried neither.
        assertEquals("[{\"fromUser\":\"f\",\"addSource\":null,\"fromUserNickName\":null,\"addWording\":\"hi f\"}]",
                ScriptHost.rnEvent("LKIMAddFriendRequests"));
        JSONObject list = (JSONObject) json("getPendencyList", "{type:1}");
        assertEquals(4, list.getIntValue("unreadCount"));
        // Pending requests are listed in arrival order, so index 1 is c.
        assertEquals("c", list.getJSONArray("pendencies").getJSONObject(1).getString("identifier"));
        // Reporting the current time in seconds marks all pending requests up to now as read, so
        // the unread count drops from 4 to 0.
        assertEquals("null", call("pendencyReport", "{timestamp:" + System.currentTimeMillis() / 1000 + "}"));
        assertEquals(0, ((JSONObject) json("getPendencyList", "{type:1}")).getIntValue("unreadCount"));

        // responseType 1 accepts: the add event fires and the relation becomes 3. Answering b
        // again gives NOT_FOUND because the request is gone.
        assertEquals(0, code("doResponse", "{identifier:'b',responseType:1}"));
        assertEquals("[\"b\"]", ScriptHost.rnEvent("LKIMAddFriendsEvent"));
        assertEquals(3, relation("b"));
        assertEquals(ImServer.NOT_FOUND, code("doResponse", "{identifier:'b',responseType:1}"));
        // responseType 0 leaves relation 2, and responseType 2 leaves no relation (0).
        assertEquals(0, code("doResponse", "{identifier:'c',responseType:0}"));
        assertEquals(2, relation("c"));
        assertEquals(0, code("doResponse", "{identifier:'e',responseType:2}"));
        assertEquals(0, relation("e"));

        // Deleting f's request gives one result per identifier. With b, c and e already answered,
        // the type-3 list then comes back empty.
        assertEquals("[{\"identifier\":\"f\",\"resultCode\":0,\"resultInfo\":\"\"}]",
                call("deletePendency", "{type:1,identifiers:['f']}"));
        assertEquals("[]", ((JSONObject) json("getPendencyList", "{type:3}")).getString("pendencies"));
    }

    @Test
    public void blacklistEndsAndBlocksFriendship() {
        allow("b", 0);
        code("addFriend", "{identifier:'b'}");
        // Blacklisting a friend also ends the friendship, which raises LKIMDeleteFriendsEvent and
        // drops the relation to 0.
        assertEquals(0, ((JSONArray) json("addBlackList", "{identifiers:['b']}")).getJSONObject(0).getIntValue("resultCode"));
        assertEquals("[\"b\"]", ScriptHost.rnEvent("LKIMDeleteFriendsEvent"));
        assertEquals("b", ((JSONArray) json("getBlackList")).getJSONObject(0).getString("identifier"));
        assertEquals(0, relation("b"));
        // The block works both ways: a cannot add b, and b, acting as itself, cannot add a.
        assertEquals(ImServer.BLACKLISTED, code("addFriend", "{identifier:'b'}"));
        ImServer.actAs("b", () -> assertEquals(ImServer.BLACKLISTED, code("addFriend", "{identifier:'a'}")));
        assertEquals(0, ((JSONArray) json("deleteBlackList", "{identifiers:['b']}")).getJSONObject(0).getIntValue("resultCode"));
        assertEquals("[]", call("getBlackList"));
        // Once b is off the blacklist, b's allow type 0 lets the add complete again.
        assertEquals(0, code("addFriend", "{identifier:'b'}"));
    }
}
