/*
 * Runs an editing panel that shows either a trim timeline or a horizontal strip of cover frames
 * for one video. The host passes a Bundle to initData, which stores the video, the duration bounds
 * and the callback and creates the thumbnailer; it then calls show(type). show(1) wires the player
 * callbacks and the seek line, and show(2) builds the cover list and starts thumbnail decoding.
 * Results go to the activity-scoped EditConnectViewModel: a seek flag, the picked cover and the
 * save or cancel choice. Player state changes are also passed to the optional IPlayCallback.
 */
package com.zalnotra.android.videoproduction.features.connector;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.connector.vm.EditConnectViewModel;
import com.zalnotra.android.videoproduction.features.cover.CoverAdapter;
import com.zalnotra.android.videoproduction.model.CoverModel;
import com.zalnotra.android.videoproduction.tixel.content.HorizontalAdapter;
import com.zalnotra.android.videoproduction.ui.seekLine.ClipVideoFrameAdapter;
import com.zalnotra.android.videoproduction.ui.seekLine.RangeSeekBar;
import com.zalnotra.android.videoproduction.ui.seekLine.SeekLineLayout;
import com.zalnotra.android.videoproduction.utils.MediaMetadataSupport;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.zalnotra.core.view.FontTextView;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import media.VideoPlayer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

public class EditConnector extends AbstractConnector implements View.OnClickListener {

    private TextView processName;
    private TimelineThumbnailer thumbnailer;
    /**
     * Upper bound from initData. It caps how many seconds the cover strip covers and is handed to
     * the seek line as its maximum.
     */
    private long maxDurationMs;
    private long minDurationMs;
    private FontTextView tvDuration;
    private SeekLineLayout mSeekLineLayout;
    private long durationMillis;
    private Uri uri;
    private int ratio = 0;
    private VideoPlayer player;
    private EditConnectViewModel editConnectViewModel;

    private IPlayCallback iPlayCallback;
    private RecyclerView recyclerView;
    private HorizontalAdapter adapter;
    /**
     * One entry per whole second of the capped duration. The thumbnailer callback fills each
     * bitmap by index, and the item decoration uses the size to find the last item.
     */
    private List<ClipVideoFrameAdapter.FrameInfo> frameInfoList;
    private View coverTips, controllerView;
    private VideoInfo videoInfo;

    public EditConnector(@NonNull FragmentActivity activity, @NonNull SessionBootstrap bootstrap,
                         @NonNull SessionClient session, VideoPlayer player) {
        super(activity, bootstrap, session);
        this.player = player;
        // Scoped to the activity, so other components of the same activity get this same instance
        // and observe the values posted here.
        editConnectViewModel = ViewModelProviders.of(activity).get(EditConnectViewModel.class);
        dlcMainView.setVisibility(View.VISIBLE);
        initView();
    }

