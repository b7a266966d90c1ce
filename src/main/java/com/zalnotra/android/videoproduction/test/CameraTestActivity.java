/*
 * A debug screen that lists manual test entry points for video production in a RecyclerView.
 * addTestCase fills a list of TestItem entries. The adapter built in init shows each item's text
 * and, on tap, either starts the item's target Activity with its Bundle as extras or runs the
 * item's own click listener. Some entries run code in this class: compressVideo builds a one-track
 * project and exports it, and showNetworkErrorDialog shows a popup layout. The custom-parameter
 * entry opens a navigation URL for request code 111, and its result arrives in onActivityResult.
 */
package com.zalnotra.android.videoproduction.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.nav.Nav;
import com.zalnotra.android.videoproduction.CameraActivity;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.biz.kol.KolPostActivity;
import com.zalnotra.android.videoproduction.biz.player.VideoPlayerActivity;
import com.zalnotra.android.videoproduction.features.album.AlbumActivity;
import com.zalnotra.android.videoproduction.features.home.CameraHomeActivity;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.tixel.spielplatz.MainActivity;
import com.zalnotra.android.videoproduction.tracking.DefaultTrackerFactory;
import com.zalnotra.android.videoproduction.ui.BasePopupWindow;
import com.zalnotra.android.videoproduction.ui.QuitVideoAlert;
import com.zalnotra.android.videoproduction.ui.VideoCommonDialog;
import com.zalnotra.android.videoproduction.utils.MediaMetadataSupport;
import com.zalnotra.android.videoproduction.utils.TaoPaiCompact;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.NodeFinder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mediaengine.Exporter;

import support.SessionSupport;

public class CameraTestActivity extends AppCompatActivity {

    private static final String TAG = "CameraTestActivity";

    /**
     * A bare holder: the text view is looked up again on every bind rather than stored here.
     */
    public class TestVH extends RecyclerView.ViewHolder {

