// Stand-in for the IM SDK's voice element: the file stays at its path; downloads copy it.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMSoundElem extends TIMElem {
    private long duration;

    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setPath(String p) {
        path = p;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long seconds) {
        duration = seconds;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public int getTaskId() {
        return taskId;
    }

    public long getDataSize() {
        return size;
    }

    public void getSoundToFile(String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        ImServer.download(path, dst, progress, cb);
    }

    public void getSoundToFile(String dst, TIMCallBack cb) {
        ImServer.download(path, dst, null, cb);
    }

    public void getUrl(TIMValueCallBack<String> cb) {
        ImServer.url(path, cb);
    }
}
