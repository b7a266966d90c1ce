/*
 * Describes a download outcome as an integer code, with constants for success and each kind of
 * failure. CommonSyncDownloader wraps an instance in its ErrorException. The code is fixed when
 * the object is built, while the message can be set or replaced at any time.
 */
package com.global.seller.center.foundation.plugin.dependency.download;

import java.io.Serializable;

public final class DownloadResult implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final String[] msgs = new String[]{
    };

    public String msg;
    public int code;
    public static final int ERROR_NET_WORK_DISCONNECTED = 10;
    public static final int ERROR_SDCARD_NOT_EXIST = 11;
    public static final int ERROR_NO_INITED = 0;
    public static final int ERROR_TASK_EXISTS = 1;
    public static final int ERROR_TASK_IS_NULL = 2;
    public static final int ERROR_URL_OR_PATH_IS_NULL = 3;
    public static final int ERROR_CONNECT_ERROR = 4;
    public static final int ERROR_SAVE_FILE_ERROR = 5;

    public static final int ERROR_IO_ERROR = 6;
    public static final int SUC_OPERATE = 7;
    public static final int ERROR_PARAM_IS_NULL = 8;
    public static final int ERROR_TASK_IS_DOWNLOADED = 9;


    public DownloadResult(int code) {
        super();
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A message set through setMsg takes precedence; otherwise the code is used as an index
        // into the shared msgs array.
        return msg != null ? msg : msgs[code];
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
