/*
 * Prompts the user to rate the app and reports the choice through ClickListener: true after "yes"
 * sends the user to the store, false on "cancel" or when the dialog is cancelled. show builds a
 * new AlertDialog from the shared builder, but only for a live Activity and when no dialog is
 * already showing. dismiss clears the dialog so the next show builds it again. gotoGoogleplay
 * tries the Play Store app first, then the web listing, then shows a toast.
 */
package com.zalnotra.android.uikit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalnotra.android.widgets.ui.LazToast;
import com.sc.lazada.R;

/*
* 应用内评分对话框：App内复评反馈功能
* */

public class LazGradeGPDialog {

    private String TAG = "LazGradeGPDialog";

    private View mDialogView;
    private Context mContext;
    /**
     * Null until the first show; dismiss sets it back to null.
     */
    public AlertDialog mAlertDialog = null;
    /**
     * Created once in the constructor and reused by every show, so each build sets the title and
     * buttons again.
     */
    private AlertDialog.Builder mDialogBuilder = null;


    /**
     * May be null; every callback checks it before use.
     */
    public ClickListener mClickListener;

    //回调接口
    public interface ClickListener {
        public abstract void onClick(boolean isOkClick);
    }

    public static LazGradeGPDialog create (Context context) {

        return new LazGradeGPDialog(context);
    }



    public LazGradeGPDialog(Context context) {

        mDialogBuilder = new AlertDialog.Builder(context, R.style.LazAlertDialogGrade);


        mContext =context;
    }

    /**
     * Builds the dialog in full on each call. mAlertDialog is assigned before show, so the click
     * handlers below can dismiss it.
     */
    private void initAndShowDialog() {
        if (mDialogBuilder == null || null == mContext) {

            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mDialogView = inflater.inflate(R.layout.laz_grade_dialog, null);

        mDialogBuilder.setTitle(mContext.getString(R.string.laz_grade_dialog_title));
        mDialogBuilder.setPositiveButton(mContext.getString(R.string.laz_grade_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAlertDialog.dismiss();

                gotoGoogleplay();
                if (null != mClickListener) {
                    mClickListener.onClick(true);
                }

            }
        });
        mDialogBuilder.setNegativeButton(mContext.getString(R.string.laz_grade_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();

                if (null != mClickListener) {
                    mClickListener.onClick(false);
                }
            }
        });
        mAlertDialog = mDialogBuilder.create();

        // These button ids must exist in laz_grade_dialog, or the setOnClickListener calls throw.
        TextView sureButton = (TextView) mDialogView.findViewById(R.id.dialog_btn_sure);
        TextView cancelButton = (TextView) mDialogView.findViewById(R.id.dialog_btn_cancel);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();

                gotoGoogleplay();
                if (null != mClickListener) {
                    mClickListener.onClick(true);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();

                if (null != mClickListener) {
                    mClickListener.onClick(false);
                }
            }
        });

        // Covers back-press and other cancels. Calling dismiss does not trigger this listener, so
        // button taps report only once.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mClickListener) {
                    mClickListener.onClick(false);
                }
            }
        });
        mAlertDialog.show();
        // The custom view is set only after show, once the dialog has built its own content, and
        // it replaces that content.
        mAlertDialog.setContentView(mDialogView);

    }




    public void gotoGoogleplay() {
        if (null == mContext) {
            return;
        }

        final String appPackageName = mContext.getApplicationContext().getPackageName();

        try {
            // Strips ".dev" so a dev build opens the listing of the base package; for example
            // "com.example.app.dev" becomes "com.example.app". Every occurrence of ".dev" in the
            // name is removed.
            String appPackageName1 = appPackageName.replace(".dev", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName1));
            // Restricts the intent to the Play Store app; if that app is absent, resolveActivity
            // returns null and the web URL is used.
            intent.setPackage("com.android.vending");
            // Allows starting the store from a non-Activity context, since this method is public.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);

            } else {

                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName1));

                if (viewIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(viewIntent);

                } else {
                    // Shown only when neither the store app nor a browser can handle the link;
                    // 2500 is the toast duration.
                    LazToast.makeText(mContext, R.string.laz_grade_exception, 2500).show();
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * 取消显示Dialog
     */

    public void dismiss() {

        // Acts only while the Activity is alive and the dialog is showing. If the dialog was
        // already closed by a button, the field keeps its old value.
        try {

            if (null != mContext && mContext instanceof Activity
                    && !((Activity) mContext).isFinishing()) {

                if (null != mAlertDialog) {
                    if (mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                    }

                }
            }
        } catch (Throwable e) {
        }


    }


    @Deprecated

    public boolean isVisible() {
        return (null != mAlertDialog && mAlertDialog.isShowing());
    }

    /**
     * 注册点击事件
     */

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }


    /**
     * Ignored for a context that is not an Activity or for a finishing Activity, so no dialog is
     * attached to a dying window.
     */
    public void show() {
        if (null != mContext && mContext instanceof Activity
                && !((Activity) mContext).isFinishing()) {
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                initAndShowDialog();
            }
        }
    }
}
