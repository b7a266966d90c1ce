// Stand-in for the maker's page data model SDK (outside code; its data model under the obfuscated name
// the app uses): the parsed page answer that components come from.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;

public class a_2 {

    private final JSONObject data;

    public a_2(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
