/*
 * Shows a muted, looping preview of a chosen video and can run a three-step upload: extract and
 * shrink a cover frame, re-encode the video through the session's exporter, then hand both files
 * to UploadHelper. Each step is an RxJava Observable that does its work on the io scheduler and
 * reports on the main thread. Each success calls the next step, so realUpload can resume at the
 * first step whose output file is missing. Shared fields carry the cover path, the compressed
 * path, the progress views and the upload handle between the steps and the popup. Connectivity
 * checks and dialogs gate the start and offer a retry after any failure, while the edit and cover
 * views hand off to LocalVideoClipActivity.
 */
package com.zalnotra.android.videoproduction.features.upload;

import support.SessionSupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.android.event.UploadOverEventMessage;
import com.zalnotra.android.videoenable.module.savevideo.SaveVideoModel;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.clip.LocalVideoClipActivity;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.tracking.DefaultTrackerFactory;
import com.zalnotra.android.videoproduction.ui.BasePopupWindow;
import com.zalnotra.android.videoproduction.ui.NetworkErrorAlert;
import com.zalnotra.android.videoproduction.ui.QuitVideoAlert;
import com.zalnotra.android.videoproduction.ui.UploadFailedAlert;
import com.zalnotra.android.videoproduction.ui.UploadWithoutWifiAlert;
import com.zalnotra.android.videoproduction.ui.VideoCommonDialog;
import com.zalnotra.android.videoproduction.ui.WifiDisconnectAlert;
import com.zalnotra.android.videoproduction.utils.DeviceUtils;
import com.zalnotra.android.videoproduction.utils.FileUtils;
import com.zalnotra.android.videoproduction.utils.Flow;
import com.zalnotra.android.videoproduction.utils.MediaMetadataSupport;
import com.zalnotra.android.videoproduction.utils.SizeUtils;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videoproduction.utils.TaoPaiCompact;
import com.zalnotra.android.videosdk.monitor.VideoAppMonitorUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Observable;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import media.VideoPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import io.reactivex.schedulers.Schedulers;

import mediaengine.Exporter;

import frames.FrameDecodeOptions;

/**
 * Activity that also acts as the click listener for the edit and cover views, and as the
 * TextureView listener that starts the preview player once a surface exists.
 */
