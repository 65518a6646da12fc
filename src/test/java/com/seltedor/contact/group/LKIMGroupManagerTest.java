/*
 * Tests the group module: member info and roles, role filters, each member's receive option on
 * group messages, and join requests. Before each test ImServer.joinGroup puts a, b and c into
 * group "g" in that order. Join requests come from ImServer.requestJoinGroup. The group manager
 * lists them, and each request is answered through the pendency-item module by its instanceId.
 */
package com.seltedor.contact.group;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyMap;
import com.seltedor.contact.ImHost;
import com.seltedor.contact.conversation.LKIMConversation;
import com.tencent.imsdk.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "a" is logged in and owns the group "g" that "b" and "c" joined. */
@RunWith(RobolectricTestRunner.class)
public class LKIMGroupManagerTest {
    /**
     * GM serves group-wide calls. PI serves calls on a single join request, addressed by
     * instanceId.
     */
    private static final Class<?> GM = LKIMGroupManager.class, PI = LKIMGroupPendencyItem.class;
    private ImHost im;

    @Before
    public void setUp() {
        im = new ImHost();
        im.login("a");
        for (String u : new String[] {"a", "b", "c"}) {
            // Join order a, b, c is what the "abc" and "abcd" member strings below rely on.
            ImServer.joinGroup("g", "G", u);
        }
    }

    /** The users of the members with the role filter code. */
    private String members(int filter) {
        // The user ids are joined in the order returned, so "abc" means all three members in join
        // order.
        JSONArray l = (JSONArray) im.json(GM, "getGroupMembersByFilter", "{groupId:'g',filter:" + filter + "}");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            s.append(l.getJSONObject(i).getString("user"));
        }
        return s.toString();
    }

    /** The recvFlag of the acting user's newest message in the group. */
    private int newestRecvFlag() {
        // type 2 addresses the group conversation and count 1 asks for only the newest message.
        // The call is read as whichever user is acting.
        JSONArray l = (JSONArray) im.json(LKIMConversation.class, "getMessage", "{type:2,receiver:'g',count:1}");
        return l.getJSONObject(0).getIntValue("recvFlag");
    }

    @Test
    public void memberInfoAndRoles() {
        // b is made role 2 with receive option 1. Filter 2 then returns b, filter 1 returns only
        // a, filter 4 returns only c, and filter 0 returns all three.
        assertEquals("null", im.call(GM, "modifyMemberInfo",
                "{groupId:'g',userId:'b',roleType:2,nameCard:'Bee',silence:60,receiveMessageOpt:1,customInfo:{k:'AQID'}}"));
        JSONObject b = ((JSONArray) im.json(GM, "getGroupMembersByFilter", "{groupId:'g',filter:2}")).getJSONObject(0);
        assertEquals("Bee", b.getString("nameCard"));
        assertEquals(2, b.getIntValue("role"));
        assertEquals(60, b.getIntValue("silenceSeconds"));
        assertEquals("AQID", b.getJSONObject("customInfo").getString("k"));
        assertEquals("a", members(1));
        assertEquals("c", members(4));
        assertEquals("abc", members(0));
        // Each member's copy of a group message carries that member's receive option.
        JavaOnlyMap send = ImHost.mapOf("{type:2,receiver:'g'}");
        send.putMap("messageWrapper", ImHost.map("message",
                ImHost.map("elements", new Object[] {ImHost.map("elementType", 1, "text", "hi")}), "createTime", "t1"));
        im.get(LKIMConversation.class).sendMessage(send, new ImHost.P());
        // b's copy carries the receive option 1 set above, and c, who never set one, gets 0.
        ImServer.actAs("b", () -> assertEquals(1, newestRecvFlag()));
        ImServer.actAs("c", () -> assertEquals(0, newestRecvFlag()));

        ImServer.actAs("c", () -> {
            // A plain member cannot edit another member (NOT_ADMIN) but may change their own name
            // card.
            assertEquals("reject " + ImServer.NOT_ADMIN, im.call(GM, "modifyMemberInfo", "{groupId:'g',userId:'b',nameCard:'x'}"));
            assertEquals("null", im.call(GM, "modifyMemberInfo", "{groupId:'g',userId:'c',nameCard:'Cee'}"));
        });
        // A user outside the group gives NOT_MEMBER, and an unknown group gives NOT_FOUND.
        assertEquals("reject " + ImServer.NOT_MEMBER, im.call(GM, "modifyMemberInfo", "{groupId:'g',userId:'z',nameCard:'x'}"));
        assertEquals("reject " + ImServer.NOT_FOUND, im.call(GM, "getGroupMembersByFilter", "{groupId:'none',filter:0}"));
    }

    @Test
    public void joinRequestsAreAnsweredOnceByTheirInstance() {
        ImServer.requestJoinGroup("g", "d", "let me in");
        ImServer.requestJoinGroup("g", "e", "me too");
        // Requests are listed in arrival order, so index 0 is d and index 1 is e.
        JSONArray l = (JSONArray) im.json(GM, "getGroupPendencyList");
        JSONObject d = l.getJSONObject(0);
        assertEquals("d", d.getString("fromUser"));
        assertEquals("let me in", d.getString("requestMsg"));
        // A new request has pendencyType 0 and handledStatus 0.
        assertEquals(0, d.getIntValue("pendencyType"));
        assertEquals(0, d.getIntValue("handledStatus"));
        String id = d.getString("instanceId");

        // accept adds d to the group, giving "abcd". The refused e is not added.
        assertEquals("null", im.call(PI, "accept", "{instanceId:'" + id + "',msg:'ok'}"));
        assertEquals("null", im.call(PI, "refuse", "{instanceId:'" + l.getJSONObject(1).getString("instanceId") + "'}"));
        assertEquals("abcd", members(0));
        l = (JSONArray) im.json(GM, "getGroupPendencyList");
        // Answered requests stay in the list under the same instanceId. The accepted one has
        // handledStatus 2 and operationType 1, and the refused one has operationType 0.
        assertEquals(id, l.getJSONObject(0).getString("instanceId"));
        assertEquals("ok", l.getJSONObject(0).getString("handledMsg"));
        assertEquals(2, l.getJSONObject(0).getIntValue("handledStatus"));
        assertEquals(1, l.getJSONObject(0).getIntValue("operationType"));
        assertEquals(0, l.getJSONObject(1).getIntValue("operationType"));
        // Member b sees no join requests for the group.
        ImServer.actAs("b", () -> assertEquals("[]", im.call(GM, "getGroupPendencyList")));

        // A request already answered rejects a second answer with HANDLED, and an unknown
        // instanceId rejects with -1.
        assertEquals("reject " + ImServer.HANDLED, im.call(PI, "refuse", "{instanceId:'" + id + "'}"));
        assertEquals("reject -1", im.call(PI, "accept", "{instanceId:'nothing'}"));
    }
}
