// Stand-in for the IM SDK's message element; media elements keep their file's path (never copied).
package com.tencent.imsdk;

public abstract class TIMElem {
    String path, uuid;
    long size;
    int taskId;

    public abstract TIMElemType getType();

    /** Called when the file at path was "uploaded" (uuid, size and taskId set). */
    void uploaded() {
    }
}
