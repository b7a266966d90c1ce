/*
 * Builds a user's 60 by 60 avatar image URL by appending the numeric user id as a query parameter.
 */
package com.zalnotra.live.fans.utils;

/**
 * Action utils
 */

public class ActionUtils {

    public static String getHeadImageUrl(long userId) {
        return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userId + "&width=60&height=60&type=sns";
    }
}
