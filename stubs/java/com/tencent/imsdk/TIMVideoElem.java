// Stand-in for the IM SDK's video element: once sent, video and snapshot info describe the files at their paths.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String snapshotPath;
    private TIMVideo video;
    private TIMSnapshot snapshot;

    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    @Override
    void uploaded() {
        video = new TIMVideo(this);
        snapshot = snapshotPath == null ? null : new TIMSnapshot(snapshotPath);
    }

    public void setVideoPath(String p) {
        path = p;
    }

    public String getVideoPath() {
        return path;
    }

    public void setSnapshotPath(String p) {
        snapshotPath = p;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getTaskId() {
        return taskId;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }
}
