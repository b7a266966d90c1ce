// Stand-in for the maker's hybrid web container (outside code): a log sink.
package android.taobao.windvane.util.log;

public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
