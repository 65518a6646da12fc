// Stand-in for the IM SDK's group tips type.
package com.tencent.imsdk;

public enum TIMGroupTipsType { Invalid, Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo, AaddGroup, DelGroup }
