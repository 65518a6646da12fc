/*
 * Converts image message elements between bridge maps and TIMImageElem. toObject sets only the
 * local path and level for sending. toMap also reports the task id, the format and the list of
 * images, each converted through LKIMImage.toMap so that every image gets its own instanceId for a
 * later download through the LKIMImage module.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public final class LKIMImageElem {

    public static TIMImageElem toObject(@Nonnull ReadableMap data) {
        TIMImageElem elem = new TIMImageElem();

        if (MapUtils.isValidKey(data, "path")) {
            elem.setPath(data.getString("path"));
        }

        if (MapUtils.isValidKey(data, "level")) {
            elem.setLevel(data.getInt("level"));
        }

        return elem;
    }

    /**
     * The element itself is registered last, after each of its images has been registered inside
     * the loop.
     */
    public static WritableMap toMap(@Nonnull TIMImageElem elem) {
        WritableMap data = LKIMElem.toMap(elem);

        data.putString("path", elem.getPath());
        data.putInt("level", elem.getLevel());
        data.putInt("taskId", elem.getTaskId());
        data.putInt("imageFormat", elem.getImageFormat());

        // A null image list leaves the key out, while an empty list yields an empty array.
        if (elem.getImageList() != null) {
            ArrayList<TIMImage> images = elem.getImageList();
            WritableArray array = Arguments.createArray();

            for (TIMImage image : images) {
                array.pushMap(LKIMImage.toMap(image));
            }

            data.putArray("imageList", array);
        }

        data.putString("instanceId", InstanceManager.addInstance(elem));
        return data;
    }
}
