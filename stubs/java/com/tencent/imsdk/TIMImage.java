// Stand-in for the IM SDK's uploaded image: the server keeps one file, so every size is that file.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;

public class TIMImage {
    public enum Type {
        Original, Thumb, Large;

        public int value() {
            return ordinal();
        }
    }

    private final String path, uuid;
    private final long size;
    private final int width, height;
    private final Type type;

    TIMImage(TIMImageElem e, Type type) {
        path = e.path;
        uuid = e.uuid + "-" + type.value();
        size = e.size;
        this.type = type;
        BitmapFactory.Options o = ImServer.bounds(path);
        width = o.outWidth;
        height = o.outHeight;
    }

    public String getUuid() {
        return uuid;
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

    /**
     * This is a file URI to the one local copy, where the real SDK gives a download URL on its
     * servers.
     */
    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public Type getType() {
        return type;
    }

    public void getImage(String dst, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        ImServer.download(path, dst, progress, cb);
    }
}
