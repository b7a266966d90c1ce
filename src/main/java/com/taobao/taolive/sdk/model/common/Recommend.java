package com.taobao.taolive.sdk.model.common;

/**
 * The data of a recommend-publish answer.
 */
public class Recommend implements java.io.Serializable {
}
