package com.taobao.taolive.sdk.model.common;

import java.util.Map;

/**
 * The signed-in user as announced to the room, with their identity marks (e.g. fanLevel).
 */
public class UserLevelAvatar {
    public String userid;
    public String nick;
    /**
     * Identity marks by name, such as fanLevel, each with a text value.
     */
    public Map<String, String> identify;
}
