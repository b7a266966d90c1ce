package app.scan.code.plugin.api;

/**
 * Request code of a barcode scan started for a result.
 */
public class ScanConstants {
    /**
     * Must differ from any other request code used by the same Activity.
     */
    public static final int REQUEST_CODE = 0x5c01;
}
