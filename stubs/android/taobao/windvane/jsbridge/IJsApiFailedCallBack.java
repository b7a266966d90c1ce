// Stand-in for the maker's hybrid web container (outside code): receives a plugin's failure answer.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
