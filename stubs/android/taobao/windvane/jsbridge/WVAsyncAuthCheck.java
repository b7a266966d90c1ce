// Stand-in for the maker's hybrid web container (outside code): an asynchronous permission check of a bridge call.
package android.taobao.windvane.jsbridge;

public interface WVAsyncAuthCheck {

    interface AsyncAuthCheckCallBack {
        void callBackSuccess(String id, WVCallMethodContext callContext);

        void callBackFail(String id, WVCallMethodContext callContext);
    }

    /** Returns true when this check took over the call (it answers through the callback). */
    boolean AsyncapiAuthCheck(String url, WVCallMethodContext context, AsyncAuthCheckCallBack callBack);
}
