/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.Message: a message of a conversation (target) from
 * a sender, with its content and the time it was received.
 */
package io.rong.imlib.model;

public class Message {

    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long receivedTime;

    public Message(String targetId, String senderUserId, MessageContent content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        // Always the construction time here; RongCloud's Message also has setReceivedTime.
        this.receivedTime = System.currentTimeMillis();
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
