/*
 * Shows a local video and lets the user either trim it or pick a cover, chosen by the "process"
 * intent extra: 1 means trim and any other value means cover. onCreate reads the VideoInfo extra
 * and, on Android Q, makes sure a MediaStore row exists for the path. It then starts the session
 * and binds the views. In trim mode the connector is built only once the TextureView surface
 * exists, so it receives a live player; otherwise it is built at once while player is still null.
 * A true use flag from EditConnectViewModel confirms the choice: trimming transcodes the chosen
 * range and opens the upload page, while cover mode returns the chosen cover index.
 */
package com.zalnotra.android.videoproduction.features.clip;

import media.VideoPlayer;

import support.SessionSupport;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zalnotra.android.uikit.view.LazLoadingBar;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.connector.EditConnector;
import com.zalnotra.android.videoproduction.features.connector.IConnector;
import com.zalnotra.android.videoproduction.features.connector.vm.EditConnectViewModel;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;
import com.zalnotra.android.videoproduction.missing.ProjectCompat;
import com.zalnotra.android.videoproduction.model.CoverModel;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.utils.DeviceUtils;
import com.zalnotra.android.videoproduction.utils.SizeUtils;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videoproduction.utils.TPFileUtils;
import com.zalnotra.android.videoproduction.utils.TaoPaiCompact;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.dom.v1.VideoTrack;

import tasks.TranscodeTask;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import transcode.ClipRequest;
import transcode.ClipResult;
import transcoding.MediaTranscoder;

public class LocalVideoClipActivity extends BaseVPActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, EditConnector.IPlayCallback {

  /**
   * Request code for the upload page started in goToUploadPage, matched in onActivityResult.
   */
  private static final int REQUEST_CODE_UPLOAD = 1;

  private static final String TAG = "LocalVideoClipActivity";

  private LazLoadingBar loadingBar;
  private Disposable disposable;
  private View root;
  private ImageView mMediaControlImageView;
  private View done;
  private TextureView textureView;
  private TextView tvDuration;
  private TUrlImageView coverView;

  /**
   * Stops startClip from starting a second transcode while one runs. Every failure path in
   * startClip clears it, and so does goToUploadPage.
   */
  private boolean isClipping;
  private boolean hasSeek;

