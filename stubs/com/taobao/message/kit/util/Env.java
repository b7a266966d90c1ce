// Stand-in for the messaging kit (outside code): the keys its requests carry; the gateway client signs calls itself,
// so there are none to give.
package com.taobao.message.kit.util;

public final class Env {
    private Env() {
    }

    public static String getMtopAccessKey() {
        return null;
    }

    public static String getMtopAccessToken() {
        return null;
    }
}
