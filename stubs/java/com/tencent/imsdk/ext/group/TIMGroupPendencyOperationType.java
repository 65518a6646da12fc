// Stand-in for the IM SDK's group request answer.
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyOperationType { REFUSE, ACCEPT }
