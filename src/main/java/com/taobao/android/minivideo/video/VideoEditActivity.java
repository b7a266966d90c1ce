/*
 * Lets the user pick a time range of a local video and clip it. onCreate reads the limits and
 * source path from the launch intent, then prepareFrames starts a background pass that saves one
 * JPEG per second of video into a per-session directory and appends matching FrameItems to the
 * list the adapter shows. Scrolling the frame strip and moving the RangeBar thumbs both lead to
 * calStartEndTime, which turns the first visible item plus the thumb indices into start and end
 * seconds and seeks the preview there. The cut button hands those seconds to MediaEncoderMgr on
 * the shared three-thread pool and broadcasts the new file's metadata within the app.
 */
package com.taobao.android.minivideo.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.media.MediaEncoderMgr;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.StorageHelper;

/**
 * Registers itself on the RangeBar, so thumb moves arrive in onIndexChangeListener.
 */
public class VideoEditActivity extends Activity implements RangeBar.OnRangeBarChangeListener {


    /**
     * Per-session directory holding the temp<i>.jpg frames; the adapter reads files from here.
     */
    public String parentPath;


    public String clipDir;
    public int maxDuration;
    /**
     * The same list instance is handed to the adapter, and the decode pass appends to it only on
     * the main thread.
     */
    public List<FrameItem> frameItems;
    public LinearLayoutManager linearLayoutManager;
    public VideoView uVideoView;
    public TextView cutButton;
    public RecyclerView recyclerview;
    public RangeBar rangeBar;
    public Adapter adapter;
    public FrameLayout fram;

    /**
     * The RangeBar's measured width is split into this many item widths, so each thumb index lines
     * up with one one-second frame item.
     */
    public final int maxVisibleFrames = 15;

    public String videoPath;
    public int frameIndex = 0;
    public int firstItem = 0;
    public int lastItem = 0;
    /**
     * Thumb indices from the RangeBar; the defaults 0 and 15 span the full strip of visible
     * frames.
     */
    public int rangeStart = 0;
    public int rangeEnd = 15;
    public long videoDuration;
    public long duration;
    public TextView durationText;
    public String durationSuffix;

