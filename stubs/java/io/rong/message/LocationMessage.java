/*
 * Stand-in for RongCloud IM's io.rong.message.LocationMessage: the location message type (the project only tells it
 * apart from the others).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
