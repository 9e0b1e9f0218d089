/*
 * Stand-in for RongCloud IM's io.rong.message.DiscussionNotificationMessage: a notice about a group
 * chat, with its type (the project reads 3 as a rename) and its extension (then the new name).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class DiscussionNotificationMessage extends MessageContent {

    private final int type;
    private final String extension;

    public DiscussionNotificationMessage(int type, String extension) {
        this.type = type;
        this.extension = extension;
    }

    public int getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }
}
