package common.kit.app.base.middleware.net;

/**
 * One uploaded file: where it can be read now.
 */
public class UploadResult {
    public String url;
}
