package com.taobao.taolive.sdk.model.message;

/**
 * A banner floating across the room.
 */
public class BiffMessage {
}
