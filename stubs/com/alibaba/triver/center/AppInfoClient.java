// Stand-in for the mini-app engine (outside code): the host's proxy that fetches mini-app infos.
package com.alibaba.triver.center;

import com.alibaba.triver.request.appinfo.TriverAppModel;

import java.util.List;

public interface AppInfoClient {
    List<TriverAppModel> requestAppInfo(AppRequestParams requestParams);
}
