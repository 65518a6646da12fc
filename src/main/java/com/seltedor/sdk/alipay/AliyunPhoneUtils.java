/*
 * Drives phone-number login and verification through PhoneNumberAuthHelper for engine commands.
 * init builds one helper and one TokenResultListener the first time and reuses them afterwards.
 * Token requests save their EngineResponse in the shared s_response, and the listener answers it
 * on the UI thread when a token result or failure arrives, so only the latest request's response
 * can be answered. Environment checks and SDK info setup answer directly inside
 * Utils.invokeEngineExpress.
 */
package com.seltedor.sdk.alipay;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class AliyunPhoneUtils {
    private static String TAG = "AliyunPhoneUtils";

    static PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Single pending response for token requests; each getVerifyToken, getLoginToken or
     * accelerateVerify call overwrites it.
     */
    static EngineResponse s_response;

    private static TokenResultListener mTokenListener;
    /**
     * Returns early once the helper exists. The listener is passed to getInstance and also set
     * again with setAuthListener.
     */
    private static void init() {

        if(mAlicomAuthHelper != null) {
            return;
        }
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                Activity activity = ActivityManager.getInstance().getCurActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the result carries the token, so it is not written to the log
                        Log.e(TAG, "onTokenSuccess");
                        TokenRet tokenRet = null;
                        try {

                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (s_response == null) {
                            return;
                        }

                        if (tokenRet == null) {
                            return;
                        }

                        // Only codes other than "600001" whose numeric value is at most 700001
                        // answer the engine. For example, "600000" answers ok with the token and
                        // "700000" answers cancel. "600001" or "700002" leave the login page open
                        // and the response unanswered.
                        int resultCode = Integer.parseInt(tokenRet.getCode());
                        if (!"600001".equals(tokenRet.getCode()) && resultCode <= 700001) {
                            // Clears fields from any earlier answer on this shared response before
                            // the new values are written.
                            s_response.resetRetValue();
                            s_response.getRetValue().put("resultCode", resultCode);
                            s_response.getRetValue().put("result", "ok");

                            if ("700000".equals(tokenRet.getCode())) {
                                s_response.getRetValue().put("result", "cancel");
                            }
                            if ("600000".equals(tokenRet.getCode())) {
                                String token = tokenRet.getToken();
                                s_response.getRetValue().put("token", token);
                            }

                            mAlicomAuthHelper.quitLoginPage();

                            Utils.invokeEngine(s_response);
                        }
                    }
                });

            }

            @Override
            public void onTokenFailed(final String ret) {
                Log.e(TAG, "onTokenFailed:" + ret);
                Activity activity = ActivityManager.getInstance().getCurActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mAlicomAuthHelper.hideLoginLoading();
                        mAlicomAuthHelper.quitLoginPage();

                        if (s_response == null) {
                            return;
                        }

                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        s_response.resetRetValue();
                        s_response.getRetValue().put("result", "error");
                        if (tokenRet != null) {
                            s_response.getRetValue().put("msg", tokenRet.getMsg());
                        }
                        Utils.invokeEngine(s_response);
                    }
                });
            }
        };



        Activity activity = ActivityManager.getInstance().getCurActivity();
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenListener);
        mAlicomAuthHelper.setAuthListener(mTokenListener);
    }

    /**
     * Passes the info string to the helper and answers result true. The lambda returns false,
     * while the token requests return true and are answered later through the listener.
     */
    public static void setAuthSDKInfo(final String strjson) {

        init();
        Activity activity = ActivityManager.getInstance().getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(strjson, (request, response)->{

                    Log.i(TAG, "setSDKInfo");

                    mAlicomAuthHelper.setAuthSDKInfo(request.getParams().getString("info"));

                    response.getRetValue().put("result", true);

                    return false;
                });
            }
        });
    }

    /**
     * Answers result with the helper's checkEnvAvailable value; simSupportedIsOK and
     * checkDeviceCellularDataEnable forward here, so all three give the same answer.
     */
    public static void checkEnvAvailableWithAuthType(String strJson) {

        init();
        Activity activity = ActivityManager.getInstance().getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(strJson, (request, response)->{
                    boolean isSimSupportType = mAlicomAuthHelper.checkEnvAvailable();
                    response.getRetValue().put("result", isSimSupportType);

                    return false;
                });
            }
        });
    }
    
    /**
     * Requests a verification token, answered through the token listener via s_response. timeOut
     * is read in seconds and sent in milliseconds, so 3 becomes 3000; it is 5000 when absent.
     */
    public static void getVerifyTokenWithTimeout(String strjson) {

        init();
        Activity activity = ActivityManager.getInstance().getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(strjson, (request, response)->{
                    s_response = response;

                    int timeOut = 5000;
                    if (request.getParams().containsKey("timeOut")) {
                    	timeOut = request.getParams().getIntValue("timeOut") * 1000;
                    }
                    
                    mAlicomAuthHelper.getVerifyToken(timeOut);

                    return true;
                });
            }
        });
    }
    
    /**
     * Configures the login dialog, then requests a login token that the listener answers.
     * hideSwitch defaults to true, switchTitle defaults to a fixed label, and the timeout follows
     * the same seconds-to-milliseconds rule.
     */
    public static void getLoginTokenWithTimeout(String strjson) {

        init();
        Activity activity = ActivityManager.getInstance().getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(strjson, (request, response)->{
                    s_response = response;

                    int timeOut = 5000;
                    if (request.getParams().containsKey("timeOut")) {
                    	timeOut = request.getParams().getIntValue("timeOut") * 1000;
                    }

                    boolean hideSwitch = true;
                    if (request.getParams().containsKey("hideSwitch")) {
                    	hideSwitch = request.getParams().getBoolean("hideSwitch").booleanValue();
                    }
                    String switchTitle = "切换其他方式";
                    if (request.getParams().containsKey("switchTitle")) {
                    	switchTitle = request.getParams().getString("switchTitle");
                    }
                    
                    // Clears custom XML and view configs registered earlier, so only the builder
                    // below shapes the page.
                    mAlicomAuthHelper.removeAuthRegisterXmlConfig();
                    mAlicomAuthHelper.removeAuthRegisterViewConfig();
                    
                    WindowManager wm = (WindowManager)ActivityManager.getInstance().getCurActivity().getSystemService(Context.WINDOW_SERVICE);

					DisplayMetrics outMetrics = new DisplayMetrics();
					if (wm != null) {
					    wm.getDefaultDisplay().getMetrics(outMetrics);
					}

					// Screen pixels become dp with 0.5 added. For 1080x1920 at density 3.0 this
					// gives 360.5 by 640.5 dp, a 227 by 384 dialog, and offsets of 142 for the
					// button, 97 for the number and 167 for the switch text.
					float density = ActivityManager.getInstance().getCurActivity().getResources().getDisplayMetrics().density;
					float widthDp = outMetrics.widthPixels / density + 0.5f;
					float heightDp = outMetrics.heightPixels / density + 0.5f;
					
					int dialogWidth = (int)(widthDp * 0.63);
					int dialogHeight = (int)(heightDp * 0.6);

                    // Offsets are set around mid-dialog: the number field sits 45 above the login
                    // button and the switch text 25 below it.
                    int logBtnOffsetY = dialogHeight / 2 - 50;
                    int numFieldOffsetY = logBtnOffsetY - 45;
                    int switchOffsetY = logBtnOffsetY + 25;
             
                    mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    		.setLogoHidden(true)  
                    		.setSloganHidden(true)
                    		.setSwitchAccHidden(hideSwitch)
                    		.setDialogWidth(dialogWidth)
                    		.setDialogHeight(dialogHeight)
                    		.setDialogBottom(false)
                    		.setNumberLayoutGravity(Gravity.CENTER)
                    		.setNumberSize(24)
                    		.setNumFieldOffsetY(numFieldOffsetY)
                    		.setLogBtnOffsetY(logBtnOffsetY)
                    		.setLogBtnWidth(200)
                    		.setLogBtnHeight(48)
                    		.setLogBtnLayoutGravity(Gravity.CENTER)
                    		.setSwitchAccText(switchTitle)
                    		.setSwitchAccTextSize(18)
                    		.setSwitchOffsetY(switchOffsetY)
                    		.setScreenOrientation(ActivityManager.getInstance().getCurActivity().getRequestedOrientation())
                    		.create());
                    
                    Activity curActivity = ActivityManager.getInstance().getCurActivity();
                    mAlicomAuthHelper.getLoginToken(curActivity, timeOut);

                    return true;
                });
            }
        });
    }
    public static void simSupportedIsOK(String strJson) {
        checkEnvAvailableWithAuthType(strJson);
    }

    public static void checkDeviceCellularDataEnable(String strJson) {
        checkEnvAvailableWithAuthType(strJson);
    }

    /**
     * Starts the helper's accelerated verify with a pre-login listener and the timeout in
     * milliseconds (seconds from timeOut, 5000 when absent); it also replaces s_response.
     */
    public static void accelerateVerifyWithTimeout(String strJson) {
        init();
        Activity activity = ActivityManager.getInstance().getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(strJson, (request, response)->{
                    s_response = response;

                    int timeOut = 5000;
                    if (request.getParams().containsKey("timeOut")) {
                        timeOut = request.getParams().getIntValue("timeOut") * 1000;
                    }

                    PreLoginResultListener preLoginListener = new PreLoginResultListener() {
                        @Override
                        public void onTokenSuccess(String vendor) {
                            try {
                                TokenRet tokenRet = JSON.parseObject(vendor, TokenRet.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onTokenFailed(String vendor, String innerMsg) {
                        }
                    };

                    mAlicomAuthHelper.accelerateVerify(timeOut, preLoginListener);

                    return true;
                });
            }
        });
    }
}