    /**
     * Frame decoding and clipping share these three threads; decode work runs no more than three
     * at once.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(3);

    public final void prepareFrames() {
        // The folder name carries epoch seconds, so two sessions opened in the same second share
        // one frame directory.
        parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "test" + File.separator + "temp" + System.currentTimeMillis() / 1000 + File.separator;
        clipDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "test" + File.separator + "clicp";
        File dir = new File(parentPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Starts the frame pass on the pool; setupViews then runs at once while frames are still
        // being saved.
        runImagDecodTask(0, 30);
    }


    public final void setupViews() {
        adapter = new Adapter(this, frameItems);//这里直接使用传递过来的List数据
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter.setDirectory(parentPath);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(scrollListener);
        rangeBar.setOnRangeBarChangeListener(VideoEditActivity.this);
        uVideoView.setVideoPath(videoPath);
        uVideoView.start();
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The clipped video is written as a new file in the app storage directory, and
                                // that same path is broadcast.
                                String path = StorageHelper.getRootDir(getApplicationContext()) + StorageHelper.getSubDir(StorageHelper.DEFAULT_DIR) + StorageHelper.createFileName(StorageHelper.VIDEO_TYPE);
                                // Times are multiplied by 1,000,000 to turn frame indices (whole
                                // seconds) into microseconds for the encoder.
                                MediaEncoderMgr.VideoSeekerAndRotationFilter(videoPath,path,startTime*1000000, endTime*1000000);
                                sendLocalBroadCast("get_video_info_from_album_action",path);
                            }catch (Exception e){
                                TLog.loge("VideoEditActivity","视频裁剪出问题了");
                                // Toasts need a looper thread, so show it on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),"裁剪失败了",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // This finally runs as soon as the task is queued, so the clip and its
                    // broadcast finish after the screen has closed; the error toast uses the
                    // application context for that reason.
                    finish();
                }

            }
        });
        durationText = (TextView) findViewById(R.id.tv_duration);
        // Shows the limit over the source length, e.g. maxDuration 15 and duration 30 give
        // "15s/30s".
        durationText.setText(maxDuration + "s" + durationSuffix);

    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastItem = linearLayoutManager.findLastVisibleItemPosition();
                List<FrameItem> dataList = adapter.getDataList();
                // Scans the visible items for the first frame file not yet on disk and starts one
                // decode pass from there.
                for(int i = firstItem; i <= lastItem; i++){
                    String fileName = parentPath + dataList.get(i).getFileName();
                    if(!VideoUtils.isCached(fileName)){
                        //未被缓存
                        runImagDecodTask(i, lastItem - i + 1);
                        break;
                    }
                }

            }
            calStartEndTime();
        }
    };

    public int startTime;
    public int endTime;

    /**
     * Start is the first visible item plus the left thumb; the clip length is the gap between the
     * thumbs. E.g. firstItem 4, rangeStart 2, rangeEnd 12 gives startTime 6, endTime 16 and the
     * text "10s/...".
     */
    public void calStartEndTime(){
        int pixLenth = rangeEnd - rangeStart;
        startTime = firstItem + rangeStart;
        endTime = startTime + pixLenth;

        if(!uVideoView.isPlaying()){
            uVideoView.start();
        }
        // Each frame is one second, so item index i maps to i*1000 ms; e.g. startTime 6 seeks to
        // 6000 ms.
        uVideoView.seekTo(startTime*1000);
        durationText.setText(pixLenth + "s" + durationSuffix);

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Width is known only after layout, so it is set once the window has focus; e.g. a 900
            // px bar gives 60 px items.
            adapter.setItemWidth(rangeBar.getMeasuredWidth() / maxVisibleFrames);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_video);
        Intent intent = getIntent();
        if (intent != null) {
            maxDuration = intent.getIntExtra("maxDuration", 0);
            duration = intent.getLongExtra("duration", 0);
        }
        // The duration extra is used as given when building the "/Ns" suffix.
        durationSuffix = "/" + Long.toString(duration) + "s";

        // Until the strip or thumbs move, startTime stays 0, so a cut right away clips 0 to
        // maxDuration seconds.
        endTime = maxDuration;

        frameItems = new ArrayList<>();
        //初始化Detail控件
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        rangeBar = (RangeBar) findViewById(R.id.rangeBar);
        fram = (FrameLayout) findViewById(R.id.fram);
        uVideoView = (VideoView) findViewById(R.id.uVideoView);
        cutButton = (TextView) findViewById(R.id.bt_cut_video);

        rangeBar.setMaxDuration(maxDuration);

        //初始化数据源
        videoPath = getIntent().getStringExtra("path");
        // finish does not stop onCreate, so return here with a missing path.
        if(TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()){
            Toast.makeText(this,"视频文件不存在",Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to one screen of frame views (view type 0) for reuse while scrolling.
        recycledViewPool.setMaxRecycledViews(0, maxVisibleFrames);
        recyclerview.setRecycledViewPool(recycledViewPool);
        videoDuration = VideoUtils.getVideoDuration(videoPath);
        prepareFrames();
        setupViews();
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        // Only the indices are stored; calStartEndTime combines them with the current scroll
        // position.
        rangeStart = leftThumbIndex;
        rangeEnd = rightThumbIndex;
        calStartEndTime();
    }
    /**
     * Leaves the screen without clipping.
     */
    public void click2(View view) {
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the preview when the screen goes to the background; calStartEndTime restarts
        // playback on the next range change.
        uVideoView.pause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uVideoView != null) {
            uVideoView.stopPlayback();
        }
        // shutdown lets queued tasks finish, so a clip already handed over by the cut button still
        // completes after the screen is gone.
        executorService.shutdown();
    }

