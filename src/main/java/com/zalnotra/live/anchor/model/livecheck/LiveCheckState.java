/*
 * Enumerates the results a live check can report, plus an error result and a value for a check not
 * yet started.
 */
package com.zalnotra.live.anchor.model.livecheck;

public enum LiveCheckState {
  /**
   * 糟糕状态
   */
  LZD_LIVE_CHECK_TERRIBLE,
  /**
   * 不稳定状态
   */
  LZD_LIVE_CHECK_UNSTABLE,
  /**
   * 很棒的状态
   */
  LZD_LIVE_CHECK_GOOD,
  /**
   * 检测错误状态, 意味着本次检测没有效果
   */
  LZD_LIVE_CHECK_ERROR,
  /**
   * 未开始检测状态
   */
  LZD_LIVE_CHECK_NONE
}
