// Stand-in for the IM SDK's group request list filter.
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyGetType { APPLY_BY_SELF, INVITED_BY_OTHER, BOTH_SELFAPPLY_AND_INVITED }
