// Stand-in for the maker's hybrid web container (outside code): receives a plugin's success answer.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
