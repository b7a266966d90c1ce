// Stand-in for the mini-app engine (outside code): one mini-app info answer (an app model), or the failure for it.
package com.alibaba.triver.request.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public class TriverAppModel extends AppModel {
    public boolean success = true;
    public String errorCode;
    public String errorMsg;
    public JSONObject extInfo;
    /** What the failure page shows: its text, button, logo, and where a failed app may go instead. */
    public String errorInfo;
    public String errorSubInfo;
    public String errorLogo;
    public String buttonText;
    public String buttonUrl;
    public String downgradeUrl;

    /** The app's id; an answer that names none is the app its info is of. */
    @Override
    public String getAppId() {
        String appId = super.getAppId();
        return appId == null && getAppInfoModel() != null ? getAppInfoModel().getAppId() : appId;
    }
}
