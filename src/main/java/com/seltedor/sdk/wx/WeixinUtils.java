/*
 * Bridges engine JSON calls to the WeChat open SDK. Each public entry method parses its JSON into
 * an EngineRequest on the current activity's UI thread and builds a response. It then either
 * answers at once through Utils.invokeEngine or parks the response in s_responses under a command
 * type until WeChat replies. The entry activities later look up that response by type, fill in the
 * converted request or reply, and send it with responseWithCmdType. The app id and signature flag
 * live in static fields that any call may overwrite before getAPI builds a fresh API object from
 * them.
 */
package com.seltedor.sdk.wx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.JSONUtils;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.general.AndroidExclusiveUtils;
import com.seltedor.shield.activity.ActivityManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;

public final class WeixinUtils
{
    /**
     * Latest request from WeChat that no listener claimed. The entry activities set it, and
     * queryBaseReq hands it out and clears it.
     */
    public static BaseReq s_baseReq;

    /**
     * Pending responses keyed by WeChat command type. There is one slot per type, so a second call
     * of the same type replaces the first before it is answered.
     */
    private static SparseArray<EngineResponse> s_responses = new SparseArray<EngineResponse>();

    /**
     * Registers a listener for incoming WeChat requests of the given cmdType. onReq in an entry
     * activity later finds this response, adds the request under req and sends it.
     */
    public static void addReqListener(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            int cmdType = request.getParams().getIntValue("cmdType");
            // A missing cmdType reads as 0 through getIntValue, so the response is then stored
            // under key 0.
            s_responses.put(cmdType, response);

            // The response also goes to the engine right away, before any request arrives. The
            // same object stays in the map for the later reply.
            Utils.invokeEngine(response);
        });
    }

    /**
     * Stores the app id and signature flag used by later getAPI calls and answers the engine at
     * once, without waiting for WeChat.
     */
    public static void registerApp(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);

            s_appId = request.getParams().getString("appId");
            // getBooleanValue gives false when the key is absent.
            s_checkSignature = request.getParams().getBooleanValue("checkSignature");

            // Builds an API object with the new values. The result is discarded, since getAPI
            // creates a new one on every call anyway.
            getAPI();

            EngineResponse response = request.createResponse();
            Utils.invokeEngine(response);

            return;
        });
    }

    /**
     * Starts a WeChat login. The response waits under COMMAND_SENDAUTH until onResp fills in code,
     * state, url, lang and country.
     */
    public static void auth(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_SENDAUTH, response);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = request.getParams().getString("scope");
            // A missing or empty scope falls back to the user-info scope.
            if (req.scope == null || req.scope.isEmpty())
            {
                req.scope = "snsapi_userinfo";
            }
            req.state = request.getParams().getString("state");
            // Runs before getAPI, so the request goes out under the app id given here, if any.
            checkRegisteredAppParams(request.getParams().getString("appId"), request.getParams().getBooleanValue("checkSignature"));
            getAPI().sendReq(req);
        });
    }

    /**
     * Starts a payment from the order fields in the JSON, read by lower-case keys such as appid
     * and prepayid. The reply is routed through COMMAND_PAY_BY_WX.
     */
    public static void pay(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_PAY_BY_WX, response);

            PayReq req = new PayReq();
            req.appId = request.getParams().getString("appid");
            req.partnerId = request.getParams().getString("partnerid");
            req.prepayId = request.getParams().getString("prepayid");
            req.nonceStr = request.getParams().getString("noncestr");
            req.timeStamp = request.getParams().getString("timestamp");
            req.packageValue = request.getParams().getString("package");
            req.sign = request.getParams().getString("sign");
            req.extData = request.getParams().getString("extData");
            // Reads the lower-case appid key, unlike the appId key read by the other methods.
            checkRegisteredAppParams(request.getParams().getString("appid"), request.getParams().getBooleanValue("checkSignature"));
            getAPI().sendReq(req);
        });
    }

    /**
     * Shares an image, either downloaded from imgUrl and thumbUrl or read from the local filepath
     * and thumbFilepath. Both routes end in sendImageMessage, or in an immediate reply carrying
     * the exception.
     */
    public static void shareImage(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, response);

            // Quality passed on to bmpToByteArray for the main image; it is 0 when the key is
            // absent.
            final int quality = request.getParams().getIntValue("quality");
            // The download route needs both URLs. With only one of them, the local file keys are
            // used instead.
            if (request.getParams().containsKey("imgUrl") && request.getParams().containsKey("thumbUrl"))
            {
                String[] imgUrls = {request.getParams().getString("imgUrl"), request.getParams().getString("thumbUrl")};
                // The callback takes index 0 as the image and index 1 as the thumbnail, matching
                // the order of the URLs.
                AndroidExclusiveUtils.downloadImgAsync(imgUrls, (imgPaths, e) -> {
                    if (e != null)
                    {
                        // A failed download answers the pending share at once, with the exception
                        // object stored under exception.
                        getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e);
                        responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
                    }
                    else
                    {
                        sendImageMessage(imgPaths[0], quality, imgPaths[1], request);
                    }
                });
            }
            else
            {
                sendImageMessage(request.getParams().getString("filepath"), quality, request.getParams().getString("thumbFilepath"), request);
            }
        });
    }

    /**
     * Shares plain text. The same text also serves as the message description.
     */
    public static void shareText(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, response);

            WXTextObject textObject = new WXTextObject();
            textObject.text = request.getParams().getString("text");

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = textObject.text;

            sendWXRequest(msg, request);
        });
    }

    /**
     * Shares a web page link. The thumbnail comes from thumbUrl if that key is present, otherwise
     * from the local thumbFilepath.
     */
    public static void shareWeb(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, response);
            if (request.getParams().containsKey("thumbUrl"))
            {
                String[] imgUrls = {request.getParams().getString("thumbUrl")};
                AndroidExclusiveUtils.downloadImgAsync(imgUrls, (thumbPaths, e) -> {
                    if (e != null)
                    {

                        getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e);
                        responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
                        // Returns here so that no share is sent after a failed download.
                        return;
                    }
                    sendWebMessage(request, thumbPaths[0]);
                });
            }
            else
            {
                sendWebMessage(request, request.getParams().getString("thumbFilepath"));
            }
        });
    }

    /**
     * Shares a mini program card, choosing the thumbnail the same way as shareWeb. sendMiniProgram
     * then decodes that thumbnail itself.
     */
    public static void shareMiniProgram(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, response);
            if (request.getParams().containsKey("thumbUrl"))
            {
                String[] imgUrls = {request.getParams().getString("thumbUrl")};
                AndroidExclusiveUtils.downloadImgAsync(imgUrls, (thumbPaths, e) -> {
                    if (e != null)
                    {
                        getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e);
                        responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
                        return;
                    }
                    sendMiniProgram(request, thumbPaths[0]);
                });
            }
            else
            {
                sendMiniProgram(request, request.getParams().getString("thumbFilepath"));
            }
        });
    }

    /**
     * Opens a mini program. The reply comes back through COMMAND_LAUNCH_WX_MINIPROGRAM, carrying
     * extMsg.
     */
    public static void  launchMiniProgram(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            s_responses.put(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, response);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = request.getParams().getString("userName"); //填小程序原始id
            req.path = request.getParams().getString("path");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = request.getParams().getIntValue("miniprogramType");//可选打开 开发版，体验版和正式版
            // openId and transaction are set only when their keys are present; otherwise the
            // fields are left untouched.
            if (request.getParams().containsKey("openId"))
            {
                req.openId = request.getParams().getString("openId");
            }
            if (request.getParams().containsKey("transaction"))
            {
                req.transaction = request.getParams().getString("transaction");
            }
            checkRegisteredAppParams(request.getParams().getString("appId"), request.getParams().getBooleanValue("checkSignature"));
            getAPI().sendReq(req);
        });
    }

    /**
     * Returns the request parked in s_baseReq and then clears it, so each parked request is handed
     * out once. When nothing is parked, req is null.
     */
    public static void queryBaseReq(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            // The raw BaseReq is stored here, whereas the entry activities store the
            // req2JSONObject form.
            response.getRetValue().put("req", s_baseReq);
            s_baseReq = null;
            Utils.invokeEngine(response);
        });
    }

    /**
     * Answers the engine before opening WeChat, so the reply says nothing about whether the app
     * actually opened.
     */
    public static void openWXApp(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            Utils.invokeEngine(response);

            checkRegisteredAppParams(request.getParams().getString("appId"), request.getParams().getBooleanValue("checkSignature"));
            getAPI().openWXApp();
        });
    }

    /**
     * Replies with isInstalled, checked under the app id and signature flag from this request when
     * given.
     */
    public static void isWXAppInstalled(final String json)
    {
        ActivityManager.getInstance().getCurActivity().runOnUiThread(() ->
        {
            EngineRequest request = new EngineRequest(json);
            EngineResponse response = request.createResponse();
            JSONObject obj = response.getRetValue();

            checkRegisteredAppParams(request.getParams().getString("appId"), request.getParams().getBooleanValue("checkSignature"));
            obj.put("isInstalled", getAPI().isWXAppInstalled());
            Utils.invokeEngine(response);
        });
    }

    /**
     * Updates the shared settings used by getAPI. A null or empty appId keeps the stored id, while
     * checkSignature always replaces the flag. For example, a null appId with true keeps the old
     * id and sets the flag to true.
     */
    public static void checkRegisteredAppParams(String appId, boolean checkSignature)
    {
        if (appId != null && !appId.isEmpty())
        {
            s_appId = appId;
        }
        s_checkSignature = checkSignature;
    }

    /**
     * Delegates to Utils with the pending map. The entry activities call this after filling in a
     * response.
     */
    public static void responseWithCmdType(int cmdType)
    {
        Utils.responseWithCmdType(s_responses, cmdType);
    }

    /**
     * Looks up the pending response for a command type. The entry activities treat null as meaning
     * no listener.
     */
    public static EngineResponse getEngineResponseWithCmdType(int cmdType)
    {
        return Utils.getEngineResponseWithCmdType(s_responses, cmdType);
    }

    /**
     * App id for getAPI, set by registerApp or checkRegisteredAppParams. It stays null until
     * registerApp runs or a request supplies a non-empty id.
     */
    private static String s_appId;

    /**
     * Signature flag passed to createWXAPI; false until set.
     */
    private static boolean s_checkSignature;

    /**
     * Creates a new API object on every call from the current activity and the stored settings, so
     * a change to s_appId takes effect on the next call.
     */
    public static IWXAPI getAPI()
    {
        return WXAPIFactory.createWXAPI(getActivity(), s_appId, s_checkSignature);
    }

    /**
     * Copies the common request fields, then the extra fields of three request kinds. Any other
     * type yields only transaction, openId and type.
     */
    public static JSONObject req2JSONObject(BaseReq req)
    {
        JSONObject obj = new JSONObject();
        JSONUtils.put(obj, "transaction", req.transaction);
        JSONUtils.put(obj, "openId", req.openId);
        JSONUtils.put(obj, "type", req.getType());
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX)
        {
            // The cast relies on the type check above; each branch casts to the class that matches
            // its command type.
            ShowMessageFromWX.Req r = (ShowMessageFromWX.Req)req;
            JSONUtils.put(obj, "lang", r.lang);
            JSONUtils.put(obj, "country", r.country);
            // The nested message becomes a JSON object, or null when the request carries none.
            JSONUtils.put(obj, "message", WeixinUtils.mediaMessage2JSONObject(r.message));
        }
        else if (req.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX)
        {
            GetMessageFromWX.Req r = (GetMessageFromWX.Req)req;
            JSONUtils.put(obj, "username", r.username);
            JSONUtils.put(obj, "lang", r.lang);
            JSONUtils.put(obj, "country", r.country);
        }
        else if (req.getType() == ConstantsAPI.COMMAND_LAUNCH_BY_WX)
        {
            LaunchFromWX.Req r = (LaunchFromWX.Req)req;
            JSONUtils.put(obj, "messageAction", r.messageAction);
            JSONUtils.put(obj, "messageExt", r.messageExt);
            JSONUtils.put(obj, "lang", r.lang);
            JSONUtils.put(obj, "country", r.country);
        }
        return obj;
    }

    /**
     * Copies the text and metadata fields of a media message; the media object itself is not
     * converted.
     */
    public static JSONObject mediaMessage2JSONObject(WXMediaMessage message)
    {
        if (message == null)
        {
            return null;
        }
        JSONObject obj = new JSONObject();
        JSONUtils.put(obj, "sdkVer", message.sdkVer);
        JSONUtils.put(obj, "title", message.title);
        JSONUtils.put(obj, "description", message.description);
        JSONUtils.put(obj, "mediaTagName", message.mediaTagName);
        JSONUtils.put(obj, "messageAction", message.messageAction);
        JSONUtils.put(obj, "messageExt", message.messageExt);
        JSONUtils.put(obj, "type", message.getType());
        if (message.thumbData != null)
        {
            // The thumbnail bytes become a single line of Base64 text, because NO_WRAP leaves out
            // line breaks. A missing thumbnail leaves the key out.
            JSONUtils.put(obj, "thumbData", new String(Base64.encode(message.thumbData, Base64.NO_WRAP)));
        }
        return obj;
    }

    /**
     * Copies the five common reply fields plus the extra fields of six reply kinds. Any other type
     * gets only the common fields.
     */
    public static JSONObject resp2JSONObject(BaseResp resp)
    {
        JSONObject obj = new JSONObject();
        JSONUtils.put(obj, "errCode", resp.errCode);
        JSONUtils.put(obj, "errStr", resp.errStr);
        JSONUtils.put(obj, "transaction", resp.transaction);
        JSONUtils.put(obj, "openId", resp.openId);
        JSONUtils.put(obj, "type", resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE)
        {
            SubscribeMessage.Resp r = (SubscribeMessage.Resp)resp;
            JSONUtils.put(obj, "templateID", r.templateID);
            JSONUtils.put(obj, "scene", r.scene);
            JSONUtils.put(obj, "action", r.action);
            JSONUtils.put(obj, "reserved", r.reserved);
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
        {
            WXLaunchMiniProgram.Resp r = (WXLaunchMiniProgram.Resp)resp;
            JSONUtils.put(obj, "extMsg", r.extMsg);
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW)
        {
            WXOpenBusinessView.Resp r = (WXOpenBusinessView.Resp)resp;
            JSONUtils.put(obj, "extMsg", r.extMsg);
            JSONUtils.put(obj, "businessType", r.businessType);
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW)
        {
            WXOpenBusinessWebview.Resp r = (WXOpenBusinessWebview.Resp)resp;
            JSONUtils.put(obj, "resultInfo", r.resultInfo);
            JSONUtils.put(obj, "businessType", r.businessType);
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp r = (SendAuth.Resp)resp;
            JSONUtils.put(obj, "code", r.code);
            JSONUtils.put(obj, "state", r.state);
            JSONUtils.put(obj, "url", r.url);
            JSONUtils.put(obj, "lang", r.lang);
            JSONUtils.put(obj, "country", r.country);
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            PayResp r = (PayResp)resp;
            JSONUtils.put(obj, "prepayId", r.prepayId);
            JSONUtils.put(obj, "returnKey", r.returnKey);
            JSONUtils.put(obj, "extData", r.extData);
        }
        return obj;
    }

    /**
     * The current activity as ActivityManager reports it, used as the context for createWXAPI.
     */
    private static Activity getActivity()
    {
        return ActivityManager.getInstance().getCurActivity();
    }
    /**
     * Fills the delivery fields of a share request from the JSON. scene defaults to a chat session
     * when absent, and the other fields are set only when their keys exist.
     */
    private static void initSendMessageToWXReq(SendMessageToWX.Req req, EngineRequest request)
    {
        if (request.getParams().containsKey("transaction"))
        {
            req.transaction = request.getParams().getString("transaction");
        }
        if (request.getParams().containsKey("scene"))
        {
            req.scene = request.getParams().getInteger("scene");
        }
        else
        {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        if (request.getParams().containsKey("userOpenId"))
        {
            req.userOpenId = request.getParams().getString("userOpenId");
        }
        if (request.getParams().containsKey("openId"))
        {
            req.openId = request.getParams().getString("openId");
        }
    }
    /**
     * Common last step of every share: it attaches the message, applies the JSON's delivery fields
     * and app settings, and sends the request. The reply arrives under COMMAND_SENDMESSAGE_TO_WX.
     */
    private static void sendWXRequest(WXMediaMessage msg, EngineRequest request)
    {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        initSendMessageToWXReq(req, request);

        checkRegisteredAppParams(request.getParams().getString("appId"), request.getParams().getBooleanValue("checkSignature"));
        getAPI().sendReq(req);
    }

    /**
     * Decodes the image file, encodes it at the given quality for the message body, and compresses
     * the thumbnail file separately.
     */
    private static void sendImageMessage(String filepath, int quality, String thumbFilepath, EngineRequest request)
    {
        try
        {
            FileInputStream fs = new FileInputStream(filepath);
            Bitmap bmp = BitmapFactory.decodeStream(fs);
            fs.close();
            WXImageObject imgObj = new WXImageObject(Utils.bmpToByteArray(bmp, quality));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The bitmap is freed once its bytes have been copied into the image object.
            bmp.recycle();

            msg.thumbData = AndroidExclusiveUtils.compressByQuality(thumbFilepath);
            WeixinUtils.sendWXRequest(msg, request);
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file, answers the pending share with the exception's
            // message text.
            getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e.getLocalizedMessage());
            responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        }
    }

    /**
     * Builds a link message from url, title and description, with the thumbnail compressed from
     * the given file.
     */
    private static void sendWebMessage(EngineRequest request, String thumbFilepath)
    {
        try
        {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = request.getParams().getString("url");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = request.getParams().getString("title");
            msg.description = request.getParams().getString("description");

            msg.thumbData = AndroidExclusiveUtils.compressByQuality(thumbFilepath);
            WeixinUtils.sendWXRequest(msg, request);
        }
        catch (Exception e)
        {
            getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e.getLocalizedMessage());
            responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        }
    }

    /**
     * Builds a mini program card from the JSON fields. Unlike the other shares, the thumbnail is
     * decoded and re-encoded at quality 100 rather than passed to compressByQuality.
     */
    private static void sendMiniProgram(EngineRequest request, String thumbFilepath)
    {
        try
        {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = request.getParams().getString("webpageUrl");
            miniProgram.miniprogramType = request.getParams().getIntValue("miniprogramType");
            miniProgram.userName = request.getParams().getString("userName");
            miniProgram.path = request.getParams().getString("path");
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = request.getParams().getString("title");
            msg.description = request.getParams().getString("description");

            // A null thumbFilepath, which happens when neither thumb key was given, makes
            // FileInputStream throw, so the call ends in the exception reply.
            FileInputStream fs = new FileInputStream(thumbFilepath);
            Bitmap bmp = BitmapFactory.decodeStream(fs);
            fs.close();
            msg.thumbData = Utils.bmpToByteArray(bmp, 100);
            bmp.recycle();

            WeixinUtils.sendWXRequest(msg, request);
        }
        catch (Exception e)
        {
            getEngineResponseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).getRetValue().put("exception", e.getLocalizedMessage());
            responseWithCmdType(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        }
    }
}
