/*
 * Schedules local notifications from an Android service. Static entry points run engine requests
 * on the UI thread, encode each command as intent extras and start the service, and onStartCommand
 * acts on those commands. A send command creates a Timer that posts a notification after a delay,
 * either once or at a fixed period. Timers are kept in s_timers under their tag or a generated key
 * so that clean commands can cancel them. onCreate sets up s_timers, s_notificationManager and the
 * notification channels before any command is handled. Tapping a notification sends a broadcast to
 * LocalMessageReceiver carrying the userInfo string.
 */
package com.seltedor.sdk.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.push.receiver.LocalMessageReceiver;
import com.seltedor.shield.activity.ActivityManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地通知推送服务
 */
public final class LocalPushService extends Service {
    /**
     * Channel used for scheduled notifications; the foreground notification uses a separate
     * channel.
     */
    private static final String s_channelId = "shield-local-push";

    /**
     * Counter for the keys of untagged timers. It rises with each untagged task and is not reset
     * by a clean.
     */
    private static long s_autoKey = 0L;

    /**
     * Last notification id handed out. It is incremented before each post, so the first id is 1.
     */
    private static int s_notificationId = 0;

    // 按标签保存的定时推送任务
    static HashMap<String, Timer> s_timers;

    /**
     * Set in onCreate and later used from timer threads when posting.
     */
    private static NotificationManager s_notificationManager = null;

