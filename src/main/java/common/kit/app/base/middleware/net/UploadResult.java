package common.kit.app.base.middleware.net;

/**
 * One uploaded file: where it can be read now, and its name in the store.
 */
public class UploadResult {
    /**
     * Filled from the store's first result for the file.
     */
    public String url;
    public String uniqueName;
}
