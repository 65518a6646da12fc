// Stand-in for the IM SDK's group join option.
package com.tencent.imsdk;

public enum TIMGroupAddOpt { TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY }
