// Stand-in for the messaging kit (outside code): which channels the app uses (-1 both, 0 or 1 that one).
package com.taobao.tao.messagekit.core;

public class MsgEnvironment {
    public static int environment = -1;
}