    /**
     * 启动推送服务
     *
     * @param params param no use
     */
    public static void start(String params) {
        // Uses the current activity to start the service. Starting a service that is already
        // running just delivers another start command to it.
        Utils.invokeEngineExpressOnUiThread(params, (request, response) -> {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, LocalPushService.class);
            activity.startService(intent);
            return false;
        });
    }

    /**
     * 停止推送服务
     *
     * @param params param no use
     */
    public static void stop(String params) {
        Utils.invokeEngineExpressOnUiThread(params, (request, response) -> {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, LocalPushService.class);
            activity.stopService(intent);
            return false;
        });
    }

    /**
     * 清除推送
     *
     * @param params param no use
     */
    public static void cleanAllNotification(String params) {
        Utils.invokeEngineExpressOnUiThread(params, (request, response) -> {
            Activity activity = getActivity();
            // Removes posted notifications at once, then sends a clean command so pending timers
            // stop as well.
            NotificationManager manager = (NotificationManager) (activity.getSystemService(NOTIFICATION_SERVICE));
            manager.cancelAll();

            Intent intent = new Intent(activity, LocalPushService.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("clean", true);
            activity.startService(intent);
            return false;
        });
    }

    public static void cleanNotificationWithKey(String params) {
        Utils.invokeEngineExpressOnUiThread(params, (request, response) -> {
            Activity activity = getActivity();
            NotificationManager manager = (NotificationManager) (activity.getSystemService(NOTIFICATION_SERVICE));
            manager.cancelAll();

            Intent intent = new Intent(activity, LocalPushService.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The service removes and cancels just the timer stored under this tag.
            intent.putExtra("cleanWithKey", true);
            intent.putExtra("tag", request.getParams().getString("tag"));
            activity.startService(intent);
            return false;
        });
    }

    /**
     * 增加推送任务
     *
     * @param params 增加推送参数列表，包含：
     *               delayTime 延后推送毫秒数，
     *               period 推送间隔时间，-1表示不重复
     *               contentTitle 推送标题
     *               contentText 推送内容
     *               userInfo 附加信息
     */
    public static void addNotification(String params) {
        // fastjson's getIntValue and getLongValue return 0 for missing keys. So a request without
        // a period gives period 0, which onStartCommand schedules as a one-shot task.
        Utils.invokeEngineExpressOnUiThread(params, (request, response) -> {
            Activity activity = getActivity();
            Intent intent = createIntent(request.getParams().getIntValue("delayTime"),
                    request.getParams().getLongValue("period"),
                    request.getParams().getString("contentTitle"),
                    request.getParams().getString("contentText"),
                    request.getParams().getString("tag"),
                    request.getParams().getString("userInfo"));
            activity.startService(intent);
            return false;
        });
    }

    @Override
    public void onCreate() {
        // Each service creation starts with an empty map, so timers from an earlier instance are
        // not carried over.
        s_timers = new HashMap<>();

        s_notificationManager = (NotificationManager)(getSystemService(NOTIFICATION_SERVICE));

        // Notification channels exist only on API 26 and later. Older versions skip both channels
        // and the foreground start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // 创建消息通道
            NotificationChannel channel =new NotificationChannel(s_channelId, "Message", NotificationManager.IMPORTANCE_HIGH);

            // 屏蔽震动
            channel.enableVibration(false);
            // Because vibration is disabled on this channel, notifications posted to it on API 26
            // and later do not vibrate, even though createNotification sets a vibrate pattern.
            long[] pattern = {0};
            channel.setVibrationPattern(pattern);
            s_notificationManager.createNotificationChannel(channel);

            // 启动系统前台服务
            NotificationChannel fChannel =new NotificationChannel("shield-fixed-40", "App Service", NotificationManager.IMPORTANCE_DEFAULT);
            s_notificationManager.createNotificationChannel(fChannel);
            Notification notification = new NotificationCompat.Builder(this, "shield-fixed-40").build();
            // Promotes the service to the foreground with an empty notification on the second
            // channel, id 4.
            startForeground(4,  notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base return value is kept as the restart mode. A null intent, as on a sticky
        // restart, carries no command, so nothing else is done.
        int retVal = super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            return retVal;
        }

        boolean isSendNotification = intent.getBooleanExtra("send", false);
        boolean isClean = intent.getBooleanExtra("clean", false);
        boolean isCleanWithKey = intent.getBooleanExtra("cleanWithKey", false);
        // The flags are checked in the order clean, cleanWithKey, send, and only the first true
        // one is acted on.
        if (isClean) {
            for (Timer value : s_timers.values()) {
                value.cancel();
            }
            s_timers.clear();
        }
        else if (isCleanWithKey) {
            String mapKey = intent.getStringExtra("tag");
            Timer timer = s_timers.remove(mapKey);
            if (timer != null) {
                timer.cancel();
            }
        }
        else if (isSendNotification) {
            // The defaults mean a missing period is treated as -1, a one-shot task, and a missing
            // delay fires immediately.
            long period = intent.getLongExtra("period", -1L);
            final int delayTime = intent.getIntExtra("delayTime", 0);
            final String tag = intent.getStringExtra("tag");
            // Each task gets its own Timer and therefore its own thread, so cancelling one leaves
            // the others running.
            Timer timer = new Timer();
            // 非正的间隔按不重复处理
            if (period > 0L) {
                // Repeats every period ms after the first delay. For example, a delay of 5000 and
                // a period of 60000 fire at 5 s, 65 s, 125 s and so on.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's thread, and the captured intent supplies the title,
                        // text and userInfo.
                        sendNotification(intent);
                    }
                }, delayTime, period);
            }
            else {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendNotification(intent);
                        // One-shot: ends the timer's thread once it has fired.
                        timer.cancel();
                    }
                }, delayTime);
            }

            // Tagged tasks can be cancelled by tag; a new task with the same tag cancels the old
            // one. Untagged ones get an auto key and are only cancelled by a full clean.
            if (tag != null && !tag.equals("")) {
                // put returns the timer previously stored for this tag, which is cancelled so that
                // only the newest task remains.
                Timer replaced = s_timers.put(tag, timer);
                if (replaced != null) {
                    replaced.cancel();
                }
            }
            else {
                // Keys run ______0______, ______1______ and so on, so no two untagged tasks share
                // a key while the counter lasts.
                s_timers.put("______" + s_autoKey + "______", timer);
                s_autoKey += 1;
            }
        }

        return retVal;
    }

    @Override
    public void onDestroy() {
        // Timers are not restored when the service starts again, so they all end here.
        for (Timer value : s_timers.values()) {
            value.cancel();
        }
        s_timers.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }

    private void sendNotification(Intent intent) {
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");
        // userInfo may be null when the caller gave none, and createNotification handles that
        // case.
        String userInfo = intent.getExtras().getString("userInfo");
        createNotification(contentTitle, contentText, userInfo);
    }

    private static void createNotification(String title, String text, String userInfo) {
        Activity activity = getActivity();
        // Each notification's id is its PendingIntent's request code, so each tap keeps its own userInfo.
        int notificationId = ++s_notificationId;
        // The broadcast carries userInfo only when it is non-null.
        Intent intent = new Intent(activity, LocalMessageReceiver.class);
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userInfo", userInfo);
            intent.putExtras(bundle);
        }
        // 点击通知栏之后启动对应意图
        PendingIntent pi = PendingIntent.getBroadcast(activity, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;
        // Before API 26 the builder is created without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(activity, s_channelId);
        } else {
            builder = new NotificationCompat.Builder(activity);
        }

        Resources resources = activity.getResources();

        // 获取资源ID
        int icon = resources.getIdentifier(
                "app_icon", "mipmap", activity.getPackageName());

        // Both icons are looked up by name at runtime, so app_icon and ic_launcher must exist as
        // mipmap resources of the host package.
        int largeIcon = resources.getIdentifier(
                "ic_launcher", "mipmap", activity.getPackageName());

        builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), largeIcon))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        // This pattern only takes effect before API 26; from API 26 the channel settings apply
        // instead.
        builder.setVibrate(new long[]{1000, 500, 2000}); // 震动
        Notification notification = builder.build();

        // Posted through the manager set in onCreate, from whichever thread is running the timer.
        s_notificationManager.notify(notificationId, notification);
    }

    /**
     * Packs a send command. Each field becomes an extra that onStartCommand and sendNotification
     * read back by the same key.
     */
    private static Intent createIntent(int delayTime, long period, String contentTitle, String contentText, String tag, String userInfo) {
        Intent intent = new Intent(getActivity(), LocalPushService.class);
        intent.putExtra("send", true);
        intent.putExtra("delayTime", delayTime);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("contentText", contentText);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("period", period);
        intent.putExtra("tag", tag);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns the activity tracked by ActivityManager. Every static entry point, createIntent and
     * createNotification depend on it to obtain a context.
     */
    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }
}
