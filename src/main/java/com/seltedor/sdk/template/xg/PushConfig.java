/*
 * Configures the push library before use. It enables delivery through the phone makers' own push
 * channels, registers an app id and key for each of two such channels, and then starts the local
 * push service. The channel settings are written before the service starts.
 */
package com.seltedor.sdk.template.xg;

import android.content.Context;
import android.content.Intent;

import com.seltedor.sdk.push.LocalPushService;
import com.tencent.android.tpush.XGPushConfig;

public final class PushConfig
{
    public static void initConfigs(Context context)
    {
        // 开启多厂商推送通道
        XGPushConfig.enableOtherPush(context, true);

// ================================   小米配置区   ================================
        XGPushConfig.setMiPushAppId(context,         "#{XiaoMiAppId}");
        XGPushConfig.setMiPushAppKey(context,        "#{XiaoMiAppKey}");


// ================================   魅族配置区   ================================
        XGPushConfig.setMzPushAppId(context,         "#{MeizuAppId}");
        XGPushConfig.setMzPushAppKey(context,        "#{MeizuAppKey}");

        // 启动本地推送服务
        context.startService(new Intent(context, LocalPushService.class));
    }
}
