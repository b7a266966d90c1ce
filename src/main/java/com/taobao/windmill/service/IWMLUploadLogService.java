/*
 * Declares uploading a log file described by string key/value parameters.
 */
package com.taobao.windmill.service;

import android.content.Context;

import java.util.Map;

public interface IWMLUploadLogService {

    void uploadLogFile(Context context, Map<String, String> param);
}
