package com.bravivia.home.rongim;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.file.preview.LogUtils;
import com.bravivia.home.rongim.im.ConversationActivity;
import com.bravivia.home.rongim.im.ConversationEnterActivity_;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Turns incoming IM messages into one notification per conversation, with a count of unread
 * messages per targetId.
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private Long nId;

    private Context mContext;

    private long pushTime;

    public MyReceiveMessageListener(Context context) {
        this.mContext = context;
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // The received time of the first message in a conversation becomes that conversation's
        // notification id.
        pushTime = message.getReceivedTime();
        String content = getMsgContent(message.getContent());
        String targetId = message.getTargetId();
        String senderUserId = message.getSenderUserId();
        boolean sendNotificationResult = false;
        // Content is empty for message types getMsgContent does not map, so such messages never
        // produce a notification.
        if (!TextUtils.isEmpty(content)) {
            //判断是否为该会话推送消息
            //当前是否在聊天界面
            if (ConversationActivity.getInstance() == null ||
                    !ConversationActivity.getInstance().isFront ||
                    !targetId.equals(ConversationActivity.getInstance().targetId)) {
                //判断是否已有该会话推送消息
                nId = YopRongIMService.getInstance().getNId(targetId);
                // The first message of a conversation seeds the id with its time and resets the
                // count to 0; later ones reuse the stored id, so they replace the same
                // notification.
                if (nId == null) {
                    //---没有该会话推送消息--------------------------------------
                    nId = pushTime;
                    YopRongIMService.getInstance().addNId(targetId, nId);
                }//--有该会话推送消息则复用--------------

                // The count is raised before it is read below, so the first message reads 1 and
                // shows the text itself.
                YopRongIMService.getInstance().nIdNumAdd_1(targetId);//该会话推送消息数++

                //targetId和senderUserId不相同则为讨论组，否则为单聊
                UserInfo userInfo = YopRongIMService.getInstance().getUserInfo(senderUserId);
                // When targetId equals the sender, it is a one-to-one chat; otherwise it is a
                // discussion group.
                if (targetId.equals(senderUserId)) {
                    //单聊
                    LogUtils.showI("[===YopRongIMClient===]接收到融云单聊消息，fromUser ：" +
                            userInfo.getName() + "，content：" + content);
                    long nIdNum = YopRongIMService.getInstance().getNIdNum(targetId);
                    String msgContent;
                    // A count above 1 shows a summary instead of the text, e.g. three unread
                    // messages read "name 发来3条新消息".
                    if (nIdNum > 1) {
                        msgContent = userInfo.getName() + " 发来" + nIdNum + "条新消息";
                    } else {
                        msgContent = userInfo.getName() + "：" + content;
                    }
                    sendNotification(targetId, senderUserId, userInfo.getName(),
                            msgContent, (int) nId.longValue());
                } else {
                    //讨论组
                    //获取讨论组名称
                    RongIM.getInstance().getDiscussion(
                            message.getTargetId(),
                            new RongIMClient.ResultCallback<Discussion>() {
                                /**
                                 * 获取讨论组的回调
                                 * @param discussion 讨论组信息
                                 */
                                @Override
                                public void onSuccess(Discussion discussion) {
                                    // Runs after onReceived has returned; it reads the nId field
                                    // at that point, so a later message may already have changed
                                    // it.
                                    LogUtils.showI("[===YopRongIMClient===]接收到融云讨论组消息，fromUser ：" +
                                            discussion.getName() + "，content：" + content);
                                    //处理逻辑
                                    long nIdNum = YopRongIMService.getInstance().getNIdNum(targetId);
                                    String msgContent;
                                    if (nIdNum > 1) {
                                        msgContent = "[" + discussion.getName() + "] 收到"
                                                + nIdNum + "条新消息";
                                    } else {
                                        msgContent = "[" + discussion.getName() + "] "
                                                + userInfo.getName() + "：" + content;
                                    }
                                    sendNotification(targetId, senderUserId, discussion.getName(),
                                            msgContent, (int) nId.longValue());
                                }
                                /**
                                 * 获取讨论组失败或错误的回调。
                                 * @param errorCode 错误码。
                                 */
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            }
                    );
                }
                // Set right after the group lookup starts, not after it succeeds, so the default
                // notification is suppressed even if the lookup fails.
                sendNotificationResult = true;
            }
        } else if (message.getContent() instanceof DiscussionNotificationMessage) {
            DiscussionNotificationMessage disMsg = (DiscussionNotificationMessage) message.getContent();
            // Only type 3 (a rename, judging by the title refresh) updates the open chat title and
            // the chat list; every discussion notification still returns true.
            if (disMsg.getType() == 3) {
                String name = disMsg.getExtension();
                //聊天界面标题修改成讨论组名称
                if (ConversationActivity.getInstance() != null) {
                    ConversationActivity.getInstance().refreshChatTitle(name);
                }
                //刷新最新聊天列表
                MainActivityNeo.getInstance().refreshChatList();
            }
            // True means this listener has handled the message, so the library's default ring and
            // notification are skipped.
            sendNotificationResult = true;
        }
        return sendNotificationResult;
    }


    /**
     * 获取接收到消息的内容
     *
     * @param msgContent
     * @return
     */
    private String getMsgContent(MessageContent msgContent) {
        // Returns null for any type not listed, and for a text message it returns its own content.
        String content = null;
        if (msgContent instanceof TextMessage) {
            content = ((TextMessage) msgContent).getContent();
        } else if (msgContent instanceof ImageMessage) {
            content = "[图片]";
        } else if (msgContent instanceof FileMessage) {
            content = "[文件]";
        } else if (msgContent instanceof VoiceMessage) {
            content = "[语音]";
        } else if (msgContent instanceof LocationMessage) {
            content = "[位置]";
        } else if (msgContent instanceof RealTimeLocationStartMessage) {
            content = "[实时位置共享]";
        }
        return content;
    }

    /**
     * 发送消息通知
     *
     * @param targetId
     * @param senderUserId
     * @param title
     * @param msgContent
     */
    private void sendNotification(String targetId, String senderUserId, String title,
                                  String msgContent, int nId) {
        com.bravivia.home.rongim.db.Message noticeMsg = new com.bravivia.home.rongim.db.Message();
        // Keeps the first 15 chars and appends an ellipsis, e.g. a 20-char text shows 15 chars
        // plus "···".
        if (msgContent.length() > 15) {
            msgContent = msgContent.substring(0, 15) + "···";
        }
        noticeMsg.setContent(msgContent);
        //生成intent
        Intent nextIntent = ConversationEnterActivity_.intent(mContext)
                .targetId(targetId)
                .senderUserId(senderUserId)
                .title(title)
                .get();
        //发送聊天通知，显示传过来的消息
        NotificationUtils.getInstance(mContext).showNotification(noticeMsg, nextIntent, nId);
        //通知首页显示小红点
        MainActivityNeo.getInstance().showTabDotForRongIM();
    }
}
