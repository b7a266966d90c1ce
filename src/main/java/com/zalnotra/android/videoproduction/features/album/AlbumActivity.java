/*
 * Shows local videos in a grid, pages more in when the user scrolls to the end, and opens a chosen
 * video in the clip screen. A successful clip result is relayed back to the caller. An
 * AlbumViewModel owns the list as LiveData. Each change is pushed to the AlbumAdapter, starts
 * background thumbnail loading for items without one and hides the spinner. Bus events deliver a
 * ready-made list, selections and upload completion. A session is created and its project reset at
 * start, then passed through the lifecycle callbacks and closed on destroy.
 */
package com.zalnotra.android.videoproduction.features.album;

import support.SessionSupport;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.android.event.UploadOverEventMessage;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.base.VPSectionManager;
import com.zalnotra.android.videoproduction.bus.Bus;
import com.zalnotra.android.videoproduction.features.clip.LocalVideoClipActivity;
import com.zalnotra.android.videoproduction.missing.ProjectCompat;
import com.zalnotra.android.videoproduction.ui.SpacesItemDecorationGrid;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AlbumActivity extends BaseVPActivity {

    private static final String TAG = "AlbumActivity";
    /**
     * Request code for the clip screen; only results carrying it are relayed.
     */
    private static final int REQUEST_CODE_CLIP = 0x56;

    private RecyclerView videoList;
    private View loadingParent;
    private View loadingView;
    /**
     * Shown in place of a first-page query only when set before onCreate checks it.
     */
    private List<VideoInfo> videos;//传进来的视频列表

    private AlbumViewModel viewModel;

    private AlbumAdapter adapter;

    /**
     * Holds every thumbnail subscription so onDestroy can dispose them and stop bitmaps reaching
     * the adapter afterwards.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LocalVideoThumbnailTask thumbnailTask;
    private SessionBootstrap bootstrap;
    private SessionClient session;

    /**
     * For each item still lacking a bitmap, one job runs on the io scheduler. It tries the
     * MediaStore thumbnail by id, then one decoded from the file path, and emits at most one
     * bitmap. On the main thread the bitmap is stored and only that position redrawn. Items that
     * already hold a bitmap are skipped on later list updates.
     */
    private void fetchThumbnails(List<VideoInfo> videoInfos) {
        if (null != videoInfos) {
            for (int i = 0; i < videoInfos.size(); i++) {
                VideoInfo videoInfo = videoInfos.get(i);
                if (null == videoInfo.getThumbnails()) {
                    // Captured per iteration so the callback refreshes the position the item had
                    // in this list when its job started.
                    final int index = i;
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            Bitmap thumbnail = null;
                            ContentResolver contentResolver = getContentResolver();
                            thumbnail = getThumbnailNoThrow(contentResolver, videoInfo.videoId);
                            if (null != thumbnail) {
                                emitter.onNext(thumbnail);
                            } else {
                                // Fallback when MediaStore has no thumbnail: decode a mini-kind
                                // frame straight from the file.
                                thumbnail = ThumbnailUtils.createVideoThumbnail(videoInfo.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                                if (null != thumbnail) {
                                    emitter.onNext(thumbnail);
                                }
                            }
                            // Completes whether or not a bitmap was found, so a video without one
                            // keeps its placeholder.
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    compositeDisposable.add(d);
                                }

                                @Override
                                public void onNext(Bitmap bitmap) {
                                    videoInfo.setThumbnails(bitmap);
                                    adapter.notifyItemChanged(index);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        }
    }

    /**
     * Queries MediaStore for the mini-kind thumbnail of the video with this id, with no decode
     * options.
     */
    private Bitmap getThumbnail(ContentResolver resolver, long videoId) throws Throwable {
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        return bitmap;
    }

    // Returns null instead of throwing when the thumbnail query fails
    private Bitmap getThumbnailNoThrow(ContentResolver resolver, long videoId) {
        Bitmap thumbnail = null;
        try {
            thumbnail = getThumbnail(resolver, videoId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return thumbnail;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Split-module resources are installed here and again on each configuration change, when
        // the activity's resources are rebuilt.
        splitCompatInstallActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        splitCompatInstallActivity();
    }

    private void splitCompatInstallActivity() {
        SplitCompat.installActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vp_activity_album);
        loadingParent = findViewById(R.id.loadingParent);
        loadingView = findViewById(R.id.loadingView);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        videoList = findViewById(R.id.rv_videos);
        SpacesItemDecorationGrid decoration = new SpacesItemDecorationGrid(this, 6, 3);
        videoList.addItemDecoration(decoration);
        // The view model comes from the activity's ViewModelProvider, so it and its list outlive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        viewModel.init(this, videoParams);
        // Registered before adapter is assigned. LiveData only delivers once the activity is
        // started, after onCreate ends, so adapter is set by then, even for the setValue below.
        viewModel.getVideos().observe(this, new androidx.lifecycle.Observer<List<VideoInfo>>() {
            @Override
            public void onChanged(@Nullable List<VideoInfo> newVideos) {
                adapter.setVideoInfo(newVideos);
                fetchThumbnails(newVideos);
                stopLoading();
            }
        });
        adapter = new AlbumAdapter(VPSectionManager.getInstance());
        videoList.setAdapter(adapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last item fully visible.
                // Example: 30 items with last visible position 29 gives 29 + 1 == 30, so page
                // currentPage + 1 is requested. The request is skipped when no more data exists or
                // a load is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int count = adapter.getItemCount();
                    //表示已经划到底部
                    if (lastCompletelyVisibleItemPosition + 1 == count) {
                        if (viewModel.hasMore && !viewModel.isLoadingData) {
                            viewModel.loadVideos(viewModel.currentPage + 1);
                        }
                    }
                }
            }
        });
        // Registration happens before the videos check, so a list the bus delivers during
        // registration is used instead of querying page 0.
        Bus.get().registerSticky(this);
        // The spinner runs until the observer receives the first list.
        startLoading();
        if (null != videos) {
            viewModel.getVideos().setValue(videos);
        } else {
            viewModel.loadVideos(0);
        }
        // init session
        bootstrap = SessionSupport.newSessionBootstrap(this, savedInstanceState);
        session = bootstrap.createSessionClient();
        // The project is taken before initialize and then reset; this session is closed in
        // onDestroy.
        Project project = session.getProject();
        session.initialize();
        ProjectCompat.reset(project);
    }

    /**
     * Unregistering from the bus and disposing the thumbnail jobs keep events and bitmaps from
     * reaching a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != thumbnailTask) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
        stopLoading();
        Bus.get().unregister(this);
        compositeDisposable.dispose();
        session.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        session.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        session.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        session.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        session.onStop();
    }

    /**
     * Bus handler; only a list that arrives before onCreate's null check is shown. Later ones are
     * stored but not displayed.
     */
    public void onEvent(List<VideoInfo> videos) {
        Objects.toString(videos);
        this.videos = videos;
    }

    /**
     * Opens the clip screen with the chosen VideoInfo as a Serializable extra, on an intent that
     * carries the video params, and waits for its result.
     */
    public void onEvent(OnAlbumSelectedEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", event.videoInfo);
        Intent intent = createIntentWithVideoParams(LocalVideoClipActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CLIP);
    }

    /**
     * Relays the clip result to this screen's caller and closes. A cancelled or empty result
     * leaves the album open for another pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CLIP) {
            if (null != data && resultCode != Activity.RESULT_CANCELED) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * On upload completion, returns the uploaded video's id, local paths, cover URL and size as
     * RESULT_OK and closes; a null message is ignored.
     */
    public void onEventMainThread(UploadOverEventMessage message) {
        if(message == null) return ;
        Intent intent = new Intent();
        intent.putExtra("videoId", message.videoId);
        intent.putExtra("videoLocalPath",message.videoLocalPath);
        intent.putExtra("coverLocalPath",message.coverLocalPath);
        intent.putExtra("coverUrl",message.coverUrl);
        intent.putExtra("videoWidth",message.videoWidth);
        intent.putExtra("videoHeight",message.videoHeight);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Spins the loading view about its own centre (pivot 0.5, 0.5) once every 1000 ms with no end
     * (repeat count -1), at constant speed.
     */
    private void startLoading() {
        loadingParent.setVisibility(View.VISIBLE);
        Animation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        animation.setDuration(1000);
        loadingView.startAnimation(animation);
    }

    private void stopLoading() {
        loadingParent.setVisibility(View.GONE);
        loadingParent.clearAnimation();
    }

    @Override
    public String getPageName() {
        return "sv_local_album";
    }

    @Override
    public String getPageSpmB() {
        return "sv_local_album";
    }
}
