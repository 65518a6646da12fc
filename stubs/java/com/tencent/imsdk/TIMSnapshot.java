// Stand-in for the IM SDK's video snapshot: the image stays at its path; downloads copy it.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.util.UUID;

public class TIMSnapshot {
    private final String path, uuid, type;
    private final long size;
    private final int width, height;

    TIMSnapshot(String path) {
        this.path = path;
        uuid = UUID.randomUUID().toString();
        type = ImServer.ext(path);
        size = new File(path).length();
        BitmapFactory.Options o = ImServer.bounds(path);
        width = o.outWidth;
        height = o.outHeight;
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

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void getUrl(TIMValueCallBack<String> cb) {
        ImServer.url(path, cb);
    }

    public void getImage(String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        ImServer.download(path, dst, progress, cb);
    }
}
