// Stand-in for the cloud file-upload service (outside server that can't be had here): a file is "uploaded" by
// copying it into <gateway.dir>/oss/ (the same data folder the gateway stand-in reads) under the given
// key prefix; its url is the stored copy's file: URI. Without gateway.dir nothing is stored and null is returned.
package com.global.seller.center.middleware.net;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

public class OssUploader {

    public static List<OssUploadResult> upload(String path, String keyPrefix, boolean isPublic) {
        String dir = System.getProperty(Gateway.DIR_PROPERTY);
        if (dir == null) {
            return null;
        }
        File source = new File(path);
        File target = new File(new File(dir, "oss"), keyPrefix + source.getName());
        try {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        OssUploadResult result = new OssUploadResult();
        result.url = target.toURI().toString();
        result.uniqueName = target.getName();
        return Collections.singletonList(result);
    }
}
