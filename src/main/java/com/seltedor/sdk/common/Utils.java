package com.seltedor.sdk.common;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.contact.IM;
import com.seltedor.sdk.x5.X5WebUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.seltedor.shield.helper.BridgeHelper;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Sends EngineResponse objects back to the engine that asked. The JSON is built on the calling
 * thread, and then each engine type has its own thread and transport. invokeEngineExpress is the
 * common entry point: it parses the request string, makes the matching response, runs the handler,
 * and replies at once only if the handler returns false. Responses stored by command type are
 * resent through responseWithCmdType and dropped after one send unless they are persistent. Events
 * go out to both the Lua game side and the IM module.
 */
public final class Utils {

    public static byte[] bmpToByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is the JPEG setting from 0 to 100 that Bitmap.compress takes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] byteArray = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    //region UI
    public static void invokeEngine(final EngineResponse response) {
        final ActivityManager activityManager = ActivityManager.getInstance();
        // Responses made by the EngineResponse factories carry no function name and fall back to
        // the shared invoker.
        final String globalFunctionName = response.getGlobalFunctionName() == null ? GLOBAL_FUNCTION_NAME : response.getGlobalFunctionName();
        final String argument = response.toJSONString();
        if (response.getEngineType() == EngineType.COCOS2DX) {
            // Lua gets the raw JSON, run on the GL thread.
            activityManager.runOnGLThread(() -> BridgeHelper.excuteLuaGlobalWithStr(globalFunctionName, argument));
        } else if (response.getEngineType() == EngineType.CREATOR) {
            // The JSON is Base64-encoded with NO_WRAP, so the payload has only Base64 characters
            // and no newlines, and cannot break out of the single-quoted JS string.
            activityManager.runOnGLThread(() -> BridgeHelper.excuteJSString(globalFunctionName + "('" + new String(Base64.encode(argument.getBytes(), Base64.NO_WRAP)) + "');"));
        } else if (response.getEngineType() == EngineType.UNITY3D) {
            // UNITY3D and UNKNOWN responses are only logged, and any other type value is dropped
            // without a trace.
            System.out.println("=> UNITY3D UNSUPPORTED Utils.invokeEngine: " + argument);
        } else if (response.getEngineType() == EngineType.WEB) {
            activityManager.getCurActivity().runOnUiThread(() -> {
                String script = globalFunctionName + "('" + new String(Base64.encode(argument.getBytes(), Base64.NO_WRAP)) + "');";
                X5WebUtils.executeJSString(response.getWebViewId(), script);
            });
        } else if (response.getEngineType() == EngineType.REACT_NATIVE) {
            // React Native always gets the fixed event name, whatever globalFunctionName holds.
            IM.sendEvent("LKIMNativeResponse", argument);
        } else if (response.getEngineType() == EngineType.UNKNOWN) {
            System.out.println("=> UNKNOWN Utils.invokeEngine: " + argument);
        }

    }

    public static void invokeEngineExpress(final String request, final IInvokeResponse handler) {
        EngineRequest engineRequest = new EngineRequest(request);
        EngineResponse engineResponse = engineRequest.createResponse();
        // A handler that returns true takes over the response and must send it later itself, for
        // example through a stored callback.
        if (!handler.run(engineRequest, engineResponse)) {
            Utils.invokeEngine(engineResponse);
        }
    }

    public static void invokeEngineExpressOnUiThread(final String request, final IInvokeResponse handler) {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() -> Utils.invokeEngineExpress(request, handler));
    }

    public static void responseWithCmdType(SparseArray<EngineResponse> responses, int cmdType) {
        EngineResponse response = responses.get(cmdType);
        if (response == null) {
            return;
        }
        Utils.invokeEngine(response);
        // A persistent response stays in the array so the same command can be answered again, and
        // any other is removed after its one send.
        if (!response.getPersistent()) {
            responses.remove(cmdType);
        }
    }

    public static EngineResponse getEngineResponseWithCmdType(SparseArray<EngineResponse> responses, int cmdType) {
        return responses.get(cmdType);
    }
    //endregion

    //region Type Convert
    public static JSONObject map2JSONObject(Map<String, String> data) {
        JSONObject obj = new JSONObject();
        for (String key : data.keySet()) {
            obj.put(key, data.get(key));
        }
        return obj;
    }
    //endregion

    //region Error
    public static void throwSDKError(EngineResponse response, int errCode, String errStr) {
        // The error fields are added next to whatever retValue already holds, and the response is
        // sent straight away.
        response.getRetValue().put("sdkErrCode", errCode);
        response.getRetValue().put("sdkErrStr", errStr);
        Utils.invokeEngine(response);
    }
    //endregion

    //region Notify
    private static int s_notificationId = 4096;

    public static int genNotificationId() {
        return ++s_notificationId;
    }
    //endregion

    private static final String GLOBAL_FUNCTION_NAME = "__COM_SELTEDOR_SHIELD_INVOKER__";

    public static void sendEventToGameAndIM(String eventName, JSONObject params) {
        JSONObject eventData = new JSONObject();
        eventData.put("eventName", eventName);
        eventData.put("params", params);
        // Lua gets a wrapper holding eventName and params on the GL thread, while IM gets only the
        // params JSON, sent from the calling thread.
        ActivityManager.getInstance().runOnGLThread(() -> BridgeHelper.excuteLuaGlobalWithStr("__DISPATCH_EVENT__", eventData.toJSONString()));
        IM.sendEvent(eventName, params.toJSONString());
    }

    public static void safeSendEventToGameAndIM(String eventName, JSONObject params) {
        // Moves the whole send onto the GL thread first, so the IM event is also sent from the GL
        // thread, and the Lua call is queued there a second time.
        ActivityManager.getInstance().runOnGLThread(() -> sendEventToGameAndIM(eventName, params));
    }

    public final static class EngineType {
        public static final int UNKNOWN = 0;
        public static final int COCOS2DX = 1;
        public static final int CREATOR = 2;
        public static final int UNITY3D = 3;
        public static final int WEB = 4;
        public static final int REACT_NATIVE = 5;
    }
}
