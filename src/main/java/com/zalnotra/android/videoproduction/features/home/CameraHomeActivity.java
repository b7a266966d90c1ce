/*
 * Hosts two tabs, a camera-shooting fragment and a content-platform fragment, and returns a result
 * to whatever started it. onCreate fills in defaults on the inherited videoParams and builds the
 * fragments list. That list must exist before initViews, because adding the tabs immediately
 * selects the first one and shows its fragment. Permissions are checked on every onStart, and any
 * denial ends the screen. The screen finishes, passing the result on, when a child activity
 * returns data for a known request code or when an upload-finished event arrives through EventBus.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.android.base.widget.LazDialogGeneric;
import com.zalnotra.android.event.UploadOverEventMessage;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.contentplatform.ContentPlatformFragment;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.features.album.AlbumActivity;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.utils.DeepLinkUtils;
import com.zalnotra.android.videoproduction.utils.PermissionUtils;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videoproduction.utils.VpSharePreference;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraHomeActivity extends BaseVPActivity implements View.OnClickListener {

  private static final String TAG = "CameraHomeActivity";
  private static final int REQUEST_CODE_PERMISSION = 0;
  private static final int REQUEST_CODE_UPLOAD = 1;
  private static final int REQUEST_CODE_ALBUM_ALL = 2;
  private static final int REQUEST_CODE_LOCAL_VIDEO = 3;
  /**
   * Only written by its default; nothing in this class reads it.
   */
  private boolean hasGoToSettingOnce;

  private HomeViewModel viewModel;

  private ControllerViewModel controllerViewModel;

  private View controllerLayout;

  private TabLayout tabLayout;

  private TabLayout.Tab videoTab;

  /**
   * Filled from the launch intent by DeepLinkUtils and handed to updatePageProperties.
   */
  private final Map<String, String> deepLinkParams = new HashMap<>();

  private ImageView back;

  /**
   * Index 0 holds the camera fragment and index 1 the content-platform fragment, matching the tab
   * positions set up in initViews.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // An empty usage defaults to "other", and an empty owner type is chosen from the runtime's
    // host check.
    if (TextUtils.isEmpty(videoParams.videoUsage)) {
      videoParams.videoUsage = "other";
    }
    if (TextUtils.isEmpty(videoParams.ownerType)) {
      if (LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
        videoParams.ownerType = "SHOP";
      } else {
        videoParams.ownerType = "BUYER";
      }
    }
    // The 60 * 1000 = 60000 cap applies only when the caller did not set a max duration and the
    // owner type is KOL or SHOP. BUYER keeps whatever maxDuration already held.
    if (!videoParams.isHasMaxDuration
        && ("KOL".equals(videoParams.ownerType)
        || "SHOP".equals(videoParams.ownerType))) {
      videoParams.maxDuration = 60 * 1000;
    }
    setContentView(R.layout.vp_activity_camera_home);
    viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    controllerViewModel = ViewModelProviders.of(this).get(ControllerViewModel.class);
    DeepLinkUtils.parseIntent(deepLinkParams, getIntent());
    updatePageProperties(deepLinkParams);

    Fragment cameraFragment = null;
    Fragment platformFragment = null;
    // After recreation the fragment manager has already restored these fragments, so they are
    // reused instead of creating and adding duplicates.
    for (Fragment f : getSupportFragmentManager().getFragments()) {
      if (f instanceof CameraHomeFragmentNew) {
        cameraFragment = f;
      } else if (f instanceof ContentPlatformFragment) {
        platformFragment = f;
      }
    }
    fragments.add(cameraFragment != null ? cameraFragment : CameraHomeFragmentNew.newInstance(videoParams));
    fragments.add(platformFragment != null ? platformFragment : ContentPlatformFragment.newInstance(videoParams));
    // initViews assigns controllerLayout, so it must run before adjustEdgeToEdgeFeature, which
    // attaches a listener to that view.
    initViews();
    adjustEdgeToEdgeFeature();
    // Registration is what lets onEventMainThread receive upload events; onDestroy undoes it.
    EventBus.getDefault().register(this);
  }

  private void adjustEdgeToEdgeFeature() {
        // The decor view absorbs only status-bar insets (the top system inset); the bottom controller
        // takes navigation-bar insets (the bottom one) and consumes them so nothing below pads twice.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
            Insets insets = Insets.of(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // The insets are returned unconsumed, so the decor view's children, including the
            // bottom controller, still receive them.
            return windowInsets;
        });
        ViewCompat.setOnApplyWindowInsetsListener(controllerLayout, (v, windowInsets) -> {
            Insets insets = Insets.of(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
  }

  private void checkPermissions() {
    // Check permissions
    String[] permissions;
    // The permission set depends on the API level: 33 and up asks for the granular media
    // permissions, 30 to 32 for read storage, and older releases for write storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.READ_MEDIA_AUDIO,
          Manifest.permission.READ_MEDIA_VIDEO
      };
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      permissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.READ_EXTERNAL_STORAGE
      };
    } else {
      permissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
    }
    boolean hasPermission = PermissionUtils.checkPermissions(this, permissions);
    if (hasPermission) {
      controllerViewModel.getPermissionGranted().setValue(true);
    } else {
      // Only permissions not yet granted are requested. For example, if camera and storage are
      // granted but audio is not, the request contains just RECORD_AUDIO.
      List<String> listPermissionsNeeded = new ArrayList<>();
      for (String p : permissions) {
        int result = ContextCompat.checkSelfPermission(this, p);
        if (result != PackageManager.PERMISSION_GRANTED) {
          listPermissionsNeeded.add(p);
        }
      }
      ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }
  }

  /**
   * Builds an intent for this app's system details page. NEW_TASK lets it start from any context.
   */
  private static Intent getAppDetailSettingIntent(Context context) {
    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
    return localIntent;
  }

  private void goToSetting() {
    startActivity(getAppDetailSettingIntent(CameraHomeActivity.this));
  }

  @Override
  public boolean customizeAdjustEdgeToEdgeFeature() {
    return true;
  }

  private void initViews() {
    findViewById(R.id.localVideo).setOnClickListener(this);
    controllerLayout = findViewById(R.id.bottomContainer);
    tabLayout = findViewById(R.id.tabLayout);
    // A zero-height indicator hides the bar; the selected tab is instead shown through its dot
    // view's selected state.
    tabLayout.setSelectedTabIndicatorHeight(0);
    videoTab = tabLayout.newTab();
    videoTab.setCustomView(R.layout.layout_home_tab_item);
    ((TextView) videoTab.getCustomView().findViewById(R.id.title)).setText(getString(R.string.video_shoot_video_tab));
    TabLayout.Tab postTab = tabLayout.newTab();
    postTab.setCustomView(R.layout.layout_home_tab_item);
    ((TextView) postTab.getCustomView().findViewById(R.id.title)).setText(R.string.video_shoot_contentplatform_tab);
    tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Tabs are matched by identity to find the index. The index stays -1 only if the tab is
        // not in the layout, and seletcTab ignores -1.
        int positon = -1;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
          tabLayout.getTabAt(i).getCustomView().findViewById(R.id.dot).setSelected(false);
          if (tabLayout.getTabAt(i) == tab) {
            positon = i;
          }
        }
        tab.getCustomView().findViewById(R.id.dot).setSelected(true);
        seletcTab(positon);
        // lifeMonitor is false while the video tab is showing and goes true when it is left.
        if (tab == videoTab) {
          controllerViewModel.getLifeMonitor().setValue(false);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        if (tab == videoTab) {
          controllerViewModel.getLifeMonitor().setValue(true);
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    // The listener is registered first so the initial selection reaches it. postTab goes in
    // unselected, then videoTab is inserted at index 0 and selected, which pushes postTab to 1 and
    // shows fragments[0].
    tabLayout.addTab(postTab, false);
    tabLayout.addTab(videoTab, 0, true);
    back = findViewById(R.id.back);
    back.setOnClickListener(this);
    viewModel.getShowDialogStatus().observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(@Nullable Integer integer) {
        // Status 1 shows the authorization dialog, 3 (cancel) ends the screen with
        // RESULT_CANCELED, and 4 (accept) stores the flag. Any other value does nothing.
        switch (integer) {
          case 1:
            LazDialogGeneric
                .newInstance(
                    CameraHomeActivity.this,
                    R.string.vp_kol_authorized_title,
                    R.string.vp_kol_authorized_summary,
                    R.string.vp_cancel,
                    R.string.vp_kol_authorized_accept,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                          viewModel.getShowDialogStatus().setValue(3);
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                          viewModel.getShowDialogStatus().setValue(4);
                        }
                      }
                    })
                .show();
            break;
          case 3:
            setResult(RESULT_CANCELED);
            finish();
            break;
          case 4:
            // commit writes synchronously, so the flag is on disk before the listener returns.
            VpSharePreference.getPreferences(CameraHomeActivity.this).edit()
                .putBoolean("key_laz_vp_authorized", true).commit();
            break;
        }
      }
    });
    // Receives the launch intent; any dialog status it posts reaches the observer registered
    // above.
    viewModel.initWithCondition(getIntent());
    controllerViewModel.getIsRecording().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        // While recording, the back button and bottom controls are hidden. Both this observer and
        // the DLC one set controllerLayout's visibility, so whichever fires last decides it.
        back.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
        controllerLayout.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
      }
    });
    controllerViewModel.getShwoDLC().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        controllerLayout.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
      }
    });
  }

  private void seletcTab(int position) {
    // Out-of-range positions, including the -1 from onTabSelected, leave the visible fragment
    // unchanged.
    if (position < 0 || position >= fragments.size()) {
      return;
    }
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // Every attached fragment is hidden rather than removed, so each keeps its state between tab
    // switches.
    for (int i = 0; i < fragments.size(); i++) {
      if (fragments.get(i).isAdded()) {
        fragmentTransaction.hide(fragments.get(i));
      }
    }
    // A fragment is added to the container only on its first selection.
    if (!fragments.get(position).isAdded()) {
      fragmentTransaction.add(R.id.container, fragments.get(position));
    }
    // Allowing state loss keeps a commit made after state saving from throwing, though that change
    // may not survive recreation.
    fragmentTransaction.show(fragments.get(position)).commitAllowingStateLoss();
  }

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Installs Play Core split support for this activity so code and resources from installed
    // feature splits are available to it.
    SplitCompat.install(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Running on every start re-checks permissions after the user returns from elsewhere, such as
    // the settings page.
    checkPermissions();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Marks the exit as cancelled, the same result the back button gives.
    setResult(RESULT_CANCELED);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back) {
      setResult(RESULT_CANCELED);
      finish();
    } else if (v.getId() == R.id.localVideo) {
      Intent intent = new Intent(this, AlbumActivity.class);
      // The album screen receives the view model's params; its result comes back under
      // REQUEST_CODE_ALBUM_ALL.
      VideoParamsHelper.setVideoParamsToIntent(intent, viewModel.params);
      startActivityForResult(intent, REQUEST_CODE_ALBUM_ALL);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result with data from any of these request codes is passed on unchanged to this activity's
    // caller, and the screen closes. For example, if the album returns RESULT_OK with an intent,
    // the caller gets that same pair. A result with null data is ignored, and the screen stays
    // open.
    if ((requestCode == REQUEST_CODE_UPLOAD
        || requestCode == REQUEST_CODE_ALBUM_ALL
        || requestCode == REQUEST_CODE_LOCAL_VIDEO
        || requestCode == 10001)
        && data != null) {
      setResult(resultCode, data);
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A single denied entry makes allGranted false and closes the screen, but every result is
    // still tracked. With empty arrays the loop leaves allGranted true, and only the recheck
    // decides.
    boolean allGranted = true;
    for (int i = 0; i < permissions.length; i++) {
      String permission = permissions[i];
      allGranted = allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
      trackPermissionResult(permission, grantResults[i]);
    }
    if (allGranted) {
      if (PermissionUtils.checkPermissions(this, permissions)) {
        controllerViewModel.getPermissionGranted().setValue(true);
      }
    } else {
      finish();
    }
  }

  @Override
  public String getPageSpmB() {
    return "sv_camera_home";
  }

  @Override
  public String getPageName() {
    return "sv_camera_home";
  }

  private void trackPermissionResult(String permission, int result) {
    String type;
    // Only RECORD_AUDIO and WRITE_EXTERNAL_STORAGE have their own tags. Every other permission,
    // including CAMERA and the read-media and read-storage ones, is tagged "camera".
    if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
      type = "audio";
    } else if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)) {
      type = "album";
    } else {
      type = "camera";
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("type", type);
    params.put("result", result == PackageManager.PERMISSION_GRANTED ? "grant" : "deny");
    SpmUtils.exposure(getPageName(), "request_permission", "result", "request_permission_result", params);
  }

  /**
   * EventBus delivers UploadOverEventMessage here on the main thread. The upload's ids, paths and
   * dimensions become the RESULT_OK intent, and the screen closes.
   */
  public void onEventMainThread(UploadOverEventMessage msg) {
    if (msg != null) {
      Intent intent = new Intent();
      intent.putExtra("videoId", msg.videoId);
      intent.putExtra("videoLocalPath", msg.videoLocalPath);
      intent.putExtra("coverLocalPath", msg.coverLocalPath);
      intent.putExtra("coverUrl", msg.coverUrl);
      intent.putExtra("videoWidth", msg.videoWidth);
      intent.putExtra("videoHeight", msg.videoHeight);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }
}
