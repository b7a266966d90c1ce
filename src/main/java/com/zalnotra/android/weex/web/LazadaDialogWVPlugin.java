/*
 * A WindVane bridge plugin that answers the "appstoreGrade" action by possibly showing an
 * app-rating dialog. Whether it shows is decided off the UI thread from counters that
 * GradeBehaviourTrack keeps in SharedPreferences: every request is counted, one confirm suppresses
 * the dialog forever, and enough cancels suppress it too. Otherwise only every n-th request shows
 * it, with n and the cancel limit read once from Orange config. The dialog's click listener feeds
 * confirms and cancels back into the same tracker.
 */
package com.zalnotra.android.weex.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.zalnotra.android.uikit.view.LazGradeGPDialog;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.SPUtils;
import com.taobao.orange.OrangeConfig;

/**
 * the dialog plugin
 */
public class LazadaDialogWVPlugin extends WVApiPlugin {
    private String ACTION_APP_STORE_GRADE = "appstoreGrade";

    private static String APP_MONNITOR_MODULE = "WVDialog";

    private static String MONITOR_POINT_GP = "GooglePlayerDialog";

    private static String ORANGE_GP_DIALOG_NAMESPACE = "googleplay_dialog";
    private static String ORANGE_GP_DIALOG_KEY_INTERVEL_TIMES = "intervalTimes";
    private static String ORANGE_GP_DIALOG_KEY_CANCEL_MAX_TIMES = "cancelMaxTimes";

    private GradeBehaviourTrack mGPBehaviourTrack;

    /**
     * These defaults match the Orange fallbacks and stay in force if the Orange values cannot be
     * parsed.
     */
    private int mShowIntervelTimes = 2;
    private int mForbirdShowByCancelTimes = 4;

    private static final String TAG = "LazadaDialogWVPlugin";

