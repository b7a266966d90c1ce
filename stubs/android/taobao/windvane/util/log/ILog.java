// Stand-in for the maker's hybrid web container (outside code): a log sink.
package android.taobao.windvane.util.log;

public interface ILog {
    boolean isLogLevelEnabled(int level);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable t);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