  private int ratio;
  private String videoPath;
  private VideoPlayer player;
  private Project project;
  private IConnector editConnector;
  private CoverModel selectCoverModel;
  private VideoInfo videoInfo;
  private SessionClient session;
  /**
   * Defaults to 1 until onCreate reads the "process" extra, so the page-name getters report the
   * trim name before that point.
   */
  private int processType = 1;
  private EditConnectViewModel editConnectViewModel;
  private GetLocalVideoInfo getLocalVideoInfoTask;
  private SessionBootstrap bootstrap;
  /**
   * Timestamp from elapsedRealtime, taken again just before each transcode is set up.
   */
  long start = SystemClock.elapsedRealtime();

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    com.google.android.play.core.splitcompat.SplitCompat.install(this);
  }

  /**
   * Both analytics names depend on processType, so they match the mode only after onCreate.
   */
  @Override
  public String getPageName() {
    if (processType == 2) {
      return "sv_video_cover_page";
    } else {
      return "sv_edit";
    }
  }

  @Override
  public String getPageSpmB() {
    if (processType == 2) {
      return "sv_video_cover_page";
    } else {
      return "sv_edit";
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // The upload page's result code and data are copied to this page's result before it closes.
      case REQUEST_CODE_UPLOAD:
        setResult(resultCode, data);
        finish();
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // The play button calls setLooping(false) while the video plays and setLooping(true)
    // otherwise. Tapping the root only acts while playing, and also shows the play button.
    if (v == mMediaControlImageView) {
      if (this.player.isPlaying()) {
        this.player.setLooping(false);
      } else {
        this.player.setLooping(true);
      }
    } else if (v == root) {
      if (player != null) {
        if (player.isPlaying()) {
          player.setLooping(false);
          mMediaControlImageView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.vp_activity_video_clip);

    videoPath = getIntent().getStringExtra("videoLocalPath");
    editConnectViewModel = ViewModelProviders.of(this).get(EditConnectViewModel.class);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
    // Every later step reads videoInfo, so without the extra the page closes at once.
    if (videoInfo == null) {
      finish();
      return;
    }
    ratio = videoInfo.getRatioType();
    // make sure the video is registered in the media store
    if (DeviceUtils.isAndroidQ()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Video.Media.DATA, videoInfo.getPath());
      values.put(MediaStore.Video.Media.DURATION, videoInfo.getDuration());
      String[] projection = {BaseColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
      Cursor cursor =
          this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
              MediaStore.Video.Media.DATA + "= ?",
              new String[]{videoInfo.getPath()}, null
          );
      if (!cursor.moveToFirst()) {
        this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
      }
      cursor.close();
    }
    // Read before initView and the connector setup, both of which branch on it.
    processType = getIntent().getIntExtra("process", 1);
    initProjectStuff(savedInstanceState);
    initView();
    // Trim mode needs the surface before the player can exist, so the connector setup waits for
    // onSurfaceTextureAvailable.
    if (processType == 1) {
      textureView.setSurfaceTextureListener(this);
    } else {
      initEditConnector();
    }
  }

  private void initEditConnector() {
    // The connector receives the video, the duration limits from videoParams and this activity as
    // its play callback. update runs last because it calls editConnector.show, so editConnector
    // must be assigned first.
    editConnector = new EditConnector(this, bootstrap, session, player);
    Bundle bundle = new Bundle();
    bundle.putSerializable("videoInfo", videoInfo);
    bundle.putLong("maxDuration", videoParams.getMaxDuration());
    bundle.putLong("minDuration", videoParams.getMinDuration());
    bundle.putSerializable("playCallback", this);
    editConnector.initData(bundle);
    update();
  }

  private void initPlayer(SurfaceTexture surface) {
    // Keeps an existing player. Each call wraps the given texture in a new Surface, then plays the
    // VideoInfo's uri muted and looping.
    if (player == null) {
      player = new VideoPlayer();
    }
    player.setSurface(new Surface(surface));
    player.setAutoStart(true);
    player.setDataSource(this, videoInfo.getUri(this));
    player.setMuted(true);
    player.setLooping(true);
  }

  private void initProjectStuff(Bundle savedInstanceState) {
    // The session comes from the saved state and is initialized from the launching intent. project
    // is the object later changed by startClip and goToUploadPage.
    bootstrap = SessionSupport.newSessionBootstrap(this, savedInstanceState);
    session = bootstrap.createSessionClient();
    Intent intent = getIntent();
    session.initialize(intent);
    project = session.getProject();
    int screenWidth = UiUtils.getScreenWidth(this);
  }

  private void initView() {
    root = findViewById(R.id.root);
    root.setOnClickListener(this);
    loadingBar = (LazLoadingBar) this.findViewById(R.id.loadingBar);

    mMediaControlImageView = findViewById(R.id.play);
    mMediaControlImageView.setOnClickListener(this);
    textureView = this.findViewById(R.id.textureView);
    coverView = this.findViewById(R.id.cover);
    // A true flag confirms the choice: mode 1 starts the transcode, while mode 2 sets RESULT_OK
    // with the selected cover index and closes. If no cover was chosen, mode 2 closes without
    // setting a result. A false flag acts as back.
    editConnectViewModel.getUseFlag().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean) {
          if (processType == 1) {
            startClip();
          } else if (processType == 2) {
            if (selectCoverModel != null) {
              Intent data = new Intent();
              data.putExtra("coverBmpIndex", selectCoverModel.index);
              setResult(RESULT_OK, data);
            }
            finish();
          }

        } else {
          LocalVideoClipActivity.this.onBackPressed();
        }
      }
    });
    editConnectViewModel.getCoverModel().observe(this, new Observer<CoverModel>() {
      @Override
      public void onChanged(@Nullable CoverModel coverModel) {
        // Null models are ignored. The latest model is kept for the confirm step, and its bitmap
        // is shown.
        if (coverView == null || coverModel == null) {
          return;
        }
        selectCoverModel = coverModel;
        ((ImageView)coverView).setImageBitmap(coverModel.coverBitmap);
      }
    });
  }

  private void showLoadingBar() {
    loadingBar.setVisibility(View.VISIBLE);
    loadingBar.startLoadingAnimaton();
  }

  private void hideLoadingBar() {
    loadingBar.setVisibility(View.GONE);
    loadingBar.stopLoadingAnimation();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposing the subscription stops a pending transcode result from reaching the destroyed
    // page. The player and session are closed after that.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    if (player != null) {
      player.close();
    }
    if (session != null) {
      session.close();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (player != null) {
      player.setLooping(false);
    }
  }

  @Override
  public void onPrimaryStateChanged(MediaPlayer2 mp, int newState, int oldState) {
    // Hides the play button while playing. When the player reports a nonzero size that differs
    // from the VideoInfo, the VideoInfo is updated and update() resizes the views. For example, a
    // stored 1280x720 with a reported 1920x1080 becomes 1920x1080.
    if (mp.isPlaying()) {
      mMediaControlImageView.setVisibility(View.GONE);
    } else {
      mMediaControlImageView.setVisibility(View.VISIBLE);
    }
    if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0 && (videoInfo.getWidth() != mp.getVideoWidth() || videoInfo.getHeight() != mp.getVideoHeight())) {
      videoInfo.setWidth(mp.getVideoWidth());
      videoInfo.setHeight(mp.getVideoHeight());
      update();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (player != null) {
      player.setLooping(true);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (player != null) {
      player.setLooping(true);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (player != null) {
      player.setMuted(false);
    }

  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Runs only in trim mode, because only that mode registers this listener. The player must
    // exist before initEditConnector hands it over.
    initPlayer(surface);
    initEditConnector();
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning false tells TextureView not to release the SurfaceTexture itself.
    return false;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  /**
   * Cover mode shows the cover image and hides the video and play button; trim mode does the
   * reverse, and the mode number is passed to the connector. The visible view is then sized by
   * SizeUtils.fixSize from the video's width and height, given the controller height dimension.
   */
  private void update() {
    if (processType == 2) {
      ConstraintLayout.LayoutParams coverLayoutParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
      coverView.setVisibility(View.VISIBLE);
      mMediaControlImageView.setVisibility(View.GONE);
      textureView.setVisibility(View.GONE);

      editConnector.show(2);
    } else {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();
      coverView.setVisibility(View.GONE);
      mMediaControlImageView.setVisibility(View.VISIBLE);
      textureView.setVisibility(View.VISIBLE);
      editConnector.show(1);
      //展示剪辑控制器

    }

    if (processType == 2) {
      SizeUtils.fixSize(
          this,
          videoInfo.getWidth(),
          videoInfo.getHeight(),
          coverView,
          getResources().getDimensionPixelSize(R.dimen.dlc_has_controller_height));
    } else {
      SizeUtils.fixSize(
          this,
          videoInfo.getWidth(),
          videoInfo.getHeight(),
          textureView,
          getResources()
              .getDimensionPixelSize(R.dimen.dlc_has_controller_height));
    }

    textureView.requestLayout();
  }

  /**
   * Only one transcode runs at a time. The page stops looping and shows the loader, and each
   * failure below hides the loader and clears isClipping before returning.
   */
  private void startClip() {

    if (isClipping) {
      return;
    }

    Toast.makeText(this, R.string.vp_compress_tip, Toast.LENGTH_SHORT).show();

    isClipping = true;
    player.setLooping(false);
    showLoadingBar();


    final File workspace = TPFileUtils.getModuleCacheDir(this);
    // The cache directory is created if missing so the temp files below can be made in it.
    workspace.mkdirs();

    final MediaTranscoder transcoder = bootstrap.createMediaTranscoder(session).withContext(this);

    try {
      // The merged output goes to one temp file, and the clip request below gets its own temp
      // file.
      File outputvideo = File.createTempFile("temp_merge_", TPFileUtils.getPathSuffix(".mp4"), workspace);
      transcoder.setOutputFile(outputvideo);
    } catch (IOException e) {
      e.printStackTrace();
      hideLoadingBar();
      isClipping = false;
      return;
    }


    start = SystemClock.elapsedRealtime();

    // The project's video tracks are cleared before the transcode; goToUploadPage then adds the
    // clipped track.
    ProjectCompat.clearVideoTrackList(session.getProject());

    int videoWidth = videoInfo.getWidth();
    int videoHeight = videoInfo.getHeight();
    // The connector's getProgress(true) and getProgress(false) give the bounds of the range. The
    // cast relies on initEditConnector having assigned an EditConnector.
    ClipRequest clipRequest = new ClipRequest(videoInfo.getUri(this), ((EditConnector) editConnector).getProgress(true), ((EditConnector) editConnector).getProgress(false));


    try {
      File outputfile = File.createTempFile("temp_clip_", TPFileUtils.getPathSuffix(".mp4"), workspace);
      String debugFilePath = outputfile.getAbsolutePath();
      clipRequest.outputFile = outputfile;
      transcoder.addClip(clipRequest);
    } catch (IOException e) {
      hideLoadingBar();
      Toast.makeText(this, R.string.vp_error_common, Toast.LENGTH_SHORT).show();
      isClipping = false;
      return;
    }

    final TranscodeTask task;
    try {
      // Progress reports are ignored. If start throws, the page resets and shows the common error.
      task = transcoder.start(new OnProgressCallback<Object>() {
        @Override
        public void onProgress(Object sender, int percent, float elapsedTimeSeconds) {
        }
      });
    } catch (Throwable e) {
      e.printStackTrace();
      hideLoadingBar();
      Toast.makeText(this, R.string.vp_error_common, Toast.LENGTH_SHORT).show();
      isClipping = false;
      return;
    }
    disposable = task
        .subscribe(new BiConsumer<ClipResult, Throwable>() {
          @Override
          public void accept(ClipResult clipResult, Throwable throwable) throws Exception {
            Objects.toString(clipResult);
            Objects.toString(throwable);
            try {
              clipResult.file.getPath();
              // The first request carries the range and output file that goToUploadPage uses.
              ClipRequest clipRequest = clipResult.requests[0];
              goToUploadPage(clipRequest);
            } catch (Exception e) {
              hideLoadingBar();
              e.printStackTrace();
              isClipping = false;
            }
          }
        });

  }

  /**
   * Adds a video track, passing the clip length in ms as a string (start 2000 and end 12000 give
   * "10000"), and points it at the clip file. It sets the document duration to the track's out
   * point. It then packs the session data, video params, a new VideoInfo with the original ratio
   * type, and the original path. Finally it opens the upload page and closes this one with
   * RESULT_OK.
   */
  private void goToUploadPage(ClipRequest clipRequest) {
    hideLoadingBar();
    isClipping = false;
    VideoTrack videoTrack = TaoPaiCompact.addTrack(project, VideoTrack.class, String.valueOf(clipRequest.endMs - clipRequest.startMs));
    videoTrack.setPath(clipRequest.outputFile.getPath());
    project.getDocument().setDuration(videoTrack.getOutPoint());
    Bundle bundle = new Bundle();
    session.fillSessionData(bundle);
    VideoParamsHelper.setVideoParamsToBundle(bundle, videoParams);

    VideoInfo uploadVideoInfo = new VideoInfo(clipRequest.outputFile.getPath());
    uploadVideoInfo.setRatioType(videoInfo.getRatioType());
    // The duration stored is that of the trimmed clip.
    uploadVideoInfo.setDuration((int) (clipRequest.endMs - clipRequest.startMs));
    bundle.putSerializable("videoInfo", uploadVideoInfo);

    bundle.putSerializable("videoInfo", uploadVideoInfo);
    bundle.putString("videoOriginPath", videoInfo.getPath());
    SimplePreviewUploadActivity.start(this, bundle, SpmUtils.buildSpm(getPageSpmB(), "1", "1"), REQUEST_CODE_UPLOAD);
    setResult(RESULT_OK);
    finish();
  }
}
