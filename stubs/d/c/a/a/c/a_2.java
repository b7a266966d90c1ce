// Stand-in for the path router library (outside code), under a second obfuscated name: i() is
// getInstance(), o(Class) is navigation(Class).
package d.c.a.a.c;

import com.alibaba.android.arouter.launcher.ARouter;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 i() {
        return INSTANCE;
    }

    public <T> T o(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }
}
