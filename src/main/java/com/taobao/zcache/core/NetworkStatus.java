/*
 * Network kinds, each with a fixed integer code from 0 for None to 3.
 */
package com.taobao.zcache.core;

/**
 * 网络类型
 * 
 *
 */
public enum  NetworkStatus {

  None(0),

  WiFi(1),

  SlowCellular(2),

  FastCellular(3);

  public final int value;

  NetworkStatus(int value) {
    this.value = value;
  }
}
