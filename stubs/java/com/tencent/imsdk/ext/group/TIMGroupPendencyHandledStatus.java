// Stand-in for the IM SDK's group request handling state.
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyHandledStatus { NOT_HANDLED, HANDLED_BY_OTHER, HANDLED_BY_SELF }
