// Stand-in for the IM SDK's network status: connected while a user is logged in.
package com.tencent.imsdk;

public enum TIMNetworkStatus { TIM_NETWORK_STATUS_CONNECTED, TIM_NETWORK_STATUS_DISCONNECTED, TIM_NETWORK_STATUS_CONNECTING }
