package com.desgemini.mini_media_common;

import com.taobao.windmill.module.base.Status;

/**
 * The media bridges' result statuses: the mini-app bridges' own (Status), under the names the
 * other container's media code uses.
 */
public class MiniMediaStatus {
    /**
     * The same Status objects, so comparisons with Status values hold.
     */
    public static final Status PARAM_ERR = Status.PARAM_ERR;
    public static final Status NOT_SUPPORTED = Status.NOT_SUPPORTED;
    public static final Status NO_PERMISSION = Status.NO_PERMISSION;
}
