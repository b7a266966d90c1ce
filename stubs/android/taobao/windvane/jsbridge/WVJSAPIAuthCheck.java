// Stand-in for the maker's hybrid web container (outside code): a synchronous permission check of a bridge call.
package android.taobao.windvane.jsbridge;

public interface WVJSAPIAuthCheck {
    boolean apiAuthCheck(String url, String obj, String method, String params);
}
