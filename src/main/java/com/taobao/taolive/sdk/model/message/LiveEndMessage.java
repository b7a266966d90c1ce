package com.taobao.taolive.sdk.model.message;

/**
 * The system message that the live has ended.
 */
public class LiveEndMessage {
}
