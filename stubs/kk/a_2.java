// Stand-in for an outside thread helper under its obfuscated name (kk.a_2): u(Runnable) runs the task on the main thread.
package kk;

import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void u(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
