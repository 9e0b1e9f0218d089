/*
 * Stand-in for RongCloud IM's io.rong.message.FileMessage: the file message type (the project only tells it
 * apart from the others).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {
}
