// Stand-in for the IM SDK's group manager: only the member-info parameter holder is used.
package com.tencent.imsdk;

import java.util.Map;

public class TIMGroupManager {
    public static class ModifyMemberInfoParam {
        private final String groupId, userId;
        private Map<String, byte[]> customInfo;
        private String nameCard;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;
        private int roleType;
        private long silence;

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
}
