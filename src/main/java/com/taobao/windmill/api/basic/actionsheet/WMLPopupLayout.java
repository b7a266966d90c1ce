/*
 * Wraps a PopupDialog for the action sheet. create builds the dialog without a title bar and
 * routes its dismissal to an optional DismissListener. setHeight converts dp to pixels, and show
 * and dismiss forward to the dialog. The listener is looked up only when the dialog is dismissed,
 * so setting it after show still takes effect.
 */
package com.taobao.windmill.api.basic.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import common.windmill.framework.api.basic.actionsheet.PopupDialog;

public class WMLPopupLayout {

  public DismissListener dismissListener;
  public PopupDialog dialog;

  public interface DismissListener {
    void onDismiss();
  }

  public static DismissListener getDismissListener(WMLPopupLayout thiz) {
    return thiz.dismissListener;
  }

  private void bindDismissListener() {

    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialog) {
            // Read at dismissal time; with no listener set, the dismissal is ignored.
            if (getDismissListener(WMLPopupLayout.this) != null) {
              getDismissListener(WMLPopupLayout.this).onDismiss();
            }
          }
        });
  }

  public void show() {
    if (dialog == null) {
      return;
    }

    dialog.show();
  }

  public static WMLPopupLayout create(Context context, View contentView) {
    WMLPopupLayout result = new WMLPopupLayout();
    result.dialog = new PopupDialog(context, contentView);
    result.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    result.bindDismissListener();
    return result;
  }

  public void setHeight(int hRes) {
    // Relies on dialog having been set by create.
    dialog.setContentHeight(dpToPx(dialog.getContext(), hRes));
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public static int dpToPx(Context context, int dp) {
    if (context == null) {
      return 0;
    }
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The fraction is truncated: 266 dp at density 3.0 gives 798 px, and at 1.5 gives 399 px. A
    // null context gives 0.
    return (int) (dp * metrics.density);
  }
}
