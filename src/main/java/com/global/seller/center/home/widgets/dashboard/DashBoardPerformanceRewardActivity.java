/*
 * Shows a performance reward page whose close button finishes it and whose button snapshots the
 * reward layout to share it as an image. Storage permissions are requested first. If they are
 * granted, the saved file is exposed through a FileProvider URI and offered in a share chooser; if
 * they are denied, a toast reports the failure.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.seller.app.modules.foundation.permission.PermissionHelper;
import com.global.seller.center.globalui.toast.ToastHelper;
import common.seller.app.modules.home.R;
import common.seller.app.modules.middleware.ui.share.ShareImageUtil;
import common.view.statusbar.StatusBarUtil;

import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import java.io.File;

public class DashBoardPerformanceRewardActivity extends AbsBaseActivity {

    public TextView setTargetButton;

    public LinearLayout rewardRootLayout;

    public LinearLayout titleBarRoot;

    public TextView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dashboard_performance_reward);
        setStatusBarTranslucent();
        initTitleBar();

        // The button named for setting a target acts as the share action on this page.
        setTargetButton = (TextView) findViewById(R.id.btn_dashboard_campaign_detail_set_target);
        rewardRootLayout = (LinearLayout) findViewById(R.id.ll_performance_reward_root);
        closeButton = (TextView) findViewById(R.id.btn_titlebar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });

        setTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written until both storage permissions are granted; the rationale
                // text is shown when the permission helper asks for it.
                PermissionHelper.request(DashBoardPerformanceRewardActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                        .setRationale(getResources().getString(R.string.lazada_plugin_uploadfile_permission_request_hint))
                        .onGranted(new Runnable() {
                            @Override
                            public void run() {
                                // The snapshot uses a fixed file name, unlike the timestamped name
                                // on the main dashboard. A missing or non-regular file ends the
                                // tap silently.
                                File file = FileTools.saveShareFile("shopapp_share.jpg",
                                        ShareImageUtil.createBitmap(rewardRootLayout));
                                if (file!= null && file.exists() && file.isFile()) {
                                    // The authority is the package name plus ".fileprovider" and
                                    // must match the provider the app declares, or getUriForFile
                                    // throws.
                                    Uri imageUri = FileProvider.getUriForFile(DashBoardPerformanceRewardActivity.this,
                                            getPackageName() + ".fileprovider", file);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    // Grants the receiving app read access to the content URI,
                                    // which it could not open otherwise.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("image/*");
                                    startActivity(Intent.createChooser(shareIntent, "Image Share"));
                                }

                            }
                        })
                        .onDenied(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(DashBoardPerformanceRewardActivity.this,
                                        getResources().getString(R.string.lazada_share_failed));
                            }
                        }).start();
            }
        });
    }

    private void initTitleBar() {
        // Any exception while padding the title bar is caught and ignored, so the page still
        // opens, only without the status-bar padding.
        try {
            titleBarRoot = (LinearLayout) findViewById(R.id.dashboard_titlebar_root);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                int status_bar_height = StatusBarUtil.getStatusBarHeight(this);
                titleBarRoot.setPadding(0, status_bar_height, 0, 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
