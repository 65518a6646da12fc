/*
 * Bridges engine requests to the ChatslibraryHelper chat library for sharing and auth, and later
 * answers the engine that asked. Each request is parsed by Utils.invokeEngineExpress on the
 * current activity's UI thread, and its response is stored in s_response. The handler returns
 * true, so the response is not sent at once. It goes out only through callBack: on an error branch
 * here, or from processUri once the activity's intent carries a "params" extra. Only one response
 * can be pending, and a new share or auth call replaces any earlier unanswered one.
 */
package com.seltedor.sdk.chatxiaoer;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lanvolor.chatslibraryhelper.ChatslibraryHelper;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

import java.io.File;

import org.json.JSONException;

public class ChatXiaoerUtils {

    /**
     * The single pending response shared by share, sendAuthRequest and processUri, or null when
     * nothing waits for an answer.
     */
    private static EngineResponse s_response;

    /**
     * Sends the pending response and then clears it, so each response goes back to the engine at
     * most once and later calls do nothing.
     */
    private static void callBack() {
        if (s_response != null) {
            Utils.invokeEngine(s_response);
            s_response = null;
        }
    }

    public static void share(String data) {
        ChatXiaoerUtils.getActivity().runOnUiThread(() -> {
            // The handler gets the parsed request and a response bound to the same engine, session
            // and webview, and keeps that response for the later callback.
            Utils.invokeEngineExpress(data, (request, response) -> {
                ChatXiaoerUtils.s_response = response;
                String shareType = request.getParams().getString("type");
                JSONObject shareContent = request.getParams().getJSONObject("shareContent");
                org.json.JSONObject shareObj = new org.json.JSONObject();
                try {
                    shareObj.put("type", shareType);
                    if (shareContent != null) {
                        // Every shareContent entry is copied as a string into the org.json object
                        // the chat library takes, and only "imageUrl" is rewritten.
                        for (String key : shareContent.keySet()) {
                            if (key.equals("imageUrl")) {
                                String imageUrl = shareContent.getString("imageUrl");
                                // Local image: make it readable for the chat app and pass it as a file URI
                                if(imageUrl.indexOf("http") == -1 && imageUrl.indexOf("https") == -1){
                                    File file = new File(imageUrl);
                                    // Readable by all users, not just the owner; on failure the
                                    // path is only logged and the share still goes ahead.
                                    if (!file.setReadable(true, false)) {
                                        System.out.println("=> ChatXiaoerUtils.share: cannot set readable: " + file.getAbsolutePath());
                                    }
                                    imageUrl = "file://" + imageUrl;
                                }
                                shareObj.put(key, imageUrl);
                            }
                            else
                                shareObj.put(key, shareContent.getString(key));
                        }
                        ChatslibraryHelper.share(ChatXiaoerUtils.getActivity(), "ChooseforwardGroups", "0", shareObj);
                    } else {
                        // With no shareContent the engine gets an error at once and the chat
                        // library is never called.
                        s_response.getRetValue().put("result", "error");
                        s_response.getRetValue().put("msg", "no shareContent");
                        callBack();
                    }
                } catch (JSONException e) {
                    s_response.getRetValue().put("result", "error");
                    s_response.getRetValue().put("msg", e.getLocalizedMessage());
                    callBack();
                }
                // True tells invokeEngineExpress that this handler owns the response, so no empty
                // reply is sent now.
                return true;
            });
        });
    }

    public static void sendAuthRequest(String data) {
        ChatXiaoerUtils.getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(data, (request, response) -> {
                ChatXiaoerUtils.s_response = response;

                // Only the object under "data" is forwarded, and each of its values is turned into
                // a string.
                JSONObject params = request.getParams().getJSONObject("data");
                org.json.JSONObject paramsObj = new org.json.JSONObject();
                if (params != null) {
                    try {
                        for (String key : params.keySet()) {
                            paramsObj.put(key, params.getString(key));
                        }
                        ChatslibraryHelper.sendAuthRequest(ChatXiaoerUtils.getActivity(), paramsObj);
                    } catch (JSONException e) {
                        s_response.getRetValue().put("result", "error");
                        s_response.getRetValue().put("msg", e.getLocalizedMessage());
                        callBack();
                    }
                } else {
                    s_response.getRetValue().put("result", "error");
                    s_response.getRetValue().put("msg", "no data");
                    callBack();
                }
                return true;
            });
        });
    }

    /**
     * Finishes whatever share or auth call is pending by sending "ok" with the intent's "params"
     * string. Nothing happens if there is no current activity, no such extra, or no pending
     * response.
     */
    public static void processUri() {
        Activity activity = ChatXiaoerUtils.getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent.hasExtra("params")) {
                if (s_response != null) {
                    s_response.getRetValue().put("result", "ok");
                    s_response.getRetValue().put("params", intent.getStringExtra("params"));
                    callBack();
                }
            }
        }
    }

    /**
     * The activity ActivityManager holds as current. It may be null, which processUri checks for.
     */
    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }
}
