// Stand-in for the IM SDK's group manager: member info and members by role of ImServer's groups, and the join requests.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The acting user must be a member of the group. A member may change its own name card, custom info and receive
 * option; another member's info, or anyone's silence, only the owner or an admin; a role (2 admin, 4 normal) only
 * the owner.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static class ModifyMemberInfoParam {
        private final String groupId, userId;
        private Map<String, byte[]> customInfo;
        private String nameCard;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;
        private Integer roleType;
        private Long silence;

        public ModifyMemberInfoParam(String groupId, String userId) {
            this.groupId = groupId;
            this.userId = userId;
        }

        public void setCustomInfo(Map<String, byte[]> info) {
            customInfo = info;
        }

        public void setNameCard(String card) {
            nameCard = card;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            receiveMessageOpt = opt;
        }

        public void setRoleType(int role) {
            roleType = role;
        }

        public void setSilence(long seconds) {
            silence = seconds;
        }
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void modifyMemberInfo(ModifyMemberInfoParam p, TIMCallBack cb) {
        String s = ImServer.self(cb);
        ImServer.Group g = s == null ? null : ImServer.member(p.groupId, s, cb);
        if (g == null) {
            return;
        }
        TIMGroupMemberInfo m = g.members().get(p.userId);
        int role = g.members().get(s).role;
        if (m == null) {
            ImServer.fail(cb, ImServer.NOT_MEMBER);
        } else if ((!s.equals(p.userId) || p.silence != null) && role == 4 || p.roleType != null && role != 1) {
            ImServer.failGroup(cb, ImServer.NOT_ADMIN);
        } else if (p.roleType != null && p.roleType != 2 && p.roleType != 4) {
            ImServer.fail(cb, ImServer.PARAMS);
        } else {
            if (p.customInfo != null) {
                m.customInfo.putAll(p.customInfo);
            }
            if (p.nameCard != null) {
                m.nameCard = p.nameCard;
            }
            if (p.receiveMessageOpt != null) {
                m.receiveMessageOpt = p.receiveMessageOpt;
            }
            if (p.roleType != null) {
                m.role = p.roleType;
            }
            if (p.silence != null) {
                m.silenceSeconds = p.silence;
            }
            cb.onSuccess();
        }
    }

    /** Roles: Owner 1, Admin 2, Normal 4; All takes every member, in the order they joined. */
    public void getGroupMembersByFilter(String groupId, TIMGroupMemberRoleFilter filter, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        String s = ImServer.self(cb);
        ImServer.Group g = s == null ? null : ImServer.member(groupId, s, cb);
        if (g == null) {
            return;
        }
        int role = filter == TIMGroupMemberRoleFilter.Owner ? 1 : filter == TIMGroupMemberRoleFilter.Admin ? 2
                : filter == TIMGroupMemberRoleFilter.Normal ? 4 : 0;
        List<TIMGroupMemberInfo> l = new ArrayList<>();
        for (TIMGroupMemberInfo m : g.members().values()) {
            if (role == 0 || m.role == role) {
                l.add(m);
            }
        }
        cb.onSuccess(l);
    }

    /** The acting user's own join requests and those to the groups it owns or administers, the oldest first. */
    public void getGroupPendencyList(TIMValueCallBack<List<TIMGroupPendencyItem>> cb) {
        String s = ImServer.self(cb);
        if (s == null) {
            return;
        }
        List<TIMGroupPendencyItem> l = new ArrayList<>();
        for (TIMGroupPendencyItem p : ImServer.groupPendencies) {
            if (p.getFromUser().equals(s) || ImServer.admin(p.getGroupId(), s)) {
                l.add(p);
            }
        }
        cb.onSuccess(l);
    }
}
