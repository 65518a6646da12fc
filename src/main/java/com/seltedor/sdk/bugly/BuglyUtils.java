/*
 * Forwards engine requests to Bugly crash reporting. Every method except crash posts work to the
 * current activity's UI thread and runs it through Utils.invokeEngineExpress, whose callback gets
 * the parsed request and its response and returns false. registerApp builds a
 * CrashReport.UserStrategy from whichever keys are present, optionally attaches crash callbacks,
 * then calls initCrashReport and applies crash filters. The other methods wrap single CrashReport
 * or BuglyLog calls. reportError forwards to reportException.
 */
package com.seltedor.sdk.bugly;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BuglyUtils {
    /**
     * Each strategy setter is applied only when its key is present, so omitted keys keep Bugly's
     * defaults.
     */
    public static void registerApp(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getActivity());

                if(request.getParams().containsKey("channel"))
                    strategy.setAppChannel(request.getParams().getString("channel"));

                if(request.getParams().containsKey("version"))
                    strategy.setAppVersion(request.getParams().getString("version"));

                if(request.getParams().containsKey("deviceIdentifier"))
                    strategy.setDeviceID(request.getParams().getString("deviceIdentifier"));

                if(request.getParams().containsKey("packageName"))
                    strategy.setAppPackageName(request.getParams().getString("packageName"));

                if(request.getParams().containsKey("reportDelay"))
                    strategy.setAppReportDelay(request.getParams().getLongValue("reportDelay"));

                if(request.getParams().containsKey("logUpload"))
                    strategy.setBuglyLogUpload(request.getParams().getBooleanValue("logUpload"));

                if(request.getParams().containsKey("isEnableANRCrashMonitor"))
                    strategy.setEnableANRCrashMonitor(request.getParams().getBooleanValue("isEnableANRCrashMonitor"));

                if(request.getParams().containsKey("isEnableNativeCrashMonitor"))
                    strategy.setEnableNativeCrashMonitor(request.getParams().getBooleanValue("isEnableNativeCrashMonitor"));

                if(request.getParams().containsKey("isEnableUserInfo"))
                    strategy.setEnableUserInfo(request.getParams().getBooleanValue("isEnableUserInfo"));

                if(request.getParams().containsKey("libBuglySOFilePath"))
                    strategy.setLibBuglySOFilePath(request.getParams().getString("libBuglySOFilePath"));

                if(request.getParams().containsKey("isRecordUserInfoOnceADay"))
                    strategy.setRecordUserInfoOnceADay(request.getParams().getBooleanValue("isRecordUserInfoOnceADay"));

                if(request.getParams().containsKey("isReplaceOldChannel"))
                    strategy.setReplaceOldChannel(request.getParams().getBooleanValue("isReplaceOldChannel"));

                if(request.getParams().containsKey("isUploadProcess"))
                    strategy.setUploadProcess(request.getParams().getBooleanValue("isUploadProcess"));

                // The crash callback is installed only if attachment or attachmentKeyValue is
                // given. Both handlers read the request captured here when a crash happens, not at
                // registration.
                if(request.getParams().containsKey("attachment") || request.getParams().containsKey("attachmentKeyValue")) {
                    strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                        @Override
                        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                            // With only attachment given, this returns null and adds no
                            // key-values. LinkedHashMap keeps the order of the keys as they are
                            // read from the request.
                            if(request.getParams().containsKey("attachmentKeyValue")) {
                                JSONObject obj = request.getParams().getJSONObject("attachmentKeyValue");
                                Map<String, String> map = new LinkedHashMap<String, String>();

                                for(String key : obj.keySet()) {
                                    map.put(key, obj.getString(key));
                                }
                                // Added after the request's keys, so it overwrites any request key
                                // named x5crashInfo.
                                map.put("x5crashInfo", WebView.getCrashExtraMessage(BuglyUtils.getActivity()));

                                return map;
                            }
                            return null;
                        }

                        @Override
                        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                            // The attachment is sent as UTF-8 bytes; when it is absent, no extra
                            // data is added.
                            String attachment = request.getParams().getString("attachment");
                            if(attachment != null) {
                                try {
                                    return attachment.getBytes(StandardCharsets.UTF_8);
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                            return null;
                        }
                    });
                }

                // appId and debugMode come straight from the params; a missing debugMode reads as
                // false in fastjson.
                CrashReport.initCrashReport(getActivity(), request.getParams().getString("appId"), request.getParams().getBooleanValue("debugMode"), strategy);

                // Filters are set after initCrashReport, once reporting has started.
                if(request.getParams().containsKey("crashFilter"))
                    CrashReport.setCrashFilter(request.getParams().getString("crashFilter"));

                if(request.getParams().containsKey("crashRegularFilter"))
                    CrashReport.setCrashRegularFilter(request.getParams().getString("crashRegularFilter"));

                return false;
            });
        });
    }

    /**
     * Levels 1–5 map to e, w, i, d, v. Any other value, including the 0 read when level is
     * missing, logs nothing but still replies.
     */
    public static void log(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                int level = request.getParams().getIntValue("level");
                String tag = request.getParams().getString("tag");
                String message = request.getParams().getString("message");

                switch(level) {
                    case 1: BuglyLog.e(tag, message); break;
                    case 2: BuglyLog.w(tag, message); break;
                    case 3: BuglyLog.i(tag, message); break;
                    case 4: BuglyLog.d(tag, message); break;
                    case 5: BuglyLog.v(tag, message); break;
                }

                return false;
            });
        });
    }

    public static void setUserIdentifier(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                CrashReport.setUserId(request.getParams().getString("identifier"));
                return false;
            });
        });
    }

    public static void updateAppVersion(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                CrashReport.setAppVersion(getActivity(), request.getParams().getString("version"));
                return false;
            });
        });
    }

    public static void setUserValue(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                String key = request.getParams().getString("key");
                String value = request.getParams().getString("value");
                CrashReport.putUserData(getActivity(), key, value);
                return false;
            });
        });
    }

    /**
     * Collects every stored user key and its value into one object, returned as allUserValues.
     */
    public static void allUserValues(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                JSONObject obj = new JSONObject();
                Activity activity = getActivity();
                for (String key : CrashReport.getAllUserDataKeys(activity)) {
                    obj.put(key, CrashReport.getUserData(activity, key));
                }
                response.getRetValue().put("allUserValues", obj);

                return false;
            });
        });
    }

    public static void setTag(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                // A missing tag reads as 0 through getIntValue.
                CrashReport.setUserSceneTag(getActivity(), request.getParams().getIntValue("tag"));
                return false;
            });
        });
    }

    public static void currentTag(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                int tag = CrashReport.getUserSceneTagId(getActivity());
                response.getRetValue().put("tag", tag);
                return false;
            });
        });
    }

    /**
     * Takes s1, s2 and s3 as error type, message and stack. userInfo values are turned into
     * strings; without userInfo an empty map is posted.
     */
    public static void reportException(String args) {
        getActivity().runOnUiThread(() -> {
            Utils.invokeEngineExpress(args, (request, response) -> {
                int level = request.getParams().getIntValue("level");
                String errorType = request.getParams().getString("s1");
                String errorMessage = request.getParams().getString("s2");
                String errorStack = request.getParams().getString("s3");
                Map<String, String> map = new HashMap<String, String>();

                if (request.getParams().containsKey("userInfo")) {
                    JSONObject obj = request.getParams().getJSONObject("userInfo");
                    for(String key : obj.keySet()) {
                        map.put(key, obj.getString(key));
                    }
                }

                CrashReport.postException(level, errorType, errorMessage, errorStack, map);
                return false;
            });
        });
    }

    /**
     * Identical to reportException, reading the same keys.
     */
    public static void reportError(String args) {
        reportException(args);
    }

    /**
     * Runs on the calling thread with no UI post and sends no reply. Styles 0, 1 and 2 pick the
     * ANR, Java or native test crash; any other value, including a missing key, does nothing.
     */
    public static void crash(String args) {
        EngineRequest request = new EngineRequest(args);

        int style = request.getParams().getIntValue("crashStyle");
        switch(style) {
            case 0: CrashReport.testANRCrash(); break;
            case 1: CrashReport.testJavaCrash(); break;
            case 2: CrashReport.testNativeCrash(); break;
        }
    }

    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }
}