    /**
     * GP对话框点击回调
     */
    private LazGradeGPDialog.ClickListener mGPClickListenner = new LazGradeGPDialog.ClickListener() {
        @Override
        public void onClick(boolean isEnter) {
            // A confirm or a cancel is recorded both as an AppMonitor alarm and as a persisted
            // count, and those counts decide future showings.
            if (isEnter) {
                AppMonitor.Alarm.commitSuccess(APP_MONNITOR_MODULE, MONITOR_POINT_GP);
            } else {
                AppMonitor.Alarm.commitFail(APP_MONNITOR_MODULE, MONITOR_POINT_GP, "", "");
            }

            if (mGPBehaviourTrack != null) {
                if (isEnter) {
                    mGPBehaviourTrack.addConfirmTimes();
                } else {
                    mGPBehaviourTrack.addCancelTimes();
                }
            }
        }
    };

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returning false for any other action tells WindVane that this plugin did not handle it.
        if (TextUtils.equals(action, ACTION_APP_STORE_GRADE)) {
            showGooglePlayDialog();
            return true;
        }
        return false;
    }

    /**
     * Runs on a background thread and has a side effect: every call, even a suppressed one, bumps
     * the persisted request count.
     */
    private boolean checkCanShow() {
        if (mGPBehaviourTrack == null) {
            return false;
        }
        // SharedPreferences are read only once per tracker. They must be loaded before any add
        // call, or the stored counts would be overwritten starting from zero.
        if (!mGPBehaviourTrack.isLoaded()) {
            mGPBehaviourTrack.loadSP();
        }
        // The count is read before it is incremented. With an interval of 2, calls see 0, 1, 2, 3,
        // so the first and third show the dialog. An interval of 0 never shows it and avoids a
        // modulo by zero.
        int requestTimes = mGPBehaviourTrack.getRequestTimes();
        mGPBehaviourTrack.addRequestTimes();

        // already graded
        if (mGPBehaviourTrack.getConfirmTimes() > 0) {
            return false;
        }

        // cancelled too many times already
        if (mGPBehaviourTrack.getCancelTimes() >= mForbirdShowByCancelTimes) {
            return false;
        }

        // show only once every mShowIntervelTimes requests
        return 0 != mShowIntervelTimes && (requestTimes % mShowIntervelTimes == 0);
    }

    /**
     * 通过orange控制对话框的显示次数
     */
    private void loadOrangeGPDialog() {
        try {
            // The values arrive as strings.
            String show = OrangeConfig.getInstance().getConfig(ORANGE_GP_DIALOG_NAMESPACE, ORANGE_GP_DIALOG_KEY_INTERVEL_TIMES, "2");
            String maxTimes = OrangeConfig.getInstance().getConfig(ORANGE_GP_DIALOG_NAMESPACE, ORANGE_GP_DIALOG_KEY_CANCEL_MAX_TIMES, "4");

            // A non-numeric value throws before its field is assigned. If only maxTimes is bad,
            // the new interval is kept and the cancel limit keeps its previous value.
            mShowIntervelTimes = Integer.valueOf(show);
            mForbirdShowByCancelTimes = Integer.valueOf(maxTimes);
        } catch (Exception e) {
            LLog.e(TAG, "load orange gp dialog failed:", e);
        }
    }

    /**
     * 展示GooglePlay对话框
     */
    private void showGooglePlayDialog() {
        Context context = mContext;
        if (context == null) {
            return;
        }

        // The tracker and the Orange values are created once per plugin instance, on the first
        // request.
        if (mGPBehaviourTrack == null) {
            mGPBehaviourTrack = new GradeBehaviourTrack(context);
            loadOrangeGPDialog();
        }

        //check max cancel times:
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                // checkCanShow reads and writes preferences on the background executor, and only
                // the dialog creation is posted back to the UI thread.
                if (checkCanShow()) {
                    TaskExecutor.postUI(new Runnable() {
                        @Override
                        public void run() {
                            LazGradeGPDialog gpDialog = LazGradeGPDialog.create(mContext);
                            gpDialog.setClickListener(mGPClickListenner);
                            gpDialog.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * In-memory counters that mirror three integers in a private SharedPreferences file. Each add
     * method increments its counter and writes the new value straight away.
     */
    public static class GradeBehaviourTrack {
        private static final String SP_GP_GRADE_BHEAVIOUR = "sp_gp_grade_bheaviour_prefs";
        private static final String SP_KEY_SHOW_REQUEST_TIMES = "sp_key_show_requst_times";
        private static final String SP_KEY_CONFIRM_RATE_TIMES = "sp_key_show_rate_times";
        private static final String SP_KEY_CANCEL_RATE_TIMES = "sp_key_cancel_rate_times";

        private final SharedPreferences mSP;
        private int mRequestTimes;
        private int mConfirmTimes;
        private int mCancelTimes;
        private boolean mIsLoadedSP = false;

        public GradeBehaviourTrack(Context context) {
            this.mSP = context.getSharedPreferences(SP_GP_GRADE_BHEAVIOUR, Context.MODE_PRIVATE);
        }

        /**
         * increase the requested times to open google player dialog
         */
        public void addRequestTimes() {
            // The write stores the incremented in-memory value, so it is correct only after loadSP
            // has run.
            save(SP_KEY_SHOW_REQUEST_TIMES, ++mRequestTimes);
        }

        /**
         * increase the cancel times to open google player dialog
         */
        public void addCancelTimes() {
            save(SP_KEY_CANCEL_RATE_TIMES, ++mCancelTimes);
        }

        /**
         * increase the confirm times to open google player dialog
         */
        public void addConfirmTimes() {
            save(SP_KEY_CONFIRM_RATE_TIMES, ++mConfirmTimes);
        }

        /**
         * get the requested times to open google player dialog
         */
        public int getRequestTimes() {
            return mRequestTimes;
        }

        /**
         * get the cancel times to open google player dialog
         */
        public int getCancelTimes() {
            return mCancelTimes;
        }

        /**
         * get the confirm times to open google player dialog
         */
        public int getConfirmTimes() {
            return mConfirmTimes;
        }

        public boolean isLoaded() {
            return mIsLoadedSP;
        }

        /**
         * Missing keys read as 0. Returns false only if no preferences object exists, and the
         * loaded flag then stays false.
         */
        public boolean loadSP() {
            if (null != mSP) {
                mRequestTimes = mSP.getInt(SP_KEY_SHOW_REQUEST_TIMES, 0);
                mConfirmTimes = mSP.getInt(SP_KEY_CONFIRM_RATE_TIMES, 0);
                mCancelTimes = mSP.getInt(SP_KEY_CANCEL_RATE_TIMES, 0);
                mIsLoadedSP = true;
            }
            return mIsLoadedSP;
        }

        /**
         * Writes one key per call through SPUtils.commit on a fresh editor.
         */
        private void save(String key, int value) {
            if (null != mSP) {
                SharedPreferences.Editor editor = mSP.edit();
                editor.putInt(key, value);

                SPUtils.commit(editor);
            }
        }
    }
}
