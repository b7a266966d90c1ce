/*
 * Cover-editing page. On creation it keeps the screen on, sets its layout, and creates a session
 * bootstrap and client from the saved state, then enables hardware acceleration and gets the
 * shared EditConnectViewModel. Unlike the clip page, it does not initialize the session from the
 * intent or build a connector, so the connector field stays null after onCreate.
 */
package com.zalnotra.android.videoproduction.features.clip;

import support.SessionSupport;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.features.connector.IConnector;
import com.zalnotra.android.videoproduction.features.connector.vm.EditConnectViewModel;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;

/**
 * 视频封面编辑页
 */
public class VideoCoverTrimActivity extends BaseVPActivity {
  private SessionClient session;

  private IConnector connector;

  private EditConnectViewModel editConnectViewModel;
  private SessionBootstrap bootstrap;

  /**
   * Both analytics names are fixed to the value the clip page uses in cover mode.
   */
  @Override
  public String getPageName() {
    return "sv_video_cover_page";
  }

  @Override
  public String getPageSpmB() {
    return "sv_video_cover_page";
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_video_cover_trim);
    // The bootstrap is built from the saved state, so a recreated page rebuilds its session from
    // that state.
    bootstrap = SessionSupport.newSessionBootstrap(this, savedInstanceState);
    session = bootstrap.createSessionClient();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    editConnectViewModel = ViewModelProviders.of(this).get(EditConnectViewModel.class);
  }

  private void init(){

  }

}
