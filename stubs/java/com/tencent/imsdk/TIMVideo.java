// Stand-in for the IM SDK's uploaded video: the file stays at its path; downloads copy it.
package com.tencent.imsdk;

import android.media.MediaMetadataRetriever;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMVideo {
    private final String path, uuid, type;
    private final long size;
    private long duration;

    TIMVideo(TIMVideoElem e) {
        path = e.path;
        uuid = e.uuid;
        size = e.size;
        type = ImServer.ext(path);
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(path);
            duration = Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            r.release();
        } catch (Exception unreadable) {
            // duration stays 0
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    /** Seconds. */
    public long getDuaration() {
        return duration;
    }

    public void getUrl(TIMValueCallBack<String> cb) {
        ImServer.url(path, cb);
    }

    public void getVideo(String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        ImServer.download(path, dst, progress, cb);
    }
}
