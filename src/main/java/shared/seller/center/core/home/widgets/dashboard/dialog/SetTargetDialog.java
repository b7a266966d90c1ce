/*
 * Shows an input dialog prefilled with the current target and, on OK, sends the trimmed number
 * through NetUtil, reporting the outcome in a toast. The dialog and its EditText are built on the
 * first show() and reused after that, so later shows keep whatever the user last typed.
 */
package shared.seller.center.core.home.widgets.dashboard.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import shared.seller.center.core.home.R;

/**
 * Lets the seller set a revenue target for the campaign: the number entered is sent to
 * mtop.lazada.lsms.dashboard.target.set; an empty entry is not sent.
 */
public class SetTargetDialog {

    public static final String API_SET_TARGET = "mtop.lazada.lsms.dashboard.target.set";

    public final Context context;
    public final String target;
    public AlertDialog dialog;
    public EditText input;

    public SetTargetDialog(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public void show() {
        if (dialog == null) {
            input = new EditText(context);
            // Opens a numeric keyboard that allows a decimal point, so values like 1500.50 can be
            // typed.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setText(target);
            // The OK handler reads the field when tapped, not when the dialog is built, and trims
            // spaces before calling submit; cancel only closes the dialog.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.lazada_dashboard_set_target)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (d, which) -> submit(input.getText().toString().trim()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        dialog.show();
    }

    public void submit(String value) {
        // Null or empty input sends nothing and shows no toast; from the dialog, that includes
        // input made only of spaces, which the trim empties.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("target", value);
        NetUtil.request(API_SET_TARGET, params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                ToastUtil.showToastRes(context, R.string.lazada_dashboard_set_target_done);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                // The failure toast shows the server's retMsg text as it is.
                ToastUtil.showToast(context, retMsg);
            }
        });
    }
}