public class SimplePreviewUploadActivity extends BaseVPActivity implements View.OnClickListener,
        TextureView.SurfaceTextureListener {

  private static final String TAG = "SimplePreviewUploadActi";

  /**
   * Request codes let onActivityResult tell a return from the edit flow apart from a return from
   * the cover picker.
   */
  private static final int REQUEST_CODE_LOCAL_VIDEO = 935;
  private static final int REQUEST_CODE_COVER = 936;

  private String compressedVideoPath;//合成视频路径
  private String coverLocalPath;//封面地址
  private long oriDuration;
  private int oriRotation;
  /**
   * Optional path from the launching intent; when non-empty, onClick passes this path to the clip
   * page instead of the one in videoInfo.
   */
  private String oriPath;

  private TextureView textureView;
  private SurfaceTexture surfaceTexture;
  private VideoInfo videoInfo;
  /**
   * Created on the first compression and reused afterwards, so its track is added to the project
   * only once; onDestroy clears its callbacks.
   */
  private Exporter exporter;
  private VideoPlayer player;
  /**
   * Runs the delayed player retry; onDestroy sets it to null, after which no retry is posted.
   */
  private Handler handler = new Handler();

  /**
   * Zero until the player first reports a non-zero frame size; after that they stay fixed and
   * drive the canvas and view size.
   */
  private int realHeight;
  private int realWidth;

  /**
   * Built lazily by showProgressAlert together with cover, tips and progressBar, so those three
   * views stay null until the first upload attempt.
   */
  private BasePopupWindow progressPopup;
  private Bitmap coverBitmap;
  private ImageView cover;
  private TextView tips;
  private ProgressBar progressBar;
  /**
   * Only ever raised, never lowered, so the bar shows the highest compression percentage reached
   * so far.
   */
  private int currentCompressProgress;
  /**
   * Upload handle received from UploadHelper; dismissing the progress popup or destroying the page
   * disposes it.
   */
  private Disposable disposable;
  private Project project;

  private SessionBootstrap boostrap;
  private String stickerPath;
  private int index;

  private int count = 0;
  private int videoWidth;
  private int videoHeight;

  private int ratio;//视频上传尺寸

  private SessionClient session;

  /**
   * Frame index chosen on the cover page; it is multiplied by 1000 to give the key-frame position
   * and matters only when a cover still has to be extracted.
   */
  private int coverBitmapIndex;

  /**
   * Passes the bundle through as extras. Only an Activity context can receive a result, so any
   * other context starts the page without one and reqCode has no effect.
   */
  public static void start(Context context, Bundle bundle, String videoData, int reqCode) {
    Intent intent = new Intent(context, SimplePreviewUploadActivity.class);
    intent.putExtras(bundle);

    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, reqCode);
    }
    else {
      context.startActivity(intent);
    }
  }

  /**
   * Installs split-install support so this activity can reach code and resources delivered in a
   * dynamic feature module.
   */
  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    SplitCompat.install(this);
  }

  @Override
  public String getPageName() {
    return "sv_upload";
  }

  @Override
  public String getPageSpmB() {
    return "sv_upload";
  }

  /**
   * Tracking arguments sent with upload success and failure; relies on videoInfo, which onCreate
   * guarantees is non-null for any page that stays open.
   */
  public HashMap<String, String> getUtArgs() {
    HashMap<String, String> params = new HashMap<>();
    params.put("duration", String.valueOf(videoInfo.getDuration()));
    params.put("sticker", videoInfo.getSticker());
    params.put("ratio", String.valueOf(videoInfo.getRatioType()));
    params.put("ownerType", videoParams.ownerType);
    params.put("videoUsage", videoParams.videoUsage);
    params.put("aidcUpload", String.valueOf(videoParams.isAidcUpload() ? 1 : 0));
    return params;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vp_activity_simple_preview_upload);

    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    // When the launcher omits them, the original-video extras default to null, 0 and 0.
    oriPath = getIntent().getStringExtra("videoOriginPath");
    oriDuration = getIntent().getLongExtra("videoOriginDuration", 0);
    oriRotation = getIntent().getIntExtra("videoOriginRotation", 0);

    videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
    // Without video info there is nothing to preview or upload, so the page closes before the
    // session is built; every later method assumes videoInfo is set.
    if (videoInfo == null) {
      finish();
      return;
    }

    ratio = videoInfo.getRatioType();

    // The bootstrap receives savedInstanceState and the session is initialized from the intent;
    // the project it exposes later receives the canvas size and the video track.
    boostrap = SessionSupport.newSessionBootstrap(this, savedInstanceState);
    boostrap.setTrackerFactory(new DefaultTrackerFactory(new VideoParams()));

    session = boostrap.createSessionClient();
    session.initialize(getIntent());
    project = session.getProject();

    // The toolbar back view shows the same confirm-to-quit dialog as onBackPressed; only the
    // positive button cancels the result and closes the page.
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VideoCommonDialog dialog = new QuitVideoAlert();
        dialog.setCallback(new VideoCommonDialog.DialogCallback() {
          @Override
          public void onBtnClick(int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
              setResult(RESULT_CANCELED);
              finish();

              SpmUtils.exposure(getPageName(), "upload_quit", "upload_quit", "video_upload_quit");
            }
          }
        });
        dialog.show(getSupportFragmentManager(), null);
      }
    });
    findViewById(R.id.edit).setOnClickListener(this);

    findViewById(R.id.cover).setOnClickListener(this);

    textureView = findViewById(R.id.textureView);
    // Playback starts only from onSurfaceTextureAvailable, so the player is not created until the
    // view has a surface.
    textureView.setSurfaceTextureListener(this);

    // Loading stays visible until the player reports a non-zero frame size.
    onShowLoading();

  }

  @Override
  public void onBackPressed() {
    VideoCommonDialog dialog = new QuitVideoAlert();
    dialog.setCallback(new VideoCommonDialog.DialogCallback() {
      @Override
      public void onBtnClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          setResult(RESULT_CANCELED);
          finish();

          SpmUtils.exposure(getPageName(), "upload_quit", "upload_quit", "video_upload_quit");
        }
      }
    });
    dialog.show(getSupportFragmentManager(), null);
  }

  private void changeSurafeceView() {
    // Sets the project canvas to the decoded frame size and resizes the view to match, for example
    // 720 by 1280 for a portrait clip; called once, when the size first becomes known.
    project.getDocument().setCanvasSize(realWidth, realHeight);// 设置画布大小
    ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) textureView.getLayoutParams();
    textureView.setVisibility(View.VISIBLE);
    SizeUtils.resize(this, realWidth, realHeight, textureView);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CODE_LOCAL_VIDEO:
        // A successful return from the edit flow closes this page as well.
        if (resultCode == RESULT_OK) {
          finish();
        }
        break;

      case REQUEST_CODE_COVER:
        // Any result code is accepted as long as data is present, and a missing index defaults to
        // 0; the index takes effect only when realUpload next finds no cover file.
        if (data != null) {
          coverBitmapIndex = data.getIntExtra("coverBmpIndex", 0);
        }
        break;
    }
  }

  /**
   * 默认采用截取得到的封面
   * 如果超过一定大小就尝试进行压缩
   */
  private void extraCoverAndUpload() {
    // Builds a timestamped file in the cache directory. On an io thread it then grabs a key frame,
    // shrinks it with compressImage and writes it out; on success it continues with
    // compressAndUploadVideo on the main thread.
    Flow.startThumbnail();
    getExternalCacheDir();
    String pattern = this.getString(R.string.video_file_date_format_pattern);
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    final String name = sdf.format(new Date());
    final File picFile = new File(FileUtils.getCacheDirectory(this, false), name + ".png");
    final String coverPath = picFile.getAbsolutePath();

    FrameDecodeOptions decodeOption = new FrameDecodeOptions();
    decodeOption.quality = 80;
    decodeOption.flags = 0;
    Observable.create(new ObservableOnSubscribe<String>() {
              @Override
              public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                // The position is coverBitmapIndex times 1000, so the default index 0 gives
                // position 0.
                coverBitmap =
                        MediaMetadataSupport.getKeyFrame(videoInfo.getPath(), coverBitmapIndex * 1000, Integer.MAX_VALUE, 0);
                long endTime = System.currentTimeMillis();
                // Sizes are width times height divided by 1024; a 1080 by 1920 frame reports 2025.
                VideoAppMonitorUtils.commit("CreateCover", ratio, (endTime - startTime), videoInfo.getDuration(), (coverBitmap.getWidth() * coverBitmap.getHeight() / 1024), (coverBitmap.getWidth() * coverBitmap.getHeight() / 1024));
                VideoAppMonitorUtils.commitSuccess("CreateCover", "ratio is " + ratio);

                long startTime1 = System.currentTimeMillis();
                Bitmap compressedBitmap = compressImage(coverBitmap);
                FileOutputStream fos = null;
                try {
                  picFile.createNewFile();
                  fos = new FileOutputStream(picFile);
                  // The shrunken bitmap is re-encoded as JPEG at quality 100 into the file.
                  compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                  fos.flush();
                  long endTime1 = System.currentTimeMillis();
                  VideoAppMonitorUtils.commit("CompressCover", ratio, (endTime1 - startTime1), videoInfo.getDuration(), (coverBitmap.getWidth() * coverBitmap.getHeight() / 1024), (compressedBitmap.getWidth() * compressedBitmap.getHeight() / 1024));
                  VideoAppMonitorUtils.commitSuccess("CompressCover", "ratio is " + ratio);
                  // The path is emitted before the media-scan broadcast is sent, and completion
                  // follows the broadcast.
                  emitter.onNext(coverPath);
                  Uri uri = Uri.fromFile(picFile);
                  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                  emitter.onComplete();
                } catch (Exception exception) {
                  emitter.onError(exception);
                } finally {
                  if (fos != null) {
                    fos.close();
                  }
                }
              }
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onError(Throwable e) {
        // Exceptions thrown anywhere in subscribe arrive here, not only those from inside the try
        // block, because Observable.create routes them to onError; the popup closes and the
        // connectivity-dependent retry dialog appears.
        Objects.toString(e);
        progressPopup.dismiss();
        showErrorAlert("");
        VideoAppMonitorUtils.commitFail("CreateCover", -1, "ratio is " + ratio, "");
      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onNext(String s) {//获得封面
        // Storing the cover path lets a later retry skip extraction; the frame is shown in the
        // popup and compression starts.
        Flow.stopThumbnail(s);
        coverLocalPath = s;
        setCover();
        compressAndUploadVideo();
      }
    });
  }

  @SuppressLint("CheckResult")
  private void compressAndUploadVideo() {
    Flow.startCompressVideo();
    long saveVideStartTime = System.currentTimeMillis();
    final File file = TaoPaiCompact.newCompressFile(SimplePreviewUploadActivity.this);

    // The video track and document duration are set only on the first call; later retries reuse
    // the same exporter and only change its output file.
    if (exporter == null) {
      VideoTrack track = TaoPaiCompact.addTrack(project, VideoTrack.class, String.valueOf(videoInfo.getDuration()));
      track.setPath(videoInfo.getPath());
      project.getDocument().setDuration(track.getOutPoint());
      exporter = boostrap.createExporter(session);
    }
    exporter.setOutput(file);

    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
        // The callbacks are registered again on every attempt, so they report to the emitter of
        // the current attempt.
        exporter.setOnFinish(new OnEventCallback<Exporter, String>() {
          @Override
          public void onEvent(Exporter controller, String s) {//压制结束，开开始进行上传
            long saveVideoEndTime = System.currentTimeMillis();
            File originFile = new File(videoInfo.getPath());
            VideoAppMonitorUtils.commit("CompressVideo", ratio, (saveVideoEndTime - saveVideStartTime), videoInfo.getDuration(), (originFile.exists() ? originFile.length() / 1024.0F : 0.0), (file != null && file.exists() ? file.length() / 1024.0F : 0.0));
            VideoAppMonitorUtils.commitSuccess("CompressVideo", "ratio: " + ratio);
            emitter.onNext(s);
            emitter.onComplete();
          }
        });
        exporter.setOnError(new OnEventCallback<Exporter, Throwable>() {
          @Override
          public void onEvent(Exporter controller, Throwable throwable) {
            emitter.onError(throwable);
            VideoAppMonitorUtils.commitFail("CompressVideo", -1, throwable != null ? throwable.getMessage() : "export video error", null);
          }
        });
        exporter.setOnProgress(new OnProgressCallback<Exporter>() {
          @Override
          public void onProgress(Exporter src, int flag, float pts) {
            // Percentage of pts over the export duration: a pts of 4.5 against a duration of 9
            // gives 50.
            final int totalSize = Math.round(pts / exporter.getDuration() * 100);

            if (currentCompressProgress < totalSize) {//如果有更大的进度显示更大的进度
              currentCompressProgress = totalSize;
            }
            progressBar.setProgress(currentCompressProgress);
            tips.setText(R.string.vp_compress_tip);
          }
        });
        exporter.start();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onError(final Throwable e) {
        // Export failures close the popup and show the retry dialog; compressedVideoPath is not
        // changed here.
        progressPopup.dismiss();
        showErrorAlert("");
      }

      @Override
      public void onComplete() {
      }

      @Override
      public void onNext(String s) {
        tips.setText(R.string.vp_uploading_tip);
        progressBar.setProgress(0);
        // Saving the path lets a retry after an upload failure go straight to uploadVideo, as long
        // as the file still exists.
        compressedVideoPath = s;
        Flow.stopCompressVideo(s);
        uploadVideo();
      }
    });
  }

  /**
   * 图片压缩
   */
  private Bitmap compressImage(Bitmap bmp) {
    // Starts at quality 100. While the encoded size exceeds 100 KB by integer division, it
    // re-encodes at the current quality and then lowers it by 10, so the passes run at 100, 100,
    // 90, 80 and so on. A 103,423-byte buffer gives 100 and stops the loop, while 103,424 gives
    // 101 and forces another pass. The final bytes are decoded back into a Bitmap.
    int quality = 100;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    while (baos.size() / 1024 > 100) {
      baos.reset();
      bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      quality -= 10;
    }
    return BitmapFactory
            .decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
  }

  private void setCover() {
    // The popup's image view or the bitmap may be absent, and a recycled bitmap cannot be drawn,
    // so each is checked first.
    if (cover != null && coverBitmap != null && !coverBitmap.isRecycled()) {
      cover.setImageBitmap(coverBitmap);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the edit and cover views lead to the clip page; any other view is ignored.
    if (v.getId() != R.id.edit && v.getId() != R.id.cover) {
      return;
    }
    Project project = session.getProject();
    String path = videoInfo.getPath();
    // When the launcher supplied an original path, it takes priority over the path in videoInfo.
    if (!TextUtils.isEmpty(oriPath)) {
      path = oriPath;
    }
    // Each click adds another video track to the session project before the session data is copied
    // into the bundle.
    final VideoTrack track = TaoPaiCompact.addTrack(project, VideoTrack.class, String.valueOf(videoInfo.getDuration()));
    track.setPath(path);
    project.getDocument().setDuration(track.getOutPoint());
    Intent intent = new Intent(this, LocalVideoClipActivity.class);
    Bundle bundle = new Bundle();

    session.fillSessionData(bundle);
    VideoParamsHelper.setVideoParamsToBundle(bundle, videoParams);

    // A fresh VideoInfo carries the chosen path together with the current duration, ratio and
    // size.
    VideoInfo info = new VideoInfo(path);
    info.setDuration(videoInfo.getDuration());
    info.setRatioType(videoInfo.getRatioType());
    info.setWidth(videoInfo.getWidth());
    info.setHeight(videoInfo.getHeight());
    bundle.putSerializable("videoInfo", info);
    bundle.putInt("videoRatio", ratio);
    intent.putExtras(bundle);
    intent.putExtra("pageFrom", "upload");
    // process is 1 for edit and 2 for cover, and the request code follows the same choice.
    intent.putExtra("process", v.getId() == R.id.edit ? 1 : 2);
    startActivityForResult(intent, v.getId() == R.id.edit ? REQUEST_CODE_LOCAL_VIDEO : REQUEST_CODE_COVER);
  }

  public void onUploadClick(View view) {
    // With no network, a dialog appears whose positive button calls this method again, so the
    // check repeats until a network exists or the user declines. The view is only passed back into
    // this method, so null is accepted.
    if (!DeviceUtils.isNetworkAvailable(SimplePreviewUploadActivity.this)) {
      VideoCommonDialog dialog = new NetworkErrorAlert();
      dialog.setCallback(new VideoCommonDialog.DialogCallback() {
        @Override
        public void onBtnClick(int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            onUploadClick(view);
          }
        }
      });
      dialog.show(getSupportFragmentManager(), null);
    }
    else {
      doUpload();
    }
  }

  private void doUpload() {
    // On mobile data the user must confirm before the upload starts; both choices are tracked.
    if (DeviceUtils.isWifiConnected(this)) {
      realUpload();
    }
    else {
      VideoCommonDialog dialog = new UploadWithoutWifiAlert();
      dialog.setCallback(new VideoCommonDialog.DialogCallback() {
        @Override
        public void onBtnClick(int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            realUpload();
            SpmUtils.sendClick(getPageName(), "without_wifi_continue_click", null);
          }
          else {
            SpmUtils.sendClick(getPageName(), "without_wifi_cancel_click", null);
          }
        }
      });
      dialog.show(getSupportFragmentManager(), null);
      SpmUtils.exposure(getPageName(), "without_wifi_alert", "exposure", "without_wifi_exposure");
    }
  }

  /**
   * Resumes at the first unfinished step: a missing or deleted cover restarts from extraction, a
   * missing compressed file restarts from compression, and with both present only the upload runs.
   * Each earlier step chains into the later ones itself.
   */
  private void realUpload() {
    SpmUtils.sendClick(getPageName(), "upload_button_click", VideoParamsHelper.getUtArgsFromVideoParam(videoParams));
    showProgressAlert();

    if (TextUtils.isEmpty(coverLocalPath) || !new File(coverLocalPath).exists()) {
      extraCoverAndUpload();
      return;//1.开始获取封面 压缩 成功以后获取url
    }
    else if (TextUtils.isEmpty(compressedVideoPath) || !new File(compressedVideoPath).exists()) {
      compressAndUploadVideo();
      return;//2.开始压制上传 压缩完成以后获取url
    }
    uploadVideo();
  }

  private void showProgressAlert() {
    // Builds the popup once and reuses it; the cover image and the progress are refreshed on every
    // show.
    if (progressPopup == null) {
      progressPopup = new BasePopupWindow(this);
      View inflate = this.getLayoutInflater().inflate(R.layout.vp_uploading_progress, null, false);
      tips = inflate.findViewById(R.id.tv_);
      tips.setText(R.string.vp_compress_tip);
      cover = inflate.findViewById(R.id.cover);
      progressPopup.setContentView(inflate);
      progressBar = inflate.findViewById(R.id.progress_bar);
      progressPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
      progressPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
      progressPopup.setOutsideTouchable(true);
      // Dismissing the popup, whether by success, failure or an outside touch, disposes the
      // current upload handle.
      progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          if (disposable != null) {
            disposable.dispose();
          }
        }
      });
    }
    if (coverBitmap != null && !coverBitmap.isRecycled()) {
      cover.setImageBitmap(coverBitmap);
    }
    progressBar.setProgress(0);
    progressPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  private void showErrorAlert(final String msg) {
    // Picks the dialog from current connectivity: no network, a network without Wi-Fi, or
    // otherwise a generic failure that shows msg. Every positive button restarts the flow through
    // onUploadClick, which then resumes at the first missing file.
    if (!DeviceUtils.isNetworkAvailable(this)) {
      VideoCommonDialog dialog = new NetworkErrorAlert();
      dialog.setCallback(new VideoCommonDialog.DialogCallback() {
        @Override
        public void onBtnClick(int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            onUploadClick(null);
          }
        }
      });
      dialog.show(getSupportFragmentManager(), null);
    }
    else if (!DeviceUtils.isWifiConnected(this)) {
      VideoCommonDialog dialog = new WifiDisconnectAlert();
      dialog.setCallback(new VideoCommonDialog.DialogCallback() {
        @Override
        public void onBtnClick(int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            onUploadClick(null);
          }
        }
      });
      dialog.show(getSupportFragmentManager(), null);
    }
    else {
      VideoCommonDialog dialog = new UploadFailedAlert();
      ((UploadFailedAlert) dialog).setMessage(msg);
      dialog.setCallback(new VideoCommonDialog.DialogCallback() {
        @Override
        public void onBtnClick(int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            onUploadClick(null);
          }
        }
      });
      dialog.show(getSupportFragmentManager(), null);
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The surface is kept in a field and handed to the player.
    this.surfaceTexture = surface;
    initPlayer(surface);

  }

  private void initPlayer(SurfaceTexture surface) {
    // Reuses one player across surfaces, wraps each new SurfaceTexture in a Surface and sets the
    // video path with autoplay; playback is muted and looping.
    if (player == null) {
      player = new VideoPlayer();
    }
    player.setSurface(new Surface(surface));
    player.setAutoPlay(true);
    player.setDataSource(videoInfo.getPath());
    player.setOnErrorCallback(new MediaPlayer2.OnErrorCallback() {
      @Override
      public void onError(MediaPlayer2 model, int what, int extra, Throwable exception) {
        HashMap<String, String> params = new HashMap<>();
        params.put("what", String.valueOf(what));
        params.put("extra", String.valueOf(extra));
        SpmUtils.exposure("sv_upload", "preview", "player", "preview_player_error", params);
        // After an error the loading view returns and the same source is set again 200 ms later,
        // unless onDestroy has already set the handler to null.
        onShowLoading();
        if (handler != null) {
          // 出错后延迟重新加载并播放
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              player.setAutoPlay(true);
              player.setDataSource(videoInfo.getPath());
              player.setLooping(true);
            }
          }, 200);
        }
      }
    });
    player.setOnStateChangedCallback(new MediaPlayer2.OnStateChangedCallback() {
      @Override
      public void onStateChanged(MediaPlayer2 model, int currentState, int previousState) {
        model.getVideoWidth();
        model.getVideoHeight();
        model.getDuration();
        // Every state change with a non-zero frame size hides loading; only the first one fixes
        // realWidth and realHeight, copies them into videoInfo and resizes the view.
        if (model.getVideoWidth() != 0 && model.getVideoHeight() != 0) {
          onDismissLoading();
          if (realHeight == 0 || realWidth == 0) {
            realWidth = model.getVideoWidth();
            realHeight = model.getVideoHeight();
            videoInfo.setWidth(realWidth);
            videoInfo.setHeight(realHeight);
            changeSurafeceView();
          }
        }
      }
    });
    player.setMuted(true);
    player.setLooping(true);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning false tells TextureView not to release the SurfaceTexture itself.
    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The upload is cancelled, the exporter's callbacks dropped and the player closed. Pending
    // retry runnables are dropped before the handler is set to null.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    if (exporter != null) {
      exporter.setOnFinish(null);
      exporter.setOnError(null);
      exporter.setOnProgress(null);
    }
    if (player != null) {
      player.close();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }


  @Override
  public void onPause() {
    super.onPause();
    // Looping is turned off while the page is paused or stopped, and turned back on when it starts
    // or resumes.
    if (player != null) {
      player.setLooping(false);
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
      player.setLooping(false);
    }
  }

  private void uploadVideo() {
    // Hands the cover path, the compressed path and the params to UploadHelper; it is reached only
    // after both paths have been filled by the earlier steps or found on disk by realUpload.
    UploadHelper.uploadCoverAndVideo(videoInfo, coverLocalPath, compressedVideoPath, videoParams, new UploadHelper.UploadCallback() {
      @Override
      public void onStart(Disposable disposable) {
        // Stored so that the popup's dismiss listener and onDestroy can cancel the upload.
        SimplePreviewUploadActivity.this.disposable = disposable;
        Flow.startSaveVideo();
      }

      @Override
      public void onSuccess(SaveVideoModel model) {
        VideoAppMonitorUtils.commitSuccess("SubmitVideo", "upload success");
        SpmUtils.exposure(getPageName(), "upload", "upload_success", "video_upload_success", getUtArgs());

        Flow.stopSaveVideo(model.videoFileId);
        // The popup closes before the result is broadcast. The event carries the server id and the
        // cover URL along with the local paths and the project's width and height, and then the
        // page finishes.
        progressPopup.dismiss();
        UploadOverEventMessage message = new UploadOverEventMessage();
        message.videoId = model.videoFileId;
        message.videoLocalPath = compressedVideoPath;
        message.coverLocalPath = coverLocalPath;
        message.coverUrl = model.coverUrl;
        message.videoWidth = String.valueOf(session.getProject().getWidth());
        message.videoHeight = String.valueOf(session.getProject().getHeight());
        EventBus.getDefault().post(message);
        finish();
      }

      @Override
      public void onProgress(int progress) {
        if (progressBar != null) {
          progressBar.setProgress(progress);
        }
      }

      @Override
      public void onFailure(Throwable error) {
        // Failures close the popup, show the retry dialog with the error message and dispose the
        // upload handle.
        progressPopup.dismiss();
        showErrorAlert(error.getMessage());
        error.toString();
        if (disposable != null) {
          disposable.dispose();
        }
        SpmUtils.exposure(getPageName(), "upload", "upload_failed", "video_upload_failed", getUtArgs());
      }
    });
  }

}
