/*
 * Posts chat messages as system notifications. One process-wide instance keeps the context from
 * the first request. The public method takes a fixed title and the message text and hands them to
 * the private builder. On Android 8.0 and later the builder first registers a high-importance
 * channel and builds against it. It then attaches a click intent keyed by the notification id and
 * posts the notification under that same id.
 */
package com.bravivia.home.rongim;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bravivia.home.R;
import com.bravivia.home.rongim.db.Message;

/**
 * 通知栏.使用此类发生通知栏消息
 */

public class NotificationUtils {

    private static NotificationUtils mInstance = null;
    /**
     * Static and set only when the instance is first created, so contexts passed to later
     * getInstance calls are ignored.
     */
    private static Context mContext;

    private String channelId = "com.yopwork.taier"; //该渠道 ID 的值非常重要。因此，切记一定不要随意改动或者随机生成。
    private String channelName = "应用推送消息"; //该渠道名字，给用户看的

    /**
     * 获取实例
     */
    public static NotificationUtils getInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new NotificationUtils();
        }
        return mInstance;
    }


    /**
     * 显示通知--显示聊天消息
     *
     * @param message
     */
    public void showNotification(Message message, Intent nextIntent, int nId) {
        //发送消息通知
        String title = "侎佧"; //可用action中标题
        String contentText = message.getContent();//可用action中信息内容
        showNotification(mContext, title, contentText, nextIntent, null, nId);
    }

    /**
     * 创建通知渠道并返回对应的Builder
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder createNotificationChannel(NotificationManager notificationManager) {
        // Registering a channel whose id already exists does not add a second channel, so this can
        // run for every notification.
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(mContext, channelId);
        builder.setChannelId(channelId);
        return builder;
    }


    /**
     * 显示通知
     *
     * @param context        上下文
     * @param title          标题
     * @param content        内容
     * @param nextIntent     通知点击传入的intent，如果不需要传为null
     * @param messageContent 消息内容
     */
    private void showNotification(Context context, CharSequence title, CharSequence content,
                                  Intent nextIntent, String messageContent, int nId) {

        NotificationManager mNotificationManager;
        Notification.Builder builder;

        mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Older releases use the context-only builder, which has
        // no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = createNotificationChannel(mNotificationManager);
        } else {
            builder = new Notification.Builder(mContext);
        }

        //点击回来进入时，打开此Intent
        Intent notificationIntent;
        if (nextIntent == null) {
            //进入应用
            notificationIntent = null;
        } else {
            //进入指定的应用场景
            notificationIntent = nextIntent;
        }
        // nId doubles as the request code, so each id gets its own PendingIntent.
        // FLAG_CANCEL_CURRENT cancels an earlier matching one and creates a fresh one with the new
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nId,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A null or empty title falls back to the fixed app title.
        builder.setContentTitle(TextUtils.isEmpty(title) ? "侎佧" : title)
                .setContentText(content)//设置通知内容
                .setSmallIcon(R.drawable.ic_launcher)//设置通知小ICON
                .setContentIntent(pendingIntent)//设置通知点击之后跳转的intent
                .setAutoCancel(true)//设置点击之后通知被自动取消
                .setDefaults(Notification.DEFAULT_ALL);//使用默认的声音，默认振动，默认闪灯

        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification. For example, two
        // messages sent with nId 5 leave one entry showing the second.
        mNotificationManager.notify(nId, notification);
    }
}
