// Stand-in for the maker's native template engine (outside code): one entry of a notification: its type
// and the data it carries.
package lib.ui.render.engine.notification;

import com.alibaba.fastjson.JSONArray;

public class DXNotificationItem {
    public int type;
    public DataResult dataResult;

    public DXNotificationItem(int type, JSONArray data) {
        this.type = type;
        this.dataResult = new DataResult(data);
    }

    public static class DataResult {
        private final JSONArray data;

        public DataResult(JSONArray data) {
            this.data = data;
        }

        public JSONArray getData() {
            return data;
        }
    }
}
