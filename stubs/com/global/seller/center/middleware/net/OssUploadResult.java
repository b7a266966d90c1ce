// Stand-in for the cloud file-upload service (outside server, see OssUploader): one uploaded file: its url and its
// name (object key) in the store.
package com.global.seller.center.middleware.net;

public class OssUploadResult {
    public String url;
    public String uniqueName;
}
