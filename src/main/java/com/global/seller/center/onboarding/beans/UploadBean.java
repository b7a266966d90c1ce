/*
 * Upload record with paths, id and status; status starts at 0, which none of the STATUS constants
 * equal.
 */
package com.global.seller.center.onboarding.beans;

import java.io.Serializable;

public class UploadBean implements Serializable {
    public static final int STATUS_INIT = 0X01;
    public static final int STATUS_SUCC = 0X02;
    public static final int STATUS_FAIL = 0X03;

    public String name;

    public String localPath;
    public String downloadURL;
    public String uploadId;

    public int status;
}
