/*
 * Enumerates the animation kinds that page routing can use.
 */
package com.taobao.windmill.bundle.container.router;

public enum  AnimType {
    PUSH,
    POP,
    NULL,
    SECOND_FLOOR
}
