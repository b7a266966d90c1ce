/*
 * Builds its layout in code: a white vertical column of title, content and link texts, plus a
 * cancel text only when showClose is set.
 */
package lib.product.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.router.api.INavigatorService;

/**
 * A notice from the server: its title and text, a link that opens its page, and (when allowed) a close button.
 */
public class SliceDialog extends Dialog {

    public SliceDialog(final Context context, String title, String content, final String url, boolean showClose) {
        super(context);
        // Without showClose, back presses and outside taps do not cancel, so the user can leave
        // only through the link.
        setCancelable(showClose);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(0xFF333333);
        TextView linkView = new TextView(context);
        // The raw URL is the link's visible text.
        linkView.setText(url);
        linkView.setTextColor(0xFF1A71FF);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL through the router service from ServiceManager with the dialog's
                // context, then closes the dialog.
                ServiceManager.getInstance().getService(INavigatorService.class).navigate(context, url);
                dismiss();
            }
        });
        root.addView(titleView);
        root.addView(contentView);
        root.addView(linkView);
        if (showClose) {
            TextView closeView = new TextView(context);
            // Uses the platform's localized cancel string.
            closeView.setText(android.R.string.cancel);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(closeView);
        }
        setContentView(root);
    }
}
