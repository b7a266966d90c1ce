package scan;

/**
 * Request code of a barcode scan; its result comes back under "SCAN_RESULT".
 */
public class ScanRequests {
    /**
     * Pass this as the request code and match it in onActivityResult.
     */
    public static final int SCAN = 0x0000c0de;
}
