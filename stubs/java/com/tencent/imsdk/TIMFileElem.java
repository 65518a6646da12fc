// Stand-in for the IM SDK's file element: the file stays at its path; downloads copy it.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;

public class TIMFileElem extends TIMElem {
    private String fileName;

    public TIMElemType getType() {
        return TIMElemType.File;
    }

    @Override
    void uploaded() {
        if (fileName == null) {
            fileName = new File(path).getName();
        }
    }

    public void setPath(String p) {
        path = p;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String n) {
        fileName = n;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return size;
    }

    public int getTaskId() {
        return taskId;
    }

    public void getToFile(String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        // The copy is taken from the element's own path, not fetched from a server as in the SDK.
        ImServer.download(path, dst, progress, cb);
    }

    public void getUrl(TIMValueCallBack<String> cb) {
        ImServer.url(path, cb);
    }
}
