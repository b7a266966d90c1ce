// Stand-in for the WindVane SDK (outside code): receives a plugin's failure answer.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
