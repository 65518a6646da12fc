/*
 * Converts offline push settings between React Native bridge maps and TIMOfflinePushSettings
 * objects in both directions. toObject copies only the keys that MapUtils.isValidKey accepts and
 * parses each sound string into a Uri. toMap turns the sound Uris back into strings and writes the
 * enabled flag in every case.
 */
package com.seltedor.contact.manager;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMOfflinePushSettings;

import javax.annotation.Nonnull;

public final class LKIMOfflinePushSettings {

    /**
     * Keys that fail the check leave the new settings object at its own defaults, so a map holding
     * only "enabled" changes just that flag.
     */
    public static TIMOfflinePushSettings toObject(@Nonnull ReadableMap data) {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();

        if (MapUtils.isValidKey(data, "enabled")) {
            settings.setEnabled(data.getBoolean("enabled"));
        }

        if (MapUtils.isValidKey(data, "c2cMsgRemindSound")) {
            settings.setC2cMsgRemindSound(Uri.parse(data.getString("c2cMsgRemindSound")));
        }

        if (MapUtils.isValidKey(data, "groupMsgRemindSound")) {
            settings.setGroupMsgRemindSound(Uri.parse(data.getString("groupMsgRemindSound")));
        }

        if (MapUtils.isValidKey(data, "videoSound")) {
            settings.setVideoSound(Uri.parse(data.getString("videoSound")));
        }

        return settings;
    }

    /**
     * Null sound Uris are left out of the map rather than written as null, so JS sees the key as
     * absent; "enabled" is written unconditionally.
     */
    public static WritableMap toMap(@Nonnull TIMOfflinePushSettings settings) {
        WritableMap data = Arguments.createMap();

        if (settings.getC2cMsgRemindSound() != null) {
            data.putString("c2cMsgRemindSound", settings.getC2cMsgRemindSound().toString());
        }

        if (settings.getGroupMsgRemindSound() != null) {
            data.putString("groupMsgRemindSound", settings.getGroupMsgRemindSound().toString());
        }

        if (settings.getVideoSound() != null) {
            data.putString("videoSound", settings.getVideoSound().toString());
        }

        data.putBoolean("enabled", settings.isEnabled());
        return data;
    }
}
