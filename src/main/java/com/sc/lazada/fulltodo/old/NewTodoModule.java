package com.sc.lazada.fulltodo.old;

import java.io.Serializable;
import java.util.ArrayList;

public class NewTodoModule implements Serializable {
    public class BizContext implements Serializable {
        public boolean verified;
    }

    public class TodoItem implements Serializable {
        public class BizData implements Serializable {
            public String url;
            /**
             * Holds a JSON string whose "url" field the card prefers over the plain url field.
             */
            public String page; // 无线的链接 json化
            public String appkey;
            public String extraData;
        }

        public String icon;
        public String type;
        public String title;
        public String detail;
        public String eventName;
        public String appClickableTips; // 不可点击时的toast文案
        public boolean clickable;
        /**
         * Spelling kept as is because it has to match the response field name for parsing.
         */
        public boolean hasCompeleted;
        public BizData bizData;
    }
    public BizContext context;
    public ArrayList<TodoItem> data;
}
