/*
 * Bridges engine JSON commands to the Alipay payment, authorization and share SDKs. Each public
 * entry point runs on the current activity's UI thread and parses the request. It then either
 * answers at once through Utils, or stores its EngineResponse in s_responses under a flag (100
 * pay, 200 auth, 300 share) until the result arrives. Pay and auth results come back from worker
 * threads as Messages to the lazily created s_handler. Share results arrive through
 * responseInShareResp. registerApp supplies the app id and signature flag that getAPI passes to
 * each API instance it creates.
 */
package com.seltedor.sdk.alipay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

import java.io.FileInputStream;
import java.util.Map;

public final class AlipayUtils {
    //支付宝app支付
    private static final int SDK_PAY_FLAG = 100;
    //授权
    private static final int SDK_AUTH_FLAG = 200;
    //分享
    private static final int SDK_SHARE_FLAG = 300;

    /**
     * Created once by init inside a UI-thread task, so it is bound to that thread's looper and
     * handles pay and auth results there; it stays null until the first authV2, payV2 or
     * payWithURL call, the only methods that call init.
     */
    private static Handler s_handler;
    private static String s_appId;
    private static boolean s_needSignatureCheck;

    /**
     * Pending responses keyed by flag with one slot per flag, so a second pay call made before the
     * first one returns replaces the earlier response.
     */
    private static SparseArray<EngineResponse> s_responses = new SparseArray<>();

