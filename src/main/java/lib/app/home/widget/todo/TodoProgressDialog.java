/*
 * Builds its whole view in code in the constructor: a centred vertical layout holding a horizontal
 * bar and a percentage label, both drawn from the one progress value.
 */
package lib.app.home.widget.todo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows how far the to-do list is done after a task completes; a tap closes it.
 */
public class TodoProgressDialog extends Dialog {
    public final int progress;

    public TodoProgressDialog(Context context, int progress) {
        super(context);
        this.progress = progress;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not density-scaled units, so it looks smaller on denser
        // screens.
        content.setPadding(48, 48, 48, 48);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is read on a 0 to 100 scale, and the label shows the same number, so 75 gives a
        // three-quarters bar and "75%".
        bar.setMax(100);
        bar.setProgress(progress);
        content.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText(progress + "%");
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        // A tap on the content closes the dialog, as does a touch outside it.
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }
}