    /**
     * Shrinks so the longer side equals dstMax, keeping the aspect ratio, and returns the input
     * unchanged when dstMax is zero or less or the bitmap already fits. E.g. 1920x1080 with dstMax
     * 100 gives scale 100/1920, so 100x56 (56.25 rounded).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstMax) {
        if (dstMax <= 0) return bitmap;
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        int max = Math.max(inWidth, inHeight);
        if (max > dstMax) {
            float scale = dstMax * 1.0f / max;
            int dstW = Math.round(scale * inWidth);
            int dstH = Math.round(scale * inHeight);
            return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
        }
        return bitmap;

    }

    /**
     * Builds two items per whole second of a duration in milliseconds, e.g. 5500 ms gives 5
     * seconds and items temp0.jpg to temp9.jpg; it also resets the frameIndex field.
     */
    public List<FrameItem> getDataList(long duration) {
        List<FrameItem> frameItems = new ArrayList<>();
        int second = (int) (duration / 1000);
        frameIndex = 0;
        while (frameIndex < second * 2) {
            String fileName = "temp" + frameIndex + ".jpg";
            frameItems.add(new FrameItem(frameIndex, fileName));

            frameIndex++;
        }
        return frameItems;
    }

    /**
     * Callback taking one extracted frame bitmap and its index.
     */
    public interface OnGetFramesListener {
        public void onKeyFrame(Bitmap bitmap, int index);
    }

    public void getKeyFrames(String videoPath, int scaleSize, int step,
                             OnGetFramesListener l) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            String duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Whole seconds only: a 7800 ms video yields frames 0 to 6 and the last partial second
            // gets none.
            int sd = Integer.parseInt(duration) / 1000;
            for (int i = 0; i < sd; i++) {
                // Frames are taken every second: i*1000*1000 microseconds, e.g. i=3 gives
                // 3,000,000 us. OPTION_CLOSEST_SYNC returns the nearest sync frame, so
                // neighbouring items may show the same image.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                BitmapSaver.save(bitmap, parentPath, "temp" + i + ".jpg");

                final int index = i;
                // The list is shared with the adapter, so it is filled and the adapter notified on
                // the main thread; an index already listed by an earlier pass is not added again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (frameItems.size() <= index) {
                            frameItems.add(new FrameItem(index, "temp" + index + ".jpg"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // A null frame skips only the recycle step; save already ran and the add is posted.
                if (bitmap == null) {
                    continue;
                }

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            // Any failure, e.g. an unreadable source or a missing duration, ends the pass with the
            // frames saved so far; the retriever is still released below.
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void runImagDecodTask(final int firstItem, final int visibleCount) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                VideoEditActivity.this.getKeyFrames(videoPath, 100, 2, null);
            }
        });

    }

    /**
     * Reads the clipped file back to fill the model: duration in seconds (milliseconds / 1000),
     * height, width and size in KB (bytes / 1024). A missing metadata value makes Long.parseLong
     * throw, which reaches the cut task's catch and its failure toast.
     */
    public void sendLocalBroadCast(String action, String apPath) {
        Intent intent = new Intent(action);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(apPath);
        VideoModel videoModel = new VideoModel();
        videoModel.apFilePath = apPath;
        videoModel.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        videoModel.height = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoModel.width = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        File resultFile = new File(videoModel.apFilePath);
        videoModel.size = ((double) resultFile.length()) / 1024;
        intent.putExtra("video_model", videoModel);
        // Passes the launch intent's VIDEO_SEQ_ID through unchanged so receivers can match the
        // result to their request.
        intent.putExtra("VIDEO_SEQ_ID", getIntent().getStringExtra("VIDEO_SEQ_ID"));
        // Limiting the broadcast to this package keeps it from reaching receivers in other apps.
        intent.setPackage(getPackageName());
        getApplication().sendBroadcast(intent);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
