/*
 * A horizontal timeline for picking a time window. A RecyclerView strip of thumbnail or waveform
 * cells scrolls under a RangeSeekBar whose two thumbs select the window, and an ImageView
 * indicator slides across that window as playback runs. initData must run first: it builds the
 * frame list, adapter, thumbnailer, decoration, pixel-to-millisecond scale factors and a new
 * RangeSeekBar. Absolute left and right positions in ms are the strip's scroll offset plus the
 * bar's selected values. The scroll and range listeners keep them current and pass seek and
 * restart requests to SeekTimelineCallback, gated by handTouched. The indicator only animates
 * while the view is attached.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.ArrayList;
import java.util.List;

public class SeekLineLayout extends FrameLayout {
    private FrameLayout mSeekChooseLayout;
    private RecyclerView mFrameRecycleView;
    private ImageView mPositionImageView;
    private RangeSeekBar mRangeSeekBar;
    /**
     * One entry per strip cell; initData refills it and thumbnails are written into it by index,
     * so position i here matches thumbnailer frame i.
     */
    private List<ClipVideoFrameAdapter.FrameInfo> mFrameInfoList = new ArrayList<>();
    private LinearLayout mSeekBarLayout;
    private ClipVideoFrameAdapter mFrameAdapter;
    private int mScaledTouchSlop;
    private int lastScrollX;
    SeekTimelineCallback mSeekTimelineCallback;
    /**
     * Pixels left over when the strip width is not an exact multiple of itemWidth times minCount;
     * added back when converting scroll pixels to ms.
     */
    private int addValue;

    /**
     * Millisecond offset of the visible strip start; the scroll listener updates it as the strip
     * moves.
     */
    private long scrollPos = 0;

    /**
     * Offset passed to initData; scrolling never changes it, so callers asking with restart or
     * fromUser set get positions relative to the initial offset.
     */
    private long scrollMs;

    public long getScrollPos() {
        return scrollPos;
    }

    /**
     * Absolute positions in ms of the left and right thumbs, that is the selected value plus the
     * scroll offset.
     */
    private long leftProgress;
    private long rightProgress;
    private long sourceDurationMs;

    private long maxDurationMs;
    private long surceStartMs;

    private long sorceEndMs;
    private long minCutTime = 1000;

    /**
     * minCount cells span maxDurationMs of source, and rangePerCount cells fill the strip width.
     */
    private int minCount = 10;

    private int rangePerCount = 10;

    private TimelineThumbnailer mThumbnailer;

    private ValueAnimator animator;

    private boolean autoFrame = true;

    private boolean attatched = false;

    private boolean autoplay = false;

    private boolean fullScreen = false;

    /**
     * Action 0 marks a touch so later seeks reach the callback; 1 restarts playback from the left
     * edge and clears the flag; 2 seeks to whichever thumb is being dragged.
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb, boolean fromUser) {
            leftProgress = minValue + (fromUser ? scrollMs : scrollPos);
            rightProgress = maxValue + (fromUser ? scrollMs : scrollPos);
            switch (action) {
                case 0:
                    handTouched = true;
                    break;
                case 1:
                    restart(fromUser);
                    handTouched = false;
                    break;
                case 2:
                    if (RangeSeekBar.Thumb.MAX == pressedThumb) {
                        seekTo((int) rightProgress);
                    } else {
                        seekTo((int) leftProgress);
                    }
                    break;
            }
            // A programmatic change that hits the minimum reports the window length, capped at
            // 3000 ms.
            if (isMin && !fromUser) {
                if (mSeekTimelineCallback != null) {
                    mSeekTimelineCallback.reachMin(Math.min(3000, rightProgress - leftProgress));
                }
            }
            // The indicator is hidden on every range change; restart or updateCurrentTimeMillis
            // shows it again.
            mPositionImageView.setVisibility(GONE);
        }

        @Override
        public void onReachMin(long duration) {
            if (mSeekTimelineCallback != null) {
                mSeekTimelineCallback.reachMin(Math.min(3000, rightProgress - leftProgress));
            }
        }
    };

    /**
     * Thumb positions captured when a drag starts, compared when scrolling goes idle to decide
     * whether playback must restart.
     */
    long lastleftOffset = 0;
    long lastRightOffset = 0;
    boolean handTouched = false;

    private final RecyclerView.OnScrollListener mFrameScollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (handTouched) {
                        if (lastleftOffset != leftProgress) {
                            restart(false);
                        }
                        if (lastRightOffset != rightProgress) {
                            restart(false);
                        }
                        handTouched = false;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    lastleftOffset = leftProgress;
                    lastRightOffset = rightProgress;
                    handTouched = true;
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int scrollX = getScrollXDistance();
            // Movements smaller than the touch slop are ignored, so tiny flings do not seek.
            if (Math.abs(lastScrollX - scrollX) >= mScaledTouchSlop) {
                // A scrollX of minus 12dp is treated as the strip start and gives 0. Otherwise
                // 12dp and addValue are added back before scaling. For example, at density 3, with
                // averageMsPx 10 and addValue 0, a scrollX of 164 gives (164 + 36) * 10 = 2000 ms.
                if (scrollX == -UiUtils.dpToPx(getContext(), 12)) {
                    scrollPos = 0;
                } else {
                    scrollPos = (long) ((scrollX + UiUtils.dpToPx(getContext(), 12) + addValue) * averageMsPx);
                }
                leftProgress = scrollPos + mRangeSeekBar.getSelectedMinValue();
                rightProgress = scrollPos + mRangeSeekBar.getSelectedMaxValue();
                lastScrollX = scrollX;
                // Seeks are sent only while the user is dragging the strip.
                if (handTouched) {
                    seekTo((int) leftProgress);
                }
            }
        }
    };

    public SeekLineLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Estimates horizontal scroll as the first visible index times its width, minus its left edge,
     * which assumes equal cell widths. For example, index 3, width 100 and left -40 give 340.
     * Returns 0 when no child is laid out.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mFrameRecycleView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemWidth = firstVisiableChildView.getWidth();
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }

    /**
     * Inflates the timeline layout and wires a horizontal LinearLayoutManager and the scroll
     * listener; data arrives later through initData.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vp_layout_seek_timeline, this);
        mSeekChooseLayout = findViewById(R.id.seek_timeline_choose_layout);
        mPositionImageView = findViewById(R.id.seek_timeline_choose_imageview);
        mFrameRecycleView = findViewById(R.id.seek_timeline_choose_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mFrameRecycleView.setLayoutManager(layoutManager);
        mFrameRecycleView.addOnScrollListener(mFrameScollListener);
        mSeekBarLayout = findViewById(R.id.seek_timeline_choose_seekBarLayout);
    }

    /**
     * Pixels per ms and ms per pixel, both measured over the minCount cells that cover the initial
     * window.
     */
    private float averagePxMs;
    private float averageMsPx;

    /**
     * Null bitmaps are skipped; otherwise only the affected cell is rebound.
     */
    private void onThumbnailerProgress(TimelineThumbnailer thumbnailer, int position, Bitmap bitmap) {

        if (bitmap != null) {
            mFrameInfoList.get(position).bitmap = bitmap;
            mFrameAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Uses the whole source as the crop, with no scroll offset and video frames.
     */
    public void initData(TimelineThumbnailer thumbnailer, long sourceDuration, long maxDuration, long minCut) {
        initData(thumbnailer, sourceDuration, maxDuration, 0, sourceDuration, 0, true, minCut);
    }

    /**
     * Hiding also pauses a running animation so it can resume from the same point.
     */
    public void setShowTimeLineIndicator(boolean show) {
        mPositionImageView.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            if (animator != null && animator.isRunning()) {
                animator.pause();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attatched = true;
    }

    /**
     * The animator is dropped so the next update builds a fresh one through positionAnim.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attatched = false;
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    /**
     * Returns 0 until initData has created the bar.
     */
    public long getLeftProgress() {
        if (mRangeSeekBar == null) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMinValue() + scrollPos;
    }

    public long getRightProgress() {
        if (mRangeSeekBar == null) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMaxValue() + scrollPos;
    }

    /**
     * With restart set, the offset given to initData is used in place of the live scroll offset.
     */
    public long getLeftProgress(boolean restart) {
        if (mRangeSeekBar == null) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMinValue() + (restart ? scrollMs : scrollPos);
    }

    public long getRightProgress(boolean restart) {
        if (mRangeSeekBar == null) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMaxValue() + (restart ? scrollMs : scrollPos);
    }


    public void destroy() {
        mSeekChooseLayout.removeAllViews();
        mSeekChooseLayout.destroyDrawingCache();
    }

    /**
     * When playback passes the right thumb, a forced restart jumps back to the left thumb unless
     * autoplay is on, in which case the method returns early. Otherwise an existing animator is
     * resumed or a new one is started.
     */
    public void updateCurrentTimeMillis(int millis) {
        if (millis >= rightProgress) {
            if (autoplay) {
                return;
            }
            restart(false, true);
        }

        if (animator != null) {
            mPositionImageView.setVisibility(View.VISIBLE);
            animator.resume();
        } else {
            positionAnim();
        }
    }

    /**
     * The callback is reached only during a user touch; the indicator is hidden either way.
     */
    private void seekTo(int millis) {
        if (mSeekTimelineCallback != null && handTouched) {
            mSeekTimelineCallback.seekTo(millis);
        }
        mPositionImageView.setVisibility(View.GONE);
    }

    private void restart(boolean fromUser) {
        restart(fromUser, false);
    }

    /**
     * forceRestart lets the end of playback reach the callback without a touch. Any running
     * animation is cancelled and a new one starts from the left thumb.
     */
    private void restart(boolean fromUser, boolean forceRestart) {
        if (mSeekTimelineCallback != null && (handTouched || forceRestart)) {
            mSeekTimelineCallback.restart((int) leftProgress, fromUser);
        }
        mPositionImageView.setVisibility(View.VISIBLE);
        mPositionImageView.clearAnimation();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        positionAnim(fromUser);
    }

    public void setTargetPlaying(boolean isPlaying) {
        if (isPlaying) {
            if (animator != null && animator.isPaused()) {
                animator.resume();
            }
        } else {
            if (animator != null && animator.isRunning()) {
                animator.pause();
            }
        }
    }

    public long getScrollPos(boolean scrollMs) {
        if (scrollMs) {
            return this.scrollMs;
        }
        return scrollPos;
    }

    /**
     * Stores the fullscreen flag, which makes initData position the thumbs without subtracting the
     * scroll offset.
     */
    public void initData(TimelineThumbnailer thumbnailer, long duration, long maxDuration, long startPos, long endPos, long scrollPos, boolean autoFrame, boolean fullscreen, long minCutTime) {
        this.fullScreen = fullscreen;
        initData(thumbnailer, duration, maxDuration, startPos, endPos, scrollPos, autoFrame, minCutTime);
    }

    /**
     * Rebuilds all state and may be called again. The old decoration and seek bar are removed
     * before new ones are added.
     */
    public void initData(TimelineThumbnailer thumbnailer, long duration, long maxDuration, long startPos, long endPos, long scrollPos, boolean autoFrame, long minCutTime) {
        this.sourceDurationMs = duration;
        this.maxDurationMs = maxDuration;
        this.surceStartMs = startPos;
        this.sorceEndMs = endPos;
        this.scrollPos = scrollPos;
        this.scrollMs = scrollPos;
        this.autoFrame = autoFrame;
        this.minCutTime = minCutTime;

        mPositionImageView.setVisibility(duration == 0 ? GONE : VISIBLE);
        int frameConut;
        // A zero duration gets 11 placeholder cells. A source within maxDuration gets minCount
        // cells. A longer one gets a proportional count, rounded up: with maxDuration 10000 and
        // minCount 10, a duration of 23500 gives ceil(23.5) = 24.
        if (duration == 0) {
            frameConut = 11;
        } else if (duration <= maxDuration) {
            frameConut = minCount;
        } else {
            frameConut = (int) Math.ceil(duration / (double) (maxDuration) * minCount);
        }
        mFrameInfoList.clear();
        for (int i = 0; i < frameConut; ++i) {
            ClipVideoFrameAdapter.FrameInfo frameInfo = new ClipVideoFrameAdapter.FrameInfo();
            // The last cell of a long source is scaled to the part of one cell its tail covers.
            // Continuing that example, each cell is 1000 ms and cell 23 gets (23500 - 23000) /
            // 1000 = 0.5.
            if (frameConut > minCount && i == frameConut - 1) {
                frameInfo.scale = (float) (duration - (i * (maxDuration / minCount))) / (float) (maxDuration / minCount);
            }
            mFrameInfoList.add(frameInfo);
        }

        int res = duration == 0 ? R.drawable.taopai_music_wave_frame_gray : R.drawable.taopai_music_wave_frame;
        // Strip width is the screen minus 24dp, split into rangePerCount equal integer-width
        // cells.
        int itemWidth = (UiUtils.getScreenWidth(getContext()) - UiUtils.dpToPx(getContext(), 24)) / rangePerCount;
        mFrameAdapter = new ClipVideoFrameAdapter(mFrameInfoList, itemWidth, getContext(), autoFrame ? ClipVideoFrameAdapter.Type.TYPE_VIDEO : ClipVideoFrameAdapter.Type.TYPE_MUSIC, res);
        mFrameRecycleView.setAdapter(mFrameAdapter);
        mFrameAdapter.notifyDataSetChanged();
        if (autoFrame) {
            mThumbnailer = thumbnailer;
            // The time range is given in microseconds, hence the factor of 1000, with one frame
            // per strip cell.
            mThumbnailer.setTimeRange(0, sourceDurationMs * 1000, frameConut);
            int width = getResources().getDimensionPixelSize(R.dimen.taopai_editor_preview_image_width);
            mThumbnailer.setImageSize(width);
            mThumbnailer.setOnProgressCallback(new TimelineThumbnailer.OnProgressCallback() {
                @Override
                public void onProgress(TimelineThumbnailer thumbnailer, int i, Bitmap bitmap) {
                    onThumbnailerProgress(thumbnailer, i, bitmap);
                }
            });
            mThumbnailer.start();
        }


        // The 12dp padding is dropped for a zero-length source.
        ClipVideoItemDecoration itemDecoration = new ClipVideoItemDecoration(sourceDurationMs == 0 ? 0 : UiUtils.dpToPx(getContext(), 12), frameConut);
        if (mFrameRecycleView.getItemDecorationCount() > 0)
            mFrameRecycleView.removeItemDecoration(mFrameRecycleView.getItemDecorationAt(0));
        mFrameRecycleView.addItemDecoration(itemDecoration);

        // The initial window runs from 0 to the shorter of the source and maxDuration.
        leftProgress = 0;
        rightProgress = sourceDurationMs > maxDuration ? maxDuration : sourceDurationMs;

        int allFrameLayoutWidth = UiUtils.getScreenWidth(getContext()) - UiUtils.dpToPx(getContext(), 24);

        addValue = allFrameLayoutWidth - itemWidth * minCount;

        // For example, a strip width of 1008 px gives itemWidth 100 and addValue 8. With a 10000
        // ms window, averagePxMs is 0.1, averageMsPx is 10 and averagePxMsTotal is 0.1008.
        averagePxMs = (itemWidth * minCount * 1.0f) / (rightProgress - leftProgress);

        averageMsPx = (rightProgress - leftProgress) / (itemWidth * minCount * 1.0f);

        float averagePxMsTotal = (allFrameLayoutWidth * 1.0f) / (rightProgress - leftProgress);

        // The previous bar is removed so repeated initData calls do not stack bars.
        if (mRangeSeekBar != null) {
            mSeekBarLayout.removeView(mRangeSeekBar);
        }

        mRangeSeekBar = new RangeSeekBar(getContext(), leftProgress, rightProgress);

        mRangeSeekBar.setVisibility(sourceDurationMs == 0 ? GONE : VISIBLE);

        mSeekBarLayout.addView(mRangeSeekBar);
        mRangeSeekBar.setAbsoluteMinValuePrim(leftProgress);
        mRangeSeekBar.setAbsoluteMaxValuePrim(rightProgress);
        mRangeSeekBar.setSelectedMinValue(leftProgress);
        mRangeSeekBar.setSelectedMaxValue(rightProgress);
        mRangeSeekBar.setMin_cut_time(minCutTime);
        mRangeSeekBar.setNotifyWhileDragging(true);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mRangeSeekBar.setShowTime(autoFrame);

        // A start or end of 0 falls back to the window bounds. The crop is shifted by the scroll
        // offset, unless fullScreen is set, and converted to pixels over the full strip. The strip
        // is then scrolled so the offset shows.
        long sorceEndMs = (this.sorceEndMs == 0 ? rightProgress : this.sorceEndMs);

        long cropStart = surceStartMs == 0 ? leftProgress : surceStartMs;

        long normal = fullScreen ? 0 : this.scrollPos;
        mRangeSeekBar.setNormalizedInValue((cropStart - normal) * averagePxMsTotal, (sorceEndMs - normal) * averagePxMsTotal);
        mFrameRecycleView.smoothScrollBy((int) (this.scrollPos * averagePxMs), 0);
    }

    /**
     * Receives seek positions, restart positions with a flag for user origin, and the window
     * length when the minimum cut is reached.
     */
    public interface SeekTimelineCallback {

        void seekTo(int position);

        void restart(int position, boolean restart);

        void reachMin(long duration);
    }

    public void setSeekTimelineCallback(SeekTimelineCallback seekTimelineCallback) {
        mSeekTimelineCallback = seekTimelineCallback;
    }

    /**
     * Has effect only after initData has created the bar.
     */
    public void setOnDurationChangedListener(RangeSeekBar.OnDurationChangedListener listener) {
        if (mRangeSeekBar != null) {
            mRangeSeekBar.setOnDurationChangedListener(listener);
        }
    }

    public void setAutoPlay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    /**
     * Does nothing while detached. The indicator's left margin runs from the left thumb, plus 14dp
     * and clamped to at least 12dp, to the right thumb plus 8dp. The duration equals the window
     * length in ms, so it moves at playback speed; an empty window starts no animation.
     */
    public void positionAnim(boolean restart) {
        if (!attatched) {
            return;
        }
        mPositionImageView.setVisibility(sourceDurationMs == 0 ? GONE : VISIBLE);

        FrameLayout.LayoutParams params = (LayoutParams) mPositionImageView.getLayoutParams();

        int leftA = (int) (UiUtils.dpToPx(getContext(), 14) + (leftProgress - (restart ? scrollMs : scrollPos)) * averagePxMs);
        int rightA = (int) (UiUtils.dpToPx(getContext(), 8) + (rightProgress - (restart ? scrollMs : scrollPos)) * averagePxMs);

        if (rightProgress - scrollPos - (leftProgress - scrollPos) > 0) {
            animator = ValueAnimator.ofInt(Math.max(leftA, UiUtils.dpToPx(getContext(), 12)), rightA)
                    .setDuration(rightProgress - scrollPos - (leftProgress - scrollPos));
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (int) valueAnimator.getAnimatedValue();
                    params.leftMargin = val;
                    mPositionImageView.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }

    public void positionAnim() {
        positionAnim(false);
    }

    /**
     * Call only after initData, since the bar is created there.
     */
    public void setTouchEnable(boolean enable) {
        mRangeSeekBar.setTouchEnable(enable);
    }
}
