package com.taobao.taolive.sdk.model;

/**
 * One condition of a fan level reward.
 */
public class FansLevelCondition {
}
