// Stand-in for the IM SDK's group join request (callers only test for the type; no member is used).
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
}
