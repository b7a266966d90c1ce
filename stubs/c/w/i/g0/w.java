// Stand-in for the maker's native template engine (outside code; obfuscated name of its call result):
// a = the result, a() = the error, b() = whether there was one.
package c.w.i.g0;

import com.taobao.android.dinamicx.DXError;

public class w<T> {
    public T a;
    private DXError error;

    public w(T result) {
        this.a = result;
    }

    public w(T result, DXError error) {
        this.a = result;
        this.error = error;
    }

    public DXError a() {
        return error;
    }

    public boolean b() {
        return error != null;
    }
}
