// Stand-in for the maker's file uploader SDK (outside code), under the obfuscated name its callers use: the
// uploader's environment (0 online, 1 prepare, 2 daily).
package c.y.b;

import android.content.Context;

public class b_2 {
    private int environment;

    public b_2(Context context) {
    }

    public void a(int environment) {
        this.environment = environment;
    }
}
