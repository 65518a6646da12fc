/*
 * Bridges engine requests for video ads to an ad channel. Each request string is parsed into an
 * EngineRequest, and getADChannelBy picks a channel from its optional "channel" parameter. The
 * channel's asynchronous JSON result is then sent back to the engine as a response built from the
 * same request. Preloading and showing share this flow and differ only in the channel call and the
 * failure action name.
 */
package com.seltedor.sdk.lkone;

import com.alibaba.fastjson.JSON;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.pridalor.ADChannel;
import com.pridalor.ADChannelFactory;
import com.pridalor.ChannelListener;

import java.util.ArrayList;

public class LKOneAdSdkUtils {
    /**
     * Replies with the registered channel names and their count. For example, two names give count
     * 2 and a channels list holding both.
     */
    public static void getAdChannels(String params) {
        Utils.invokeEngineExpress(params, (request, response) -> {
            ArrayList<String> channels = ADChannelFactory.getChannelNameList();
            // Resets the return value first, so the reply holds just count and channels.
            response.resetRetValue();
            response.getRetValue().put("count", channels.size());
            response.getRetValue().put("channels", channels);
            return false;
        });
    }

    /**
     * The requested name is used only when it is non-empty and the factory returns a channel for
     * it. Otherwise the active channel is used, so callers still check the result for null.
     */
    private static ADChannel getADChannelBy(EngineRequest request) {
        String channel = "";
        if (request.getParams().containsKey("channel")) {
            channel = request.getParams().getString("channel");
        }
        ADChannel defaultAdChannel = ADChannelFactory.getActiveChannel();
        if (!channel.isEmpty()
                && ADChannelFactory.getChannel(channel) != null) {
            defaultAdChannel = ADChannelFactory.getChannel(channel);
        }
        return defaultAdChannel;
    }

    /**
     * Sends the full request params to the channel as JSON. The reply reaches the engine later
     * through the listener, not when this method returns.
     */
    public static void preloadVideoAd(String params) {
        EngineRequest request = new EngineRequest(params);
        ADChannel adChannel = LKOneAdSdkUtils.getADChannelBy(request);
        EngineResponse response = request.createResponse();
        if (adChannel != null) {
            adChannel.preloadVideo(request.getParams().toJSONString(), new ChannelListener() {
                @Override
                public void onResult(String data) {
                    // The channel's JSON result becomes the whole response body. The caller's
                    // extra value, when present, is echoed back unchanged alongside it.
                    response.resetRetValue(JSON.parseObject(data));
                    if (request.getParams().containsKey("extra")) {
                        response.getRetValue().put("extra", request.getParams().get("extra"));
                    }
                    Utils.invokeEngine(response);
                }
            });
        } else {
            // With no channel resolved, the method replies at once with a failure whose type, msg
            // and action keys match a channel-style result.
            response.resetRetValue();
            response.getRetValue().put("type", "advideo");
            response.getRetValue().put("msg", "adchannel is nil");
            response.getRetValue().put("action", "advideoloaderfailed");
            Utils.invokeEngine(response);
        }
    }

    /**
     * Same flow as preloadVideoAd, but it calls showVideo, and the failure reply uses action
     * advideofailed instead of advideoloaderfailed.
     */
    public static void showVideoAd(String params) {
        EngineRequest request = new EngineRequest(params);
        ADChannel adChannel = LKOneAdSdkUtils.getADChannelBy(request);
        EngineResponse response = request.createResponse();
        if (adChannel != null) {
            adChannel.showVideo(request.getParams().toJSONString(), new ChannelListener() {
                @Override
                public void onResult(String data) {
                    response.resetRetValue(JSON.parseObject(data));
                    if (request.getParams().containsKey("extra")) {
                        response.getRetValue().put("extra", request.getParams().get("extra"));
                    }
                    Utils.invokeEngine(response);
                }
            });
        } else {
            response.resetRetValue();
            response.getRetValue().put("type", "advideo");
            response.getRetValue().put("msg", "adchannel is nil");
            response.getRetValue().put("action", "advideofailed");
            Utils.invokeEngine(response);
        }
    }
}
