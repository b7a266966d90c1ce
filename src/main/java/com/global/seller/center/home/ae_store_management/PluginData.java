/*
 * The JSON shape of a plugin list: "result" holds tool entries whose string fields fastjson fills
 * by name. tags is checked for "new" and "hidden", and resId keys the bundled icon map.
 */
package com.global.seller.center.home.ae_store_management;

import java.io.Serializable;
import java.util.List;

public class PluginData implements Serializable{

    public List<PluginItemData> result;

    public static class PluginItemData implements Serializable {
        public String business;
        public String name;
        public String iconUrl;
        public String appkey;
        public String sortIndex;
        public String group;
        public String status;
        public String callbackUrl;
        public String tags;
        public String resId;
    }
}
