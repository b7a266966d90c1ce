/*
 * Shows the metric help of one dashboard tab in an alert dialog, with at most one of these dialogs
 * open per HelpDialog. TITLES and MESSAGES are parallel arrays indexed by tab number, so both must
 * keep the same order and length.
 */
package common.seller.app.modules.home.widgets.dashboard.help;

import android.app.AlertDialog;
import android.content.Context;

import common.seller.app.modules.home.R;

/**
 * Explains the metric of a dashboard tab (revenue, visitors, buyers, orders, page views,
 * vouchers).
 */
public class HelpDialog {

    /**
     * The position is the tab number: tab 3, for example, shows the orders title.
     */
    public static final int[] TITLES = {
            R.string.lazada_dashboard_revenue,
            R.string.lazada_dashboard_visitors,
            R.string.lazada_dashboard_buyers,
            R.string.lazada_dashboard_orders,
            R.string.lazada_dashboard_page_views,
            R.string.lazada_dashboard_collectable_voucher
    };

    public static final int[] MESSAGES = {
            R.string.lazada_dashboard_help_revenue,
            R.string.lazada_dashboard_help_visitors,
            R.string.lazada_dashboard_help_buyers,
            R.string.lazada_dashboard_help_orders,
            R.string.lazada_dashboard_help_page_views,
            R.string.lazada_dashboard_help_collectable_voucher
    };

    public final Context context;
    public AlertDialog dialog;

    public HelpDialog(Context context) {
        this.context = context;
    }

    /** Shows the help of this tab; an unknown tab shows the revenue help. */
    public void show(int tab) {
        // The bound comes from TITLES alone, so MESSAGES must be at least as long; tab 6 or -1
        // falls back to index 0.
        int index = tab >= 0 && tab < TITLES.length ? tab : 0;
        // Closing the previous dialog first keeps repeated taps from stacking dialogs on top of
        // each other.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The positive button has a null listener, so pressing it only closes the dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(TITLES[index])
                .setMessage(MESSAGES[index])
                .setPositiveButton(R.string.lazada_dashboard_help_dialog_btn, null)
                .create();
        dialog.show();
    }
}
