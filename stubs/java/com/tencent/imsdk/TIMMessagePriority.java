// Stand-in for the IM SDK's message priority.
package com.tencent.imsdk;

public enum TIMMessagePriority { High, Normal, Low, Lowest }
