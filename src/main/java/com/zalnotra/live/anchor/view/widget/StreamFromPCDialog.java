/*
 * Builds a confirmation dialog about streaming from a PC on a shared dialog base: newInstance
 * attaches the callback, fetchConfig fills only the title, body and confirm-button text from
 * string resources, and onInitView lets the base build the view before widening the button row's
 * margins.
 */
package com.zalnotra.live.anchor.view.widget;

import android.view.ViewGroup;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.live.R;

public class StreamFromPCDialog extends CommonDialogFragment {

  public static StreamFromPCDialog newInstance(Callback callback) {
    StreamFromPCDialog dialog = new StreamFromPCDialog();
    dialog.setCallback(callback);
    return dialog;
  }

  @Override
  public DialogConfig fetchConfig() {
    DialogConfig config = new DialogConfig();
    config.title = getString(R.string.lazlive_stream_from_pc_start_title);
    config.content = getString(R.string.lazlive_stream_from_pc_content);
    config.positiveBtnText = getString(R.string.lazlive_common_confirm);
    return config;
  }

  @Override
  public void onInitView(DialogConfig config) {
    super.onInitView(config);
    // The cast assumes the container's parent gives it margin params, and the dp values are
    // converted so the 20dp bottom and 38dp side margins scale with screen density.
    ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) btnContainer.getLayoutParams());
    layoutParams.bottomMargin = UIUtils.dpToPx(getContext(), 20.0F);
    layoutParams.leftMargin = UIUtils.dpToPx(getContext(), 38.0F);
    layoutParams.rightMargin = UIUtils.dpToPx(getContext(), 38.0F);
    btnContainer.setLayoutParams(layoutParams);
  }
}
