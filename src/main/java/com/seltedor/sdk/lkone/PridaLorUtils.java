/*
 * Forwards engine calls for login, reporting, account switching, payment, exit, real-name and
 * custom actions to the channel held by ChannelFactory. Each channel result goes back to the
 * engine as a response built from the original request. run starts the factory before init
 * configures the channel with an app id and key read from manifest meta-data, so init depends on
 * ChannelFactory.run having happened. Every forwarded call serializes the request params to JSON,
 * and every listener parses the JSON result into the response before invoking the engine. Login
 * and pay keep their response in static fields; the other calls create theirs inside the callback.
 */
package com.seltedor.sdk.lkone;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.pridalor.ChannelFactory;
import com.pridalor.ChannelListener;
import com.pridalor.ParamsBuilder;

import java.util.Set;

public class PridaLorUtils {

    /**
     * Response for the most recent login call, filled in when the channel's login listener fires.
     */
    private static EngineResponse s_loginResponse;
    /**
     * Response for the most recent pay call, filled in by the pay listener.
     */
    private static EngineResponse s_payResponse;

    /**
     * Order matters here: the factory runs first, because init reads ChannelFactory.getChannel()
     * to configure it.
     */
    public static void run(Application application) {
        ChannelFactory.run(application);
        PridaLorUtils.init(application.getApplicationContext());
    }

    /**
     * Builds init params from manifest meta-data. LKONSDK_APP_ID and LKONSDK_APP_KEY are each
     * added only when the key is present and its value is non-empty.
     */
    public static void init(Context context) {
        if (ChannelFactory.getChannel() != null) {
            // Debug mode is switched on whenever a channel exists, with no condition attached.
            ChannelFactory.getChannel().setDebug(true);
        }
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        try {
            // GET_META_DATA is needed for metaData to be filled. If the package is not found, the
            // exception is swallowed and init goes ahead with an empty builder.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Set<String> keys = appInfo.metaData.keySet();
                if (keys.contains("LKONSDK_APP_ID")) {
                    String appId = appInfo.metaData.getString("LKONSDK_APP_ID", "");
                    if (!appId.equals("")) {
                        // Every "seltedor" occurrence is removed, e.g. "seltedor123" becomes "123".
                        paramsBuilder.setParams("appId", appId.replace("seltedor", ""));
                    }
                }
                if (keys.contains("LKONSDK_APP_KEY")) {
                    String appKey = appInfo.metaData.getString("LKONSDK_APP_KEY", "");
                    if (!appKey.equals("")) {
                        // The key gets the same removal as the app id before it is stored.
                        paramsBuilder.setParams("appKey", appKey.replace("seltedor", ""));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The init listener ignores its result, so the engine receives no reply for
        // initialization.
        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().init(context, paramsBuilder.build(), new ChannelListener() {
                @Override
                public void onResult(String data) {
                }
            });
        }
    }

    /**
     * When no channel exists, nothing is forwarded and the engine gets no login reply.
     */
    public static void login(String params) {
        EngineRequest request = new EngineRequest(params);
        // Stored before the channel call so that the listener, which may run later, fills this
        // response.
        s_loginResponse = request.createResponse();

        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().login(request.getParams().toJSONString(), new ChannelListener() {
                @Override
                public void onResult(String data) {
                    s_loginResponse.resetRetValue(JSON.parseObject(data));
                    Utils.invokeEngine(s_loginResponse);
                }
            });
        }
    }

    /**
     * Guarded like login: without a channel, no report is sent and no reply comes back.
     */
    public static void report(String params) {
        EngineRequest request = new EngineRequest(params);
        if (ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().report(request.getParams().toJSONString(), new ChannelListener() {
                @Override
                public void onResult(String data) {
                    // The response is created inside the callback, so each result sent by the
                    // channel gets a fresh response from this request.
                    EngineResponse response = request.createResponse();
                    response.resetRetValue(JSON.parseObject(data));
                    Utils.invokeEngine(response);
                }
            });
        }
    }

    /**
     * Requires a channel to exist, because getChannel() is used here without a null check.
     */
    public static void switchAccount(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().switchAccount(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String data) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(data));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Requires a channel. The response is kept in s_payResponse and filled with the channel's
     * result when the listener fires.
     */
    public static void pay(String params) {
        EngineRequest request = new EngineRequest(params);
        s_payResponse = request.createResponse();
        ChannelFactory.getChannel().pay(request.getParams().toJSONString(), new ChannelListener() {
                @Override
                public void onResult(String s) {
                    s_payResponse.resetRetValue(JSON.parseObject(s));
                    Utils.invokeEngine(s_payResponse);
                }
            });
    }

    /**
     * Forwards a payment check and relays the channel's JSON result as the response body. A
     * channel is required.
     */
    public static void checkPay(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().checkPay(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String s) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(s));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Same relay pattern for completing a payment; a channel is required.
     */
    public static void completePay(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().completePay(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String s) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(s));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Same relay pattern for exiting the game. What happens on exit is decided by the channel, and
     * this code only relays its result.
     */
    public static void exitGame(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().exitGame(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String data) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(data));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Generic pass-through: any params go to the channel's custom call, and its JSON result comes
     * back as the response.
     */
    public static void custom(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().custom(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String data) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(data));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Same relay pattern for the real-name call.
     */
    public static void realName(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().realName(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String data) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(data));
                Utils.invokeEngine(response);
            }
        });
    }

    /**
     * Same relay pattern for opening the real-name flow.
     */
    public static void openRealName(String params) {
        EngineRequest request = new EngineRequest(params);
        ChannelFactory.getChannel().openRealName(request.getParams().toJSONString(), new ChannelListener() {
            @Override
            public void onResult(String data) {
                EngineResponse response = request.createResponse();
                response.resetRetValue(JSON.parseObject(data));
                Utils.invokeEngine(response);
            }
        });
    }
}
