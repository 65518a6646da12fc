// Stand-in for the IM SDK's group member role filter.
package com.tencent.imsdk.ext.group;

public enum TIMGroupMemberRoleFilter { All, Owner, Admin, Normal }
