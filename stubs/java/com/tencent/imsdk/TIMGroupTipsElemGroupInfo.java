// Stand-in for the IM SDK's "group info changed" entry of a group tips element.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
    public enum Type {
        Invalid, ModifyName, ModifyIntroduction, ModifyNotification, ModifyFaceUrl, ModifyOwner;

        public int value() {
            return ordinal();
        }
    }

    Type type = Type.Invalid;
    String content;

    public Type getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
