// Stand-in for the WindVane SDK (outside code): receives a plugin's success answer.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