    /**
     * Reads infoStr, runs AuthTask.authV2 on a new thread and posts the result map to s_handler
     * with SDK_AUTH_FLAG; the handler writes it as resultDic and answers the stored response. A
     * missing infoStr is answered at once with -100.
     */
    public static void authV2(String strJson){
        Activity activity = getActivity();
        activity.runOnUiThread(()-> {
            init();

            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            String infoStr = request.getParams().getString("infoStr");
            if (infoStr == null) {
                throwSDKError(response, -100, "no infoStr");
                return;
            }

            // The blocking SDK call runs off the UI thread, and its result goes back through
            // s_handler so the response is finished on the UI thread.
            Runnable authRunnable = () -> {
                AuthTask authTask = new AuthTask(getActivity());
                Map<String, String> result = authTask.authV2(infoStr, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                s_handler.sendMessage(msg);
            };

            Thread authThread = new Thread(authRunnable);
            authThread.start();

            // Storing after the thread starts still comes first: this code is one UI-thread task
            // and s_handler dispatches on the same looper, so the auth message cannot be handled
            // until this put has run.
            s_responses.put(SDK_AUTH_FLAG, response);
        });
    }

    /**
     * Same flow as authV2, using orderStr, PayTask.payV2 and SDK_PAY_FLAG; a missing orderStr is
     * answered with -100.
     */
    public static void payV2(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            init();

            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            String orderStr = request.getParams().getString("orderStr");
            if (orderStr == null) {
                throwSDKError(response, -100, "no orderStr");
                return;
            }

            Runnable payRunnable = () -> {
                PayTask payTask = new PayTask(getActivity());
                Map<String, String> result = payTask.payV2(orderStr, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                s_handler.sendMessage(msg);
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

            // As in authV2, the handler cannot see the pay message before this put finishes,
            // because both run on the same looper.
            s_responses.put(SDK_PAY_FLAG, response);
        });
    }

    /**
     * Hands a web payment URL to PayTask for interception. When the SDK accepts it, the
     * H5PayCallback later answers with resultDic holding returnUrl and resultCode.
     * isShowPayLoading is false when absent.
     */
    public static void payWithURL(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            init();

            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            String urlStr = request.getParams().getString("urlStr");
            if (urlStr == null) {
                throwSDKError(response, -100, "no urlStr");
                return;
            }
            boolean isShowPayLoading = request.getParams().getBooleanValue("isShowPayLoading");
            
            PayTask payTask = new PayTask(getActivity());
            boolean result = payTask.payInterceptorWithUrl(urlStr, isShowPayLoading, new H5PayCallback() {	
				@Override
				public void onPayResult(H5PayResultModel result) {
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("returnUrl", result.getReturnUrl());
					 jsonObject.put("resultCode", result.getResultCode());
					 response.getRetValue().put("resultDic", jsonObject);
					 Utils.invokeEngine(response);
				}
			});
            // A false return means the SDK did not take the URL, so the caller is answered here
            // with -101 instead of through the callback.
            if (result == false) {
            	throwSDKError(response, -101, "failed");
            }
        });
    }
    /**
     * Stores the app id and the signature-check flag (false when absent) that getAPI uses, then
     * answers result true; a missing appId is answered with -100 and leaves the earlier values in
     * place.
     */
    public static void registerApp(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            String appId = request.getParams().getString("appId");
            if (appId == null) {
                throwSDKError(response, -100, "no appId");
                return;
            }
            s_appId = appId;

            s_needSignatureCheck = request.getParams().getBooleanValue("needSignatureCheck");
            // The instance built here is not kept, because getAPI makes a fresh one on each call.
            getAPI();
            response.getRetValue().put("result", true);
            Utils.invokeEngine(response);
        });
    }

    /**
     * Answers isInstalled from a freshly created API instance and reads no parameters.
     */
    public static void isAPAppInstalled(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            IAPApi api = getAPI();
            boolean isInstalled = api.isZFBAppInstalled();

            response.getRetValue().put("isInstalled", isInstalled);
            Utils.invokeEngine(response);
        });
    }

    /**
     * The engine is answered before the app is opened, so the response carries no outcome of
     * openZFBApp.
     */
    public static void openAPApp(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            Utils.invokeEngine(response);

            IAPApi api = getAPI();
            api.openZFBApp();
        });
    }

    /**
     * Shares an image given by imageUrl, filepath or both. A file is decoded to a Bitmap and
     * turned into imageData by Utils.bmpToByteArray with quality, which is 0 when absent. A read
     * or decode failure is answered with -101; having neither source is answered with -100.
     */
    public static void shareImage(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();
            APImageObject imageObj = new APImageObject();

            String imageUrl = request.getParams().getString("imageUrl");
            if (imageUrl != null) {
                imageObj.imageUrl = imageUrl;
            }

            String filepath = request.getParams().getString("filepath");
            if (filepath != null) {
                int quality = request.getParams().getIntValue("quality");
                try {
                    FileInputStream fs = new FileInputStream(filepath);
                    Bitmap bmp = BitmapFactory.decodeStream(fs);
                    fs.close();

                    imageObj.imageData = Utils.bmpToByteArray(bmp, quality);
                    // The Bitmap is recycled once imageData has been built from it.
                    bmp.recycle();
                } catch (Exception ex) {
                    throwSDKError(response, -101, "failed");
                    return;
                }
            }


            if (imageUrl == null && filepath == null) {
                throwSDKError(response, -100, "no image data");
                return;
            }

            // Stored only after the input checks pass, so responseInShareResp finds it when the
            // share result returns; it replaces any earlier pending share.
            s_responses.put(SDK_SHARE_FLAG, response);

            SendMessageToZFB.Req req = createZFBMessageReq(request);
            req.message.mediaObject = imageObj;

            IAPApi api = getAPI();
            api.sendReq(req);
        });
    }

    /**
     * Shares plain text. A missing text is answered with -100; otherwise the response waits in the
     * share slot for responseInShareResp.
     */
    public static void shareText(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();
            APTextObject textObj = new APTextObject();
            String text = request.getParams().getString("text");
            if (text != null) {
                textObj.text = text;
            } else {
                throwSDKError(response, -100, "no text");
                return;
            }

            s_responses.put(SDK_SHARE_FLAG, response);

            SendMessageToZFB.Req req = createZFBMessageReq(request);
            req.message.mediaObject = textObj;

            IAPApi api = getAPI();
            api.sendReq(req);
        });
    }

    /**
     * Builds a web-page share. webpageUrl, title and desc are each required (-100), and a
     * thumbnail from thumbUrl or thumbFilepath is required (-101). A file thumbnail is converted
     * at quality 100.
     */
    public static void shareWeb(String strJson) {
        Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            EngineRequest request = new EngineRequest(strJson);
            EngineResponse response = request.createResponse();

            APWebPageObject webObj = new APWebPageObject();
            String webpageUrl = request.getParams().getString("webpageUrl");
            if (webpageUrl != null) {
                webObj.webpageUrl = webpageUrl;
            } else {
                throwSDKError(response, -100, "no webpageUrl");
                return;
            }

            SendMessageToZFB.Req req = createZFBMessageReq(request);
            req.message.mediaObject = webObj;

            String title = request.getParams().getString("title");
            if (title != null) {
                req.message.title = title;
            } else {
                throwSDKError(response, -100, "no title");
                return;
            }

            String desc = request.getParams().getString("desc");
            if (desc != null) {
                req.message.description = desc;
            } else {
                throwSDKError(response, -100, "no desc");
                return;
            }

            String thumbUrl = request.getParams().getString("thumbUrl");
            if (thumbUrl != null) {
                req.message.thumbUrl = thumbUrl;
            }

            String thumbFilepath = request.getParams().getString("thumbFilepath");
            if (thumbFilepath != null) {
                try {
                    FileInputStream fs = new FileInputStream(thumbFilepath);
                    Bitmap bmp = BitmapFactory.decodeStream(fs);
                    fs.close();

                    req.message.thumbData = Utils.bmpToByteArray(bmp, 100);
                    bmp.recycle();
                } catch (Exception ex) {
                    throwSDKError(response, -101, "no image data");
                    return;
                }
            }

            // Checked after the file read, so a thumbUrl alone is enough; both may be set
            // together.
            if (thumbUrl == null && thumbFilepath == null) {
                throwSDKError(response, -101, "no image data");
                return;
            }

            s_responses.put(SDK_SHARE_FLAG, response);

            IAPApi api = getAPI();
            api.sendReq(req);
        });
    }

    /**
     * Starts a request with an empty media message. scene is 0 when absent, and a missing
     * transaction becomes "ZFB-" followed by the current time in milliseconds, so every request
     * carries an id; responseInShareResp reports the share result's transaction.
     */
    private static SendMessageToZFB.Req createZFBMessageReq(EngineRequest request) {
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = new APMediaMessage();

        req.scene = request.getParams().getIntValue("scene");

        req.transaction = request.getParams().getString("transaction");
        if (req.transaction == null) {
            req.transaction = "ZFB-" + System.currentTimeMillis();
        }

        return req;
    }

    private static void throwSDKError(EngineResponse response, int errCode, String errStr) {
        Utils.throwSDKError(response, errCode, errStr);
    }

    /**
     * Every entry point uses whichever activity ActivityManager reports as current at call time.
     */
    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }

    /**
     * Only the first call creates s_handler. Pay and auth messages are cast back to the result
     * map, written as resultDic into the stored response and answered through
     * Utils.responseWithCmdType; if no response is stored, the result is dropped. Any other
     * message code returns false.
     */
    private static void init() {
        if(s_handler != null) {
            return;
        }

        s_handler = new Handler(new Handler.Callback(){
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        Map<String, String> payResult = (Map<String, String>) msg.obj;

                        EngineResponse response = Utils.getEngineResponseWithCmdType(s_responses, SDK_PAY_FLAG);
                        if(response != null) {
                            response.getRetValue().put("resultDic", Utils.map2JSONObject(payResult));
                            Utils.responseWithCmdType(s_responses, SDK_PAY_FLAG);
                        }
                    }
                    return true;
                    case SDK_AUTH_FLAG: {
                       Map<String, String> authResult = (Map<String, String>) msg.obj;

                        EngineResponse response = Utils.getEngineResponseWithCmdType(s_responses, SDK_AUTH_FLAG);
                        if(response != null) {
                            response.getRetValue().put("resultDic", Utils.map2JSONObject(authResult));
                            Utils.responseWithCmdType(s_responses, SDK_AUTH_FLAG);
                        }
                    }
                    return true;
                    default:
                    break;
                }
                return false;
            }
        });
    }


    /**
     * Creates a new API object on each call from the current activity, s_appId and
     * s_needSignatureCheck; until registerApp runs, these are null and false.
     */
    public static IAPApi getAPI() {
        Activity activity = getActivity();
        IAPApi api = APAPIFactory.createZFBApi(activity, s_appId, s_needSignatureCheck);
        return api;
    }

    /**
     * Completes the pending share response with the SDK's errCode, errStr and transaction, and
     * does nothing if no share is pending.
     */
    public static void responseInShareResp(BaseResp bResp) {
		EngineResponse response = s_responses.get(SDK_SHARE_FLAG);
		if(response != null) {
            response.getRetValue().put("errCode", bResp.errCode);
            response.getRetValue().put("errStr", bResp.errStr);
            response.getRetValue().put("transaction", bResp.transaction);
            Utils.responseWithCmdType(s_responses, SDK_SHARE_FLAG);
		}
	}
}
