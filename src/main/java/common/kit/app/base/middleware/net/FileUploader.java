package common.kit.app.base.middleware.net;

import android.text.TextUtils;

import com.global.seller.center.middleware.net.OssUploadResult;
import com.global.seller.center.middleware.net.OssUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a comma-separated list of local files ("http://jdylocal?" followed by the path) to the
 * file store; the results keep the list's order. Null when any file could not be stored.
 */
public class FileUploader {
    private static final String LOCAL_PREFIX = "http://jdylocal?";

    public static List<UploadResult> uploadFiles(String localUrls, String keyPrefix, boolean isPublic) {
        List<UploadResult> results = new ArrayList<>();
        // Splits on commas only. An empty text yields one empty entry, which is skipped below, so
        // an empty list is returned.
        for (String localUrl : localUrls.split(",")) {
            String path = localUrl.startsWith(LOCAL_PREFIX) ? localUrl.substring(LOCAL_PREFIX.length()) : localUrl;
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            List<OssUploadResult> uploaded = OssUploader.upload(path, keyPrefix, isPublic);
            if (uploaded == null || uploaded.isEmpty()) {
                // One failed file discards the results of the files already uploaded; the caller
                // sees only null.
                return null;
            }
            UploadResult result = new UploadResult();
            // Only the first result of each upload is kept.
            result.url = uploaded.get(0).url;
            result.uniqueName = uploaded.get(0).uniqueName;
            results.add(result);
        }
        return results;
    }
}
