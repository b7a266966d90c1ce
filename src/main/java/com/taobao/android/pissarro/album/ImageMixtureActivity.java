/*
 * Full-screen screen that stacks an image album over a camera view, linked by a TargetBehavior on
 * the scroll container. It attaches the album and camera fragments once storage and camera
 * permissions are granted, and closes if they are denied. Scroll callbacks from the behavior
 * recolor the close button, fade the dismiss image, and show or hide the camera toolbar. The close
 * button and back key both report a cancel through CompatUtils.
 */
package com.taobao.android.pissarro.album;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.behavior.TargetBehavior;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.album.fragment.ImageAtlasFragment;
import com.taobao.android.pissarro.album.fragment.MultipleAtlasFragment;
import com.taobao.android.pissarro.album.fragment.SingleAtlasFragment;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;
import lib.media.album.pissarro.permission.PermissionBuilder;
import lib.media.album.pissarro.utils.CompatUtils;

public class ImageMixtureActivity extends AppCompatActivity
    implements View.OnClickListener, TargetBehavior.OnScrollListener {

  static {
    // Lets vector drawables be loaded from resources on older platform versions; the static block
    // sets it before any instance inflates views.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private ImageAtlasFragment atlasFragment;
  /**
   * Created eagerly so the scroll callbacks can reach it before setupFragment runs; setupFragment
   * swaps in a restored instance if the fragment manager already holds one.
   */
  private CameraFragment cameraFragment = new CameraFragment();
  private TextView closeView;
  private View dismissView;
  public TargetBehavior mBehavior;

  /**
   * Read from the SDK singleton when the activity is constructed; setupFragment uses it to choose
   * single or multiple selection.
   */
  private Config config = AlbumSdk.getInstance().getConfig();

  /**
   * Both are requested together; the fragments are attached only when the permission builder runs
   * its granted task.
   */
  private String[] permissions =
      new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  private void setupView() {
    closeView = findViewById(R.id.close);
    closeView.setOnClickListener(this);
    dismissView = findViewById(R.id.dismiss_image);
    dismissView.setOnClickListener(this);
  }

  @Override
  public void finish() {
    super.finish();
    // Replaces the default exit transition with a fade in and a slide out to the bottom.
    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Back reports a cancel, the same as the close button.
    CompatUtils.notifyCancel(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.close) {
      CompatUtils.notifyCancel(this);
      this.finish();
    } else if (id == R.id.dismiss_image) {
      mBehavior.animateToEnd();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Theme, title removal and full-screen flags are set before super.onCreate and setContentView,
    // because window features must be requested before content is added.
    int theme = R.style.Theme_AppBase_Light;
    setTheme(theme);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pissarro_mixture_activity);

    PermissionBuilder.build(this, permissions)
        .setRationale(getString(R.string.pissarro_camera_rational_str))
        .setGrantedTask(new Runnable() {
                @Override
                public void run() {
                    setupFragment();
                }
            })
        .setDeniedTask(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // This transition call comes after the one made inside finish, so on denial
                    // the screen leaves with a plain fade.
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            })
        .execute();

    setupView();
    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) ((LinearLayout) findViewById(R.id.scroll_view)).getLayoutParams();
    // The behavior's initial offset is 160 dp converted to pixels; onScroll measures the fade
    // against this offset.
    mBehavior = new TargetBehavior(this, CompatUtils.dp2px(this, 160.0F));
    params.setBehavior(mBehavior);
    mBehavior.setScrollListener(this);
  }

  @Override
  public void onScroll(int currentY) {
    // The close text turns white once the panel has scrolled past the button's own height, and
    // gray otherwise.
    if (currentY > closeView.getHeight()) {
      closeView.setTextColor(Color.WHITE);
    } else {
      closeView.setTextColor(getResources().getColor(R.color.pissarro_gray));
    }
    int target = mBehavior.getInitialOffset();
    // Alpha falls linearly from 1 at the initial offset to 0 at 1.5 times it, and target / 2 is
    // integer division. With target 480, currentY 600 gives 1 - 120/240 = 0.5, and 720 or more
    // gives 0 after clamping. Positions below the offset give values above 1, for example 240
    // gives 2.
    float norm = Math.max(0, 1.0f * (1.0f - 1.0f * (currentY - target) / (target / 2)));
    ViewCompat.setAlpha(dismissView, norm);
  }

  @Override
  public void onScrollToEnd() {
    // Reaching the end shows the camera toolbar and logs a show-shot event tagged with the
    // configured biz id.
    cameraFragment.showToolbar();
    String bizParam = "bizid="+AlbumSdk.getInstance().getConfig().getBizId();
    AlbumSdk.getInstance().getStatistic().commitEvent("Page_TaoAlbum",
        2201,
        "Page_TaoAlbum_Show-Shot",
        null,
        null,
        bizParam);
  }

  @Override
  public void onScrollToInit() {
    cameraFragment.hideToolbar();
  }

  /**
   * Runs from the granted-permission task. Fragments that the fragment manager restored after
   * recreation are reused and not added again, so a container never gets a second copy. Otherwise
   * the album uses multiple or single selection, as the config says.
   */
  public void setupFragment() {
    Fragment restoredAtlas = getSupportFragmentManager().findFragmentById(R.id.image_container);
    Fragment restoredCamera = getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    if (restoredAtlas instanceof ImageAtlasFragment) {
      atlasFragment = (ImageAtlasFragment) restoredAtlas;
    } else if (config.isMultiple()) {
      atlasFragment = new MultipleAtlasFragment();
    } else {
      atlasFragment = new SingleAtlasFragment();
    }
    if (restoredCamera instanceof CameraFragment) {
      cameraFragment = (CameraFragment) restoredCamera;
    }
    if (!(restoredAtlas instanceof ImageAtlasFragment)) {
      // commitAllowingStateLoss lets the add go through without throwing, even if the activity
      // state has already been saved.
      getSupportFragmentManager().beginTransaction()
          .add(R.id.image_container, atlasFragment)
          .commitAllowingStateLoss();
    }
    if (!(restoredCamera instanceof CameraFragment)) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.camera_fragment, cameraFragment)
          .commitAllowingStateLoss();
    }

    // Tapping the album entry in the camera moves the panel back to its initial position.
    cameraFragment.setAlbumClickListener(new CameraFragment.OnAlbumClicklistener() {
        @Override
        public void onAlbumClick() {
            mBehavior.animateToInit();
        }
    });
  }

}
