// Stand-in for the mini-app engine (outside code): one mini-app info answer, or the failure for it.
package com.alibaba.triver.request.appinfo;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TriverAppModel extends AppModel implements Serializable {
    public boolean success = true;
    public String errorCode;
    public String errorMsg;
    public JSONObject extInfo;
    private AppInfoModel appInfoModel;

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }
}
