/*
 * Declares an empty interface in the stack package with no methods.
 */
package com.taobao.qianniu.qap.stack;

public interface QAPAppPageStackInterface {
}
