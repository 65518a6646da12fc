// Stand-in for the IM SDK's group data options: kept as given.
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupSettings {
    public static class Options {
        private long flags;
        private List<String> customTags;

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public void setCustomTags(List<String> tags) {
            customTags = tags;
        }
    }

    /**
     * Nothing in this class reads these options back, so they pick no group or member fields, as
     * their flags do in the real SDK.
     */
    private Options groupInfoOptions, memberInfoOptions;

    public void setGroupInfoOptions(Options o) {
        groupInfoOptions = o;
    }

    public void setMemberInfoOptions(Options o) {
        memberInfoOptions = o;
    }
}
