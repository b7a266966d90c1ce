/*
 * Shows a link dialog on top of CommonDialogFragment. newInstance stores the link in the fragment
 * arguments. fetchConfig builds the title, a content text with the link appended in colour, and
 * positive and cancel labels. onInitView then fixes the height of the button container.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalnotra.live.anchor.R;
import com.zalnotra.live.utils.UIUtils;

public class CopyLinkDialog extends CommonDialogFragment {

    private static final String KEY_LINK = "KEY_LINK";

    public static CopyLinkDialog newInstance(@NonNull String link) {

        CopyLinkDialog dialog = new CopyLinkDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so that fetchConfig can read it back when onCreate runs.
        args.putString(KEY_LINK, link);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public DialogConfig fetchConfig() {
        Bundle bundle = getArguments();

        DialogConfig config = new DialogConfig();
        config.title = getString(R.string.lazlive_stream_from_pc_start_title);
        config.positiveBtnText = getString(R.string.live_manager_item_button_copy_link);

        // Without arguments, only the prefix text is shown and nothing is coloured.
        if (bundle != null) {
            String strContent = getString(R.string.live_manager_item_button_copy_link_content);
            String strLink = strContent +  bundle.getString(KEY_LINK);
            SpannableString spannableString = new SpannableString(strLink);
            ForegroundColorSpan colorSpanLink = new ForegroundColorSpan(Color.parseColor("#168BEF"));
            // With a 10-character prefix and a 20-character link, strLink has 30 characters and
            // the span covers 10 to 30, so only the link is coloured; the inclusive end extends
            // the colour to text later appended.
            spannableString.setSpan(colorSpanLink, strContent.length(),   strLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            config.content = spannableString;
        } else {
            String strContent = getString(R.string.live_manager_item_button_copy_link_content);
            config.content = strContent;
        }

        config.negativeBtnText = getString(R.string.live_action_cancel);
        return config;
    }

    @Override
    public void onInitView(DialogConfig config) {
        super.onInitView(config);

        ViewGroup.LayoutParams params = btnContainer.getLayoutParams();
        // 45 dp is converted to pixels for the current screen density, overriding the height the
        // layout gave the container.
        params.height = UIUtils.dpToPx(45.0F);
        btnContainer.setLayoutParams(params);
    }

}