        public TestVH(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * One row of the list. An item built with a target (and an optional bundle) navigates to that
     * Activity. An item built with a listener runs that code instead and leaves target null.
     */
    public static class TestItem {
        public String text;
        public Class<? extends Activity> target;
        public Bundle bundle;
        public View.OnClickListener onClickListener;

        public TestItem(String text, Class<? extends Activity> target) {
            this.text = text;
            this.target = target;
        }

        public static TestItem create(String text, Class<? extends Activity> target) {
            return new TestItem(text, target);
        }

        public static TestItem create(String text, Class<? extends Activity> target, Bundle bundle) {
            return new TestItem(text, target, bundle);
        }

        public TestItem(String text, Class<? extends Activity> target, Bundle bundle) {
            this.text = text;
            this.target = target;
            this.bundle = bundle;
        }

        public TestItem(String text, View.OnClickListener onClickListener) {
            this.text = text;
            this.onClickListener = onClickListener;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_test);
        init();
    }

    private void addTestCase(List<TestItem> items) {
        // This one Bundle is shared. It is passed to the preview item and then also receives
        // "path", so both that item and the local-playback item carry both the "test_case" and
        // "path" extras when tapped.
        Bundle bundle = new Bundle();
        items.add(TestItem.create("拍摄首页", CameraHomeActivity.class));
        bundle.putString("test_case", "tp_preview");
        items.add(TestItem.create("拍摄首页--测试淘拍预览", CameraHomeActivity.class, bundle));
        items.add(TestItem.create("淘拍 DEMO", MainActivity.class));
        items.add(TestItem.create("Record 动画测试", CameraActivity.class));
        String path = "/storage/emulated/0/Android/data/com.zalnotra.android.dev/cache/20190627-155505-219.mp4";
        bundle.putString("path", path);
        items.add(TestItem.create("本地播放", SimplePreviewUploadActivity.class, bundle));
        items.add(new TestItem("网络问题弹窗测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkErrorDialog();
            }
        }));
        items.add(new TestItem("视频压缩测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compressVideo();
            }
        }));

        items.add(new TestItem("退出视频提示测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitVideoAlert quitVideoAlert = new QuitVideoAlert();
                quitVideoAlert.setCallback(new VideoCommonDialog.DialogCallback() {
                    @Override
                    public void onBtnClick(int button) {

                    }
                });
                quitVideoAlert.show(getSupportFragmentManager(),null);
            }
        }));

        // Uses the same "videoParams" key that VideoParamsHelper reads, holding a default
        // VideoParams.
        Bundle videoParamBundle = new Bundle();
        videoParamBundle.putParcelable("videoParams", new VideoParams());
        items.add(TestItem.create("本地选择视频", AlbumActivity.class, videoParamBundle));

        items.add(new TestItem("测试自定义参数", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Nav.NavBuilder navBuilder = new Nav.NavBuilder(CameraTestActivity.this);
                // The query keys match the names VideoParamsHelper.parse reads, and the durations
                // are plain integers, 5000 and 60000.
                String url = "http://native.m.zalnotra.com/videoShoot?videoUsage=videoUsageTest&minDuration=5000&maxDuration=60000&ownerType=ownerTypeTest";
                // onActivityResult receives request code 111 for this launch.
                navBuilder.url(url).build().startForResult(111);
            }
        }));

        items.add(TestItem.create("KOL 发布短视频", KolPostActivity.class));

        items.add(new TestItem("本地视频播放测试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = "/storage/emulated/0/DCIM/Camera/2019-07-30-10-31-13.mp4";
                VideoPlayerActivity.start(CameraTestActivity.this,path,"",null);
            }
        }));
    }

    private void init() {
        RecyclerView recyclerView = findViewById(R.id.list);
        List<TestItem> items = new ArrayList<>();

        addTestCase(items);

        // The list never changes after init, so getItemCount stays the same and no notify calls
        // are needed.
        recyclerView.setAdapter(new RecyclerView.Adapter() {

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                TextView textView = viewHolder.itemView.findViewById(R.id.tv_);
                TestItem item = items.get(i);
                textView.setText(item.text);
                // The navigation listener is always set first. For listener items, the check below
                // replaces it, so their null target is never used to build an Intent.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // putExtras copies the bundle's contents as they are at click time.
                        Intent intent = new Intent(CameraTestActivity.this, item.target);
                        if (item.bundle != null) {
                            intent.putExtras(item.bundle);
                        }
                        startActivity(intent);
                    }
                });

                if(item.onClickListener != null){
                    viewHolder.itemView.setOnClickListener(item.onClickListener);
                }
            }

            @NonNull
            @Override
            public TestVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // attachToRoot is false because RecyclerView adds the row view itself. The parent
                // is still passed so the row's layout params resolve against it.
                return new TestVH(getLayoutInflater().inflate(R.layout.vp_test_item_main, viewGroup, false));
            }
        });
    }

    /**
     * Appends a new track of trackClass to the project document and sets its length from the media
     * at path. If a node of that class already exists, the new track goes into that node's parent,
     * cast to TrackGroup. Otherwise a new TrackGroup is first appended to the document root.
     */
    private <T extends Track> T addTrack(Project project, Class<T> trackClass, String path) {
        TixelDocument tixelDocument = project.getDocument();

        T track = tixelDocument.createNode(trackClass);

        Node root = tixelDocument.getDocumentElement();
        TrackGroup trackGroup;
        Node node = NodeFinder.findFirst(root, trackClass);
        if (node != null) {
            trackGroup = (TrackGroup) node.getParentNode();
        } else {
            trackGroup = tixelDocument.createNode(TrackGroup.class);
            root.appendChild(trackGroup);
        }
        trackGroup.appendChild(track);

        // The duration comes back in milliseconds and is divided by 1000 for the out point, so
        // 12500 ms gives 12.5.
        long duration = MediaMetadataSupport.getDurationMillis(path);
        track.setOutPoint(duration / 1000f);
        return track;
    }

    private void compressVideo() {
        // The input is a fixed file path. The output goes to the app's external cache under a name
        // built from the timestamp pattern below, so each run gets a new name unless two runs fall
        // in the same millisecond.
        File file = new File("/storage/emulated/0/Android/data/com.zalnotra.android.dev/cache/20190705-10-18-59-897.mp4");
        File outputDir = getExternalCacheDir();
        String fileNameFormat = "yyyyMMdd-HH-mm-ss-SSS";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fileNameFormat, Locale.getDefault());
        String fileName = simpleDateFormat.format(new Date());
        File output = new File(outputDir, fileName + ".mp4");
        // If creating the file fails, the error is printed and the export still starts with this
        // output file.
        try {
            output.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The tracker factory is set before the session client is created from the bootstrap, and
        // the client is initialized from this Activity's Intent before its project is read.
        SessionBootstrap sessionBootstrap = SessionSupport.newSessionBootstrap(this, null);
        sessionBootstrap.setTrackerFactory(new DefaultTrackerFactory(new VideoParams()));
        SessionClient sessionClient = sessionBootstrap.createSessionClient();
        sessionClient.initialize(getIntent());

        Project project = sessionClient.getProject();
        TaoPaiCompact.setCanvasSize(project, 2);
        // addTrack sets the track's length from the file's duration, and setPath then points the
        // track at the same file.
        VideoTrack videoTrack = addTrack(project, VideoTrack.class, file.getAbsolutePath());
        videoTrack.setPath(file.getAbsolutePath());
        TixelDocument tixelDocument = project.getDocument();
        // The document duration is taken from the track's out point, so the export covers the
        // whole source clip.
        tixelDocument.setDuration(videoTrack.getOutPoint());
        // The exporter is created only after the project is filled in, and the output file and
        // callbacks are set before start.
        Exporter exporter = sessionBootstrap.createExporter(sessionClient);
        exporter.setOnFinish(new OnEventCallback<Exporter, String>() {
            @Override
            public void onEvent(Exporter b, String s) {
                Objects.toString(b);
            }
        });

        exporter.setOnError(new OnEventCallback<Exporter, Throwable>() {
            @Override
            public void onEvent(Exporter b, Throwable throwable) {
                Objects.toString(b);
                Objects.toString(throwable);
            }
        });

        exporter.setOnProgress(new OnProgressCallback<Exporter>() {
            @Override
            public void onProgress(Exporter b, int i, float v) {
                Objects.toString(b);
            }
        });

        exporter.setOutput(output);
        exporter.start();
    }

    /**
     * Inflates the upload network-error layout into a popup shown centred over the window's decor
     * view, with background alpha 0.6.
     */
    private void showNetworkErrorDialog() {
        BasePopupWindow basePopupWindow = new BasePopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.vp_upload_net_error, null, false);
        basePopupWindow.setContentView(view);
        basePopupWindow.setWidth(-1);
        basePopupWindow.setHeight(-1);
        basePopupWindow.setBackgroundAlpha(0.6f);
        basePopupWindow.setOutsideTouchable(true);
        basePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Receives the result of the request-code-111 launch above, as well as any others, and
        // data may be null.
        Objects.toString(data);
    }
}
