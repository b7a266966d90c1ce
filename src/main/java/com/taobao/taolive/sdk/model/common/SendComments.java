package com.taobao.taolive.sdk.model.common;

/**
 * The data of a comment-publish answer.
 */
public class SendComments implements java.io.Serializable {
}
