// Stand-in for the maker's API gateway client (outside code): classes of error codes.
package mtopsdk.mtop.util;

public class ErrorConstant {
    public static final String ERRCODE_API_NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED";
    public static final String ERRCODE_NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    /** True for the client's network errors (no network, connection failed). */
    public static boolean g(String retCode) {
        return ERRCODE_NO_NETWORK.equals(retCode) || ERRCODE_NETWORK_ERROR.equals(retCode);
    }
}
