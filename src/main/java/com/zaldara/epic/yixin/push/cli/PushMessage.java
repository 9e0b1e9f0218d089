package com.zaldara.epic.yixin.push.cli;

/**
 * A message of the old push channel, passed to PushMessageFilter/PushMessageListener. No caller
 * reads anything from it.
 */
public class PushMessage {
}
