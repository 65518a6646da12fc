// Stand-in for the IM SDK's image element: once sent, its image list describes the file at its path.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Locale;

public class TIMImageElem extends TIMElem {
    private int level;
    private ArrayList<TIMImage> images;

    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    void uploaded() {
        images = new ArrayList<>();
        for (TIMImage.Type t : TIMImage.Type.values()) {
            images.add(new TIMImage(this, t));
        }
    }

    public void setPath(String p) {
        path = p;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int l) {
        level = l;
    }

    public int getLevel() {
        return level;
    }

    public int getTaskId() {
        return taskId;
    }

    /** From the file name: 1 jpg, 2 gif, 3 png, 4 bmp, 255 other. */
    public int getImageFormat() {
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? 1 : p.endsWith(".gif") ? 2 : p.endsWith(".png") ? 3
                : p.endsWith(".bmp") ? 4 : 255;
    }

    /** Null until sent. */
    public ArrayList<TIMImage> getImageList() {
        return images;
    }
}
