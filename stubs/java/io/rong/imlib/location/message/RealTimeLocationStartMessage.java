/*
 * Stand-in for RongCloud IM's io.rong.imlib.location.message.RealTimeLocationStartMessage: the
 * "live location sharing started" message type (the project only tells it apart from the others).
 */
package io.rong.imlib.location.message;

import io.rong.imlib.model.MessageContent;

public class RealTimeLocationStartMessage extends MessageContent {
}
