package core.share.app.voucher.support;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.sc.lazada.R;

/**
 * A bottom sheet dialog as wide as the screen; the subclass sets its content in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BottomDialog);
        // The window is adjusted after super has created it. MATCH_PARENT width with BOTTOM
        // gravity makes the sheet span the screen's foot.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
