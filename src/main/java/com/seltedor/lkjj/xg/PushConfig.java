/*
 * Prepares push delivery at startup. It enables other push channels in the XG push SDK, reads
 * optional MI and MZ credentials from the app's manifest meta-data, and then starts
 * LocalPushService. A vendor's id and key are applied only when both keys are present and both
 * values are non-empty, so a half-configured vendor is skipped without any error. The service is
 * started even when the meta-data is missing or cannot be read.
 */
package com.seltedor.lkjj.xg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.seltedor.sdk.push.LocalPushService;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Set;

public final class PushConfig {
    public static void initConfigs(Context context) {
        XGPushConfig.enableOtherPush(context, true);

        // MI and MZ push config from manifest meta-data
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled; without it the field
            // is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Set<String> keySet = info.metaData.keySet();
                if (keySet.contains("MIPUSH_ID") && keySet.contains("MIPUSH_KEY")) {
                    // Bundle.getString returns the default when the stored value is not a String.
                    // An id written in the manifest as a plain number therefore reads as "", and
                    // the pair is skipped.
                    String mipushId = info.metaData.getString("MIPUSH_ID", "");
                    String mipushKey = info.metaData.getString("MIPUSH_KEY", "");

                    // Both tests check for an empty string; the defaults above guarantee neither
                    // value is null.
                    if (!mipushId.equals("") && !mipushKey.isEmpty()) {
                        XGPushConfig.setMiPushAppId(context, mipushId);
                        XGPushConfig.setMiPushAppKey(context, mipushKey);
                    }
                }

                if (keySet.contains("MZPUSH_ID") && keySet.contains("MZPUSH_KEY")) {
                    String mzpushId = info.metaData.getString("MZPUSH_ID", "");
                    String mzpushKey = info.metaData.getString("MZPUSH_KEY", "");

                    if (!mzpushId.equals("") && !mzpushKey.isEmpty()) {
                        XGPushConfig.setMzPushAppId(context, mzpushId);
                        XGPushConfig.setMzPushAppKey(context, mzpushKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing To Do.
        }

        // Start the local push service, as a foreground service on API 26+
        Intent intent = new Intent(context, LocalPushService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android requires a service started this way to call startForeground shortly
            // afterwards, or the system reports an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
