package com.lanvolor.chatslibraryhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatslibraryHelper {
    /**
     * A missing package surfaces as NameNotFoundException from getPackageInfo, which maps to
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void test() {
        Log.e("teststttttttttttttttt", "ssss");
    }

    public static void sendAuthRequest(final Activity activity, JSONObject data) {
        JSONObject payload = new JSONObject();

        try {
            // If getAppPkName returns null, org.json removes the key, so "original_package" is
            // simply absent.
            payload.put("original_package", getAppPkName(activity));
            payload.put("activity", activity);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = payload.toString();
        String encoded = "";

        try {
            // URLEncoder uses form encoding, turning spaces into "+", which the replace changes to
            // "%20". Example: {"a":"b c"} becomes %7B%22a%22%3A%22b%20c%22%7D.
            encoded = URLEncoder.encode(json, "UTF-8");
            encoded = encoded.replace("+", "%20");
        } catch (Exception e) {
            // On failure, encoded stays empty and the link is still built and launched.
            Log.e("toURLEncoded error:", e.toString());
        }

        // Base64 is applied to the already URL-encoded text, so a receiver must Base64-decode and
        // then URL-decode to recover the JSON.
        String url = "examplechats://examplechats/ConfirmExampleAuth/" + new String(Base64.encode(encoded.getBytes(), Base64.DEFAULT));
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // The download-page start is not wrapped, so if it fails too, the exception propagates
            // to the caller.
            Log.e("shareType，启动失败", e.toString());
            Uri downloadUri = Uri.parse("https://download.example/");
            activity.startActivity(new Intent("android.intent.action.VIEW", downloadUri));
        }

    }

    public static void share(final Activity activity, String shareType, String originalUid, JSONObject data) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("original_package", getAppPkName(activity));
            payload.put("sdk_version", "1.0.0");
            payload.put("original_uid", originalUid);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = payload.toString();
        String encoded = "";

        try {
            encoded = URLEncoder.encode(json, "UTF-8");
            encoded = encoded.replace("+", "%20");
        } catch (Exception e) {
            Log.e("toURLEncoded error:", e.toString());
        }

        encoded = new String(Base64.encode(encoded.getBytes(), Base64.DEFAULT));
        // shareType is placed in the path as given, without encoding, so it must be a plain path
        // segment.
        String url = "examplechats://examplechats/" + shareType + "/" + encoded;
        // The raw JSON and the full link are logged at debug level.
        Log.d("output", json);
        Log.d("shar", url);
        Log.d("分享地址：", "examplechats://examplechats/" + shareType + "/" + encoded);

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("shareType，启动失败", e.toString());
            Uri downloadUri = Uri.parse("https://download.example/");
            activity.startActivity(new Intent("android.intent.action.VIEW", downloadUri));
        }

    }

    /**
     * Any exception yields null, which drops "original_package" from the payload.
     */
    private static String getAppPkName(Activity activity) {
        try {
            return activity.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
