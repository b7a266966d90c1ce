// Stand-in for an obfuscated status-bar helper of the maker's UI kit (outside code): a(context)
// gives the status bar height in pixels.
package c.w.b0;

import android.content.Context;

public class b_2 {

    public static int a(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
