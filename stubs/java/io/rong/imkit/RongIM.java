/*
 * Stand-in for RongCloud IM's io.rong.imkit.RongIM, the IM kit over RongIMClient (see there: all
 * state is kept in memory here). Opening a chat starts, in this app, the activity that answers
 * ACTION_VIEW on rong://<package>/conversation/private or .../conversation/discussion, with the
 * targetId and title as query parameters.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    /** This stand-in shows no users of its own, so it never asks the provider. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, "private", targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, "discussion", targetId, title);
    }

    private void startConversation(Context context, String type, String targetId, String title) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(targetId);
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type)
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void createDiscussion(String name, List<String> userIds, RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(name, userIds, callback);
    }

    public void getDiscussion(String id, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(id, callback);
    }

    public void addMemberToDiscussion(String id, List<String> userIds, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(id, userIds, callback);
    }

    public void removeMemberFromDiscussion(String id, String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeMemberFromDiscussion(id, userId, callback);
    }

    public void setDiscussionName(String id, String name, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(id, name, callback);
    }

    public void quitDiscussion(String id, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(id, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public interface UserInfoProvider {

        UserInfo getUserInfo(String userId);
    }
}
