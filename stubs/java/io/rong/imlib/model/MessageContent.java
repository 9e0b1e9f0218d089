/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent: the base of the message types.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
