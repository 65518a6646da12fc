/*
 * Converts between JavaScript maps and TIMVideoElem in both directions. toObject builds a new
 * element from the paths given. toMap extends the shared element map with the task id, the paths
 * and nested snapshot and video maps, and registers the element in InstanceManager.
 */
package com.seltedor.contact.message;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.InstanceManager;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMVideoElem;

final public class LKIMVideoElem {

    public static TIMVideoElem toObject(ReadableMap map) {
        final TIMVideoElem elem = new TIMVideoElem();
        // A key that MapUtils rejects leaves that path unset on the element.
        if (MapUtils.isValidKey(map, "snapshotPath")) {
            elem.setSnapshotPath(map.getString("snapshotPath"));
        }
        if (MapUtils.isValidKey(map, "videoPath")) {
            elem.setVideoPath(map.getString("videoPath"));
        }

        return elem;
    }

    public static WritableMap toMap(final TIMVideoElem videoElem) {
        final WritableMap map = LKIMElem.toMap(videoElem);

        map.putInt("taskId", (int)videoElem.getTaskId());
        map.putString("videoPath", videoElem.getVideoPath());
        map.putString("snapshotPath", videoElem.getSnapshotPath());
        // Nested maps are added only when the SDK returns the info, so the key is absent rather
        // than null.
        if (videoElem.getSnapshotInfo() != null) {
            map.putMap("snapshotInfo", LKIMSnapshot.toMap(videoElem.getSnapshotInfo()));
        }

        if (videoElem.getVideoInfo() != null) {
            // The nested video map carries its own instanceId for use with LKIMVideo.getUrl and
            // getVideo.
            map.putMap("videoInfo", LKIMVideo.toMap(videoElem.getVideoInfo()));
        }

        map.putString("instanceId", InstanceManager.addInstance(videoElem));
        return map;
    }
}
