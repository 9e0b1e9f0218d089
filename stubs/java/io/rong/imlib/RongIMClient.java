/*
 * Stand-in for RongCloud IM's io.rong.imlib.RongIMClient, a cloud IM service that can't be reached
 * here: it keeps the connection state, the group chats (discussions) and the unread counts in memory on this device.
 * Connecting succeeds at once for any non-empty token, which also stands for the user id; logging
 * out drops the connection at once. Callbacks and status changes are delivered on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Discussion> discussions = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String userId;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private int nextDiscussion = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized void logout() {
        userId = null;
        unread.clear();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    // Below: what io.rong.imkit.RongIM hands on.

    public void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                public void run() {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        userId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Stands for the IM server pushing a message to this device: the listener gets it on the main thread. */
    public void receive(final io.rong.imlib.model.Message message) {
        synchronized (this) {
            Integer count = unread.get(message.getTargetId());
            unread.put(message.getTargetId(), count == null ? 1 : count + 1);
        }
        final OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            post(new Runnable() {
                public void run() {
                    // The second argument is always 0 here; RongIMClient passes how many messages
                    // are still left to receive in the current batch.
                    listener.onReceived(message, 0);
                }
            });
        }
    }

    /** Stands for the same account connecting on another device. */
    public void kickedOffline() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    public synchronized void createDiscussion(String name, List<String> userIds, final CreateDiscussionCallback callback) {
        String creator = userId == null ? "" : userId;
        List<String> members = new ArrayList<>();
        members.add(creator);
        for (String id : userIds) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        // Ids come from a local counter, so they restart at discussion1 in each new process;
        // RongCloud's server assigns discussion ids.
        final String id = "discussion" + nextDiscussion++;
        discussions.put(id, new Discussion(id, name, creator, members));
        post(new Runnable() {
            public void run() {
                callback.onSuccess(id);
            }
        });
    }

    public synchronized void getDiscussion(String id, final ResultCallback<Discussion> callback) {
        final Discussion discussion = discussions.get(id);
        post(new Runnable() {
            public void run() {
                if (discussion != null) {
                    callback.onSuccess(discussion);
                } else {
                    callback.onError(ErrorCode.NOT_IN_DISCUSSION);
                }
            }
        });
    }

    public synchronized void addMemberToDiscussion(String id, List<String> userIds, OperationCallback callback) {
        Discussion discussion = discussions.get(id);
        if (discussion != null) {
            for (String member : userIds) {
                if (!discussion.getMemberIdList().contains(member)) {
                    discussion.getMemberIdList().add(member);
                }
            }
        }
        answer(discussion != null, callback);
    }

    public synchronized void removeMemberFromDiscussion(String id, String userId, OperationCallback callback) {
        Discussion discussion = discussions.get(id);
        answer(discussion != null && discussion.getMemberIdList().remove(userId), callback);
    }

    public synchronized void setDiscussionName(String id, String name, OperationCallback callback) {
        Discussion discussion = discussions.get(id);
        if (discussion != null) {
            discussion.setName(name);
        }
        answer(discussion != null, callback);
    }

    public synchronized void quitDiscussion(String id, OperationCallback callback) {
        // Quitting deletes the whole discussion in this stub, for every member; in RongCloud only
        // the current user leaves and the discussion stays for the others.
        answer(discussions.remove(id) != null, callback);
    }

    /** The messages delivered by receive() whose conversation has not been opened since. */
    public synchronized void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        final int count = total;
        post(new Runnable() {
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    /** Opening a conversation reads its messages. */
    public synchronized void clearMessagesUnreadStatus(String targetId) {
        unread.remove(targetId);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        final ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            post(new Runnable() {
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    private void answer(final boolean ok, final OperationCallback callback) {
        post(new Runnable() {
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_IN_DISCUSSION);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * Only three states here; the SDK's ConnectionStatus also has states such as CONNECTING
         * and NETWORK_UNAVAILABLE, which this stub never reports.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {

        /** Returns true when the listener has handled the message itself. */
        boolean onReceived(io.rong.imlib.model.Message message, int left);
    }

    /**
     * Only two codes here, each with message text and no number; the SDK's ErrorCode has many
     * more, each with a numeric value from getValue().
     */
    public enum ErrorCode {
        PARAMETER_ERROR("parameter error"),
        NOT_IN_DISCUSSION("not in discussion");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class CreateDiscussionCallback {

        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {

        /** Never called here: every non-empty token is taken. */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
