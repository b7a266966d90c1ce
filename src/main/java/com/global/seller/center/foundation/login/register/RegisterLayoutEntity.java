/*
 * Describes one server-defined form field, parsed by fastjson from the registration init response;
 * nested Option, Action and Param types mirror selectable choices and their actions.
 */
package com.global.seller.center.foundation.login.register;

import java.io.Serializable;

public class RegisterLayoutEntity implements Serializable {

    /**
     * Submit code matches this against fixed keys such as email, password or agreement and ignores
     * other names.
     */
    public String name;
    /**
     * For agreement fields, this number rather than user input goes into the submitted agreement
     * array.
     */
    public int value;
    public String inputType;
    public boolean require;
    public String uiType;
    public String content;
    public Option[] options;

    public static class Option implements Serializable {
        public String label;
        public String value;
        public String description;
        public boolean selected;
        public Action[] action;

        public static class Action implements Serializable {
            public String actionName;
            public String target;
            public Param param;

            public static class Param implements Serializable {
                public String name;
                public int value;
                public boolean require;
                public String uiType;
                public String content;
            }
        }
    }

}
