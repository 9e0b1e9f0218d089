/*
 * Stand-in for RongCloud IM's io.rong.message.ImageMessage: the image message type (the project only tells it
 * apart from the others).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
