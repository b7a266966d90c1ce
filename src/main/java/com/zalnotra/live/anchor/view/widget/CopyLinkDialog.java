/*
 * Concrete CommonDialogFragment that offers to copy a link, with a fixed title, copy and cancel
 * buttons, and content made of a fixed prefix followed by the link in a highlight color.
 * newInstance stores the link in the arguments, and fetchConfig reads it back during onCreate.
 * onInitView sets the button row to a fixed height.
 */
package com.zalnotra.live.anchor.view.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import com.zalnotra.live.R;
import com.zalnotra.live.utils.UIUtils;

public class CopyLinkDialog extends CommonDialogFragment {
    public static final String KEY_LINK = "KEY_LINK";

    @Override
    public DialogConfig fetchConfig() {
        Bundle bundle = getArguments();
        DialogConfig config = new DialogConfig();
        config.title = getString(R.string.lazlive_stream_from_pc_start_title);
        config.positiveBtnText = getString(R.string.live_manager_item_button_copy_link);
        if (bundle != null) {
            String fixedStr = getString(R.string.live_manager_item_button_copy_link_content);
            // Bundle.getString returns null for a missing key, and concatenating null appends the
            // text "null".
            String link = fixedStr + bundle.getString(KEY_LINK);
            SpannableString ss = new SpannableString(link);
            // The span covers only the link part: with a 10-character prefix and a 20-character
            // link it colors indices 10 to 30. EXCLUSIVE_INCLUSIVE means text inserted at the end
            // would take the color too.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#168BEF")), fixedStr.length(), link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            config.content = ss;
        } else {
            // Without arguments the content is just the plain prefix, with no link and no span.
            config.content = getString(R.string.live_manager_item_button_copy_link_content);
        }
        config.negativeBtnText = getString(R.string.live_action_cancel);
        return config;
    }

    @Override
    public void onInitView(DialogConfig config) {
        super.onInitView(config);

        ViewGroup.LayoutParams layoutParams = btnContainer.getLayoutParams();
        // 45dp is converted to pixels with the single-argument dpToPx overload.
        layoutParams.height = UIUtils.dpToPx(45);
        btnContainer.setLayoutParams(layoutParams);
    }

    /**
     * Putting the link in the arguments lets fetchConfig read it in onCreate, even for a fragment
     * the system recreates from its saved arguments.
     */
    public static CopyLinkDialog newInstance(String link) {
        CopyLinkDialog dialog = new CopyLinkDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        dialog.setArguments(bundle);
        return dialog;
    }
}
