/*
 * Declares an empty interface with no methods of its own.
 */
package com.taobao.windmill.rt.module;

public interface RequestPermission {
}
