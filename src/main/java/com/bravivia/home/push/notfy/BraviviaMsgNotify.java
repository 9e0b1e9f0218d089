/*
 * Turns a JSON push payload into a system notification. messageNotifiShow reads the payload fields
 * and builds the notification, using a channel on Android O and later. It then looks taskType up
 * in TaskType, creates the listed BaseMsgType subclass by reflection and asks it for the target
 * intent. The intent is wrapped in a PendingIntent under the caller's id, which is also the
 * notification id, so a later message with the same id replaces the earlier one. Parse and
 * reflection errors are printed and swallowed.
 */
package com.bravivia.home.push.notfy;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BraviviaMsgNotify {

    private static String TAG = BraviviaMsgNotify.class.getSimpleName();
    /**
     * Maps a payload taskType to the BaseMsgType subclass that resolves its intent. Classes are
     * created with Class.forName(...).newInstance(), so each listed class needs an accessible
     * no-argument constructor and must extend BaseMsgType; several keys share MatterMsgType.
     */
    private static final String TaskType[][] = {{"attend", CheckWorkType.class.getName()},    // 签到
            {"announcement", AnnounceMsgType.class.getName()},      // 公告
            {"workReport", ReportMsgType.class.getName()},      // 工作报告
            {"arrange", MatterMsgType.class.getName()},         // 任务
            {"order", MatterMsgType.class.getName()},           // 订单
            {"approval", MatterMsgType.class.getName()},        // 审批
            {"discussion", DiscussionMsgType.class.getName()},  // 评论
            {"addComment", DiscussionMsgType.class.getName()},  // 回复
            {"progress", MatterMsgType.class.getName()},        // 进度
            {"customer", MatterMsgType.class.getName()},        // 客户
            {"opportunity", MatterMsgType.class.getName()},     // 商机
            {"remind", MatterMsgType.class.getName()},          // 提醒
            {"project", MatterMsgType.class.getName()},         // 项目
            {"apply", ApplyMsgType.class.getName()},            // 审批
            {"contact", ContactMsgType.class.getName()},        // 联系人
    };

    private static final String CHANNEL_ID="com.yopwork.app";
    private static final String CHANNEL_NAME="应用推送消息";

    /**
     * Registers the high-importance app channel and returns a builder bound to it, since on O and
     * later a notification needs a channel to be shown. Registering an existing channel id again
     * leaves that channel's settings unchanged.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification.Builder createNotificationChannel(Context mContext, NotificationManager notificationManager){
        NotificationChannel channel=new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(mContext,CHANNEL_ID);
        builder.setChannelId(CHANNEL_ID);
        return builder;
    }

	/**
	 * The id is used both as the PendingIntent request code and as the notification id. optString
	 * reads missing fields as empty strings; a malformed message throws JSONException, and nothing
	 * is posted.
	 */
	public static void messageNotifiShow(Context context , String message , int id){
        try {
            JSONObject msg = new JSONObject(message);

            String taskType = msg.optString("taskType");
            String operType = msg.optString("operType");
            String dataType = msg.optString("dataType");
            String dataId = msg.optString("dataId");
            String title = msg.optString("title") ;
            String content = msg.optString("alert");

            @SuppressWarnings("static-access")
			NotificationManager notificationManager = MainApplication.getInstance().getDefaultNotificationManager();
            Notification.Builder notifyBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyBuilder = createNotificationChannel(context,notificationManager);
            } else {
                notifyBuilder = new Notification.Builder(context);
            }
            Intent intent = null;
            PendingIntent pendingIntent = null;

            Bitmap largeIco = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            notifyBuilder.setWhen(System.currentTimeMillis())
                    .setTicker("bravivia")
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIco)
            ;
            // The alert field becomes the title, and the content text stays empty.
            notifyBuilder.setContentText("")
                    .setContentTitle(content)
            ;
            //声音，灯光
            int defaults = Notification.DEFAULT_LIGHTS;
            defaults |= Notification.DEFAULT_SOUND; //获取默认铃声

            notifyBuilder.setDefaults(defaults);

            String[] type = null ;
            // Nothing is posted when taskType is empty or matches no row.
            if ((type = hasTask(taskType)) != null){
                BaseMsgType baseTypeTask = (BaseMsgType) Class.forName(type[1]).newInstance() ;
                if (baseTypeTask != null){
                    baseTypeTask.setContext(context);

                    // Delete, complete and every other operType all call getPendingIntent with the
                    // same arguments, so operType does not change the target.
                    if (baseTypeTask.isDelete(operType)){       //删除
                        intent = baseTypeTask.getPendingIntent(dataType, dataId, taskType, title) ;
                    }else if (baseTypeTask.isFinish(operType)){     //完成
                        intent = baseTypeTask.getPendingIntent(dataType, dataId, taskType, title) ;
                    }else {     // 增加，更新

                        intent = baseTypeTask.getPendingIntent(dataType, dataId, taskType, title) ;
                    }
                    if (intent != null){
                        // The unique data URI makes each intent differ under Intent.filterEquals,
                        // so two messages with the same id do not share one PendingIntent through
                        // FLAG_UPDATE_CURRENT.
                        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                    }
                }

                if (intent != null){
                    pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }else {
                    pendingIntent = PendingIntent.getActivity(context, id, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notifyBuilder.setContentIntent(pendingIntent);

                notificationManager.notify(id, notifyBuilder.build());

                largeIco.recycle();
            }

        }catch (JSONException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	}

    /**
     * Returns the first row, in table order, whose key contains taskType as a substring; an exact
     * key such as "order" matches its own row. A null or empty taskType returns null.
     */
    private static String[] hasTask(String taskType){
        if (!TextUtils.isEmpty(taskType)){
            for (String task[] : TaskType){
                if (task[0].contains(taskType)) return task ;
            }
        }
        return null ;
    }

}
