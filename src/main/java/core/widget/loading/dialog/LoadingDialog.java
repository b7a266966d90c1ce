package core.widget.loading.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog shown while a request runs; it can't be cancelled by touching outside.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        // Only touches outside the dialog are ignored; whether the back key cancels is left at the
        // dialog's default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The text is resolved through the dialog's own context, so it follows that context's
     * configuration.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }
}
