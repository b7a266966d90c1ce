// Stand-in for the maker's hybrid web container (outside code): the plain error page shown over a web view.
package android.taobao.windvane.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WebErrorView extends FrameLayout {
    public WebErrorView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Network error");
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