    /**
     * Decodes the frame for strip item i on an io thread and posts it to the main thread as a
     * CoverModel that keeps the index. The position passed is i * 1000, which matches the strip's
     * one item per 1000 ms; item 3 asks for 3000. If decoding fails, nothing is posted.
     */
    private void getKeyFrame(int i) {
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                // Needs videoInfo, so initData must have run before any item click or show(2).
                Bitmap keyFrame = MediaMetadataSupport.getKeyFrame(videoInfo.getPath(), i * 1000, Integer.MAX_VALUE, 0);
                emitter.onSuccess(keyFrame);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap coverBitmap) throws Exception {
                CoverModel coverModel = new CoverModel();
                coverModel.index = i;
                coverModel.coverBitmap = coverBitmap;
                // LiveData.setValue must be called on the main thread, which is why the result is
                // observed on mainThread.
                editConnectViewModel.getCoverModel().setValue(coverModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // No key frame for this position; the current cover is kept.
            }
        });
    }


    private void initCover() {
        frameInfoList = new ArrayList<>();

        // Worked example: a 7500 ms video with a 5000 ms maximum gives 5000 and 5 items. Without
        // the cap it gives 7 items, and the last 500 ms gets no item. Anything under 1000 ms still
        // gets 1 item.
        long durationMills = durationMillis > maxDurationMs ? maxDurationMs : durationMillis;
        int frameCount = durationMills < 1000 ? 1 : (int) (durationMills / 1000);
        for (int i = 0; i < frameCount; i++) {
            ClipVideoFrameAdapter.FrameInfo frameInfo = new ClipVideoFrameAdapter.FrameInfo();
            frameInfoList.add(frameInfo);
        }
        // Width over height is passed to the adapter. A height of 0 gives 0.0 instead of dividing
        // by zero.
        double ratio = videoInfo.getHeight() > 0 ? videoInfo.getWidth() * 1.0 / videoInfo.getHeight() : 0.0;
        CoverAdapter coverAdapter = new CoverAdapter(
                ratio,
                frameInfoList,
                new CoverAdapter.CoverItemClick() {
                    @Override
                    public void itemClick(int i) {
                        getKeyFrame(i);
                    }
                });
        recyclerView.setAdapter(coverAdapter);
        // Adds 18 dp before the first item and after the last item, so the strip is inset at both
        // ends. With a single item, only the left inset applies, because position 0 is checked
        // first.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = UiUtils.dpToPx(activity, 18.0F);
                    outRect.right = 0;
                } else if (position == (frameInfoList.size() - 1)) {
                    outRect.left = 0;
                    outRect.right = UiUtils.dpToPx(activity, 18.0F);
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });

        // Thumbnails are requested only when a thumbnailer was created in initData. Otherwise the
        // list keeps its empty FrameInfo entries.
        if (null != thumbnailer) {
            //设置时长
            thumbnailer.setTimeRange(0L, durationMills * 1000L, frameCount);
            //设置封面列表显示帧
            int imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.taopai_editor_preview_image_width);
            thumbnailer.setImageSize(imageWidth);
            //设置进度变化,显示出list
            thumbnailer.setOnProgressCallback(new TimelineThumbnailer.OnProgressCallback() {
                @Override
                public void onProgress(TimelineThumbnailer timelineThumbnailer, int index, Bitmap bitmap) {
                    //展示获取到的图片
                    if (bitmap != null) {
                        // The reported index selects the matching list item. Only that item is
                        // redrawn, and null bitmaps leave the item unchanged.
                        frameInfoList.get(index).bitmap = bitmap;
                        coverAdapter.notifyItemChanged(index);
                    }
                }
            });
            thumbnailer.start();
        }
        // Frame 0 is posted as the default cover before the user picks another one.
        getKeyFrame(0);
    }

    /**
     * Routes the player's completion, progress and state callbacks to the handlers below. It then
     * sets up the seek line with the full duration, the same thumbnailer and the min and max
     * bounds.
     */
    private void initSeekArea() {
        player.setOnCompletionCallback(new MediaPlayer2.OnCompletionCallback() {
            @Override
            public void onCompletion(MediaPlayer2 primaryPlayer) {
                onPrimaryCompletion(primaryPlayer);
            }
        });
        player.setOnProgressCallback(new MediaPlayer2.OnProgressCalback() {
            @Override
            public void onProgress(MediaPlayer2 primaryPlayer, int percent) {
                onPrimaryProgress(primaryPlayer, percent);
            }
        });
        player.setOnStateChangedCallback(new MediaPlayer2.OnStateChangedCallback() {
            @Override
            public void onStateChanged(MediaPlayer2 primaryPlayer, int state, int extra) {
                onPrimaryStateChanged(primaryPlayer, state, extra);
            }
        });
        mSeekLineLayout.initData(thumbnailer, durationMillis, maxDurationMs, minDurationMs);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void reachMin(long start) {
            }

            @Override
            public void restart(int start, boolean restart) {
                // Restarting loops playback from the chosen start, and the seek line's auto play
                // is turned off.
                if (player != null) {
                    player.seekTo(start);
                    player.setLooping(true);
                    mSeekLineLayout.setAutoPlay(false);
                }
            }

            @Override
            public void seekTo(int mSeekTime) {
                // A user seek plays once from the new time, without looping, and the seek line
                // auto-plays. hasSeek is set to true even when there is no player.
                if (player != null) {
                    player.seekTo(mSeekTime);
                    player.setLooping(false);
                    mSeekLineLayout.setAutoPlay(true);
                }
                editConnectViewModel.getHasSeek().setValue(true);
            }
        });
        mSeekLineLayout.setOnDurationChangedListener(new RangeSeekBar.OnDurationChangedListener() {
            @Override
            public void onDurationChanged(float duration) {
                // Rounds to one decimal place with HALF_UP for the label, so 12.96 is shown as
                // "13.0s".
                BigDecimal bigDecimal = new BigDecimal(duration);
                float seekDuration = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                tvDuration.setText(seekDuration + "s");
            }
        });
    }

    private void onPrimaryCompletion(MediaPlayer2 primaryPlayer) {
        mSeekLineLayout.positionAnim();
    }

    private void onPrimaryProgress(MediaPlayer2 primaryPlayer, int percent) {
        // The percent from the player is passed to the seek line unchanged.
        mSeekLineLayout.updateCurrentTimeMillis(percent);
    }

    /**
     * The two ints are forwarded in the order the player callback gave them. The seek line's
     * playing flag and indicator follow isPlaying() rather than these ints.
     */
    private void onPrimaryStateChanged(MediaPlayer2 primaryPlayer, int oldState, int state) {
        if (iPlayCallback != null) {
            iPlayCallback.onPrimaryStateChanged(primaryPlayer, oldState, state);
        }
        if (primaryPlayer.isPlaying()) {
            mSeekLineLayout.setTargetPlaying(true);
            mSeekLineLayout.setShowTimeLineIndicator(true);
        } else {
            mSeekLineLayout.setTargetPlaying(false);
            mSeekLineLayout.setShowTimeLineIndicator(false);
        }
    }

    /**
     * Returns the seek line's left or right handle progress. Its meaning depends on the range the
     * seek line got in initSeekArea.
     */
    public long getProgress(boolean left) {
        if (left) {
            return mSeekLineLayout.getLeftProgress();
        } else {
            return mSeekLineLayout.getRightProgress();
        }
    }

    @Override
    public void initData(Bundle data) {
        // Reads the keys "videoInfo", "maxDuration", "minDuration" and "playCallback". getLong
        // gives 0 for a missing key. videoInfo must be present, because the next lines call
        // methods on it.
        videoInfo = (VideoInfo) data.get("videoInfo");
        maxDurationMs = data.getLong("maxDuration");
        minDurationMs = data.getLong("minDuration");
        iPlayCallback = (IPlayCallback) data.get("playCallback");
        ratio = videoInfo.getRatioType();
        uri = videoInfo.getUri(activity);
        durationMillis = videoInfo.getDuration();
        // One thumbnailer is created per initData call. Both the cover strip and the seek line use
        // it.
        thumbnailer = bootstrap.createTimelineThumbnailer(session, uri);
    }

    @Override
    public int mainId() {
        return R.id.dlcMainView;
    }

    @Override
    public void initView() {
        tvDuration = dlcMainView.findViewById(R.id.duration);
        mSeekLineLayout = dlcMainView.findViewById(R.id.seeklayout);
        recyclerView = dlcMainView.findViewById(R.id.horizontalRecyclerView);
        coverTips = dlcMainView.findViewById(R.id.coverTips);
        controllerView = dlcMainView.findViewById(R.id.controller);
        dlcMainView.findViewById(R.id.cancel).setOnClickListener(this);
        dlcMainView.findViewById(R.id.save).setOnClickListener(this);

        processName = dlcMainView.findViewById(R.id.processName);
    }

    @Override
    public void onClick(View v) {
        // Cancel posts false and save posts true to useFlag. Observers of the shared ViewModel act
        // on the choice.
        if (v.getId() == R.id.cancel) {
            editConnectViewModel.getUseFlag().setValue(false);
        } else if (v.getId() == R.id.save) {
            editConnectViewModel.getUseFlag().setValue(true);
        }
    }

    @Override
    public void show(int type) {
        // 1: trim, 2: cover
        if (type == 1) {
            // Types other than 1 and 2 change nothing.
            tvDuration.setVisibility(View.VISIBLE);
            mSeekLineLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            coverTips.setVisibility(View.GONE);
            // Each show(1) sets the player callbacks and the seek line data again.
            initSeekArea();
            processName.setText(R.string.video_preview_trim);
        } else if (type == 2) {
            tvDuration.setVisibility(View.GONE);
            mSeekLineLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            coverTips.setVisibility(View.VISIBLE);
            // Each show(2) builds a new list and adapter, adds another item decoration and
            // restarts the thumbnailer.
            initCover();
            processName.setText(R.string.video_preview_cover);
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Extends Serializable so it can travel in the initData Bundle and be read back with
     * data.get("playCallback").
     */
    public interface IPlayCallback extends Serializable {
        void onPrimaryStateChanged(MediaPlayer2 primaryPlayer, int oldState, int state);
    }
}
