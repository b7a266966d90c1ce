// Stand-in for the OSS file-upload service (outside server, see OssUploader): one uploaded file.
package com.global.seller.center.middleware.net;

public class OssUploadResult {
    public String url;
}
