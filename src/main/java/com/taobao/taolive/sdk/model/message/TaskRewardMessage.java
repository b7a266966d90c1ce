package com.taobao.taolive.sdk.model.message;

/**
 * A reward for a finished room task.
 */
public class TaskRewardMessage {
}
