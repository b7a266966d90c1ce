// Stand-in for the path router library (outside code), under the obfuscated name some callers
// use: f() and a() are getInstance(), a(String) is build(path), a(Class) is navigation(Class).
package c.c.a.a.d;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 f() {
        return INSTANCE;
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public Postcard a(String path) {
        return ARouter.getInstance().build(path);
    }

    public <T> T a(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }
}
