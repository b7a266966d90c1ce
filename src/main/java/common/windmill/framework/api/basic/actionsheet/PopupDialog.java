/*
 * Shows a given view as a dialog pinned to the bottom of the screen, full width, over a
 * transparent window background. The content and the window layout are applied inside show, so
 * setContentHeight takes effect only when it is called before show.
 */
package common.windmill.framework.api.basic.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows its content at the bottom of the screen, across its width.
 */
public class PopupDialog extends Dialog {
    private final View contentView;
    /**
     * WRAP_CONTENT by default; a pixel height or MATCH_PARENT can be set instead.
     */
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    @Override
    public void show() {
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Color 0 is fully transparent, which removes the default dialog frame behind the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, contentHeight);
        }
        super.show();
    }
}
