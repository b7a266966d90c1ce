package scan;

/**
 * Match this request code in onActivityResult when the scan page returns.
 */
public class ScanConstant {

    /** Request code of the scan page started for its result. */
    public static final int REQUEST_SCAN = 1001;
}
