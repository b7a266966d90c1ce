package os;

import android.net.Uri;

/**
 * One navigation as the router's interceptors see it: the url about to be opened.
 */
public class NavRequest {

    /**
     * Public and mutable, so an interceptor can replace the url before it is opened.
     */
    public Uri uri;
}
