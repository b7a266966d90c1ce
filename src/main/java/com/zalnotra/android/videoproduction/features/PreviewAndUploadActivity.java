/*
 * Previews the current editing session's project in a looping player drawn on a SurfaceView, with
 * a back button and an upload handler. onCreate builds a SessionBootstrap and derives the session
 * client, thumbnailer and player from it. It initializes the session from the launching Intent and
 * sizes the canvas before the project goes to the player. The player follows the activity
 * lifecycle through start, resume, pause and stop. onDestroy closes the player and then the
 * session.
 */
package com.zalnotra.android.videoproduction.features;

import support.SessionSupport;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.Thumbnailer;

import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import mediaengine.Player;
import thumbnail.ThumbnailRequest;

@Deprecated
public class PreviewAndUploadActivity extends BaseVPActivity {

    private static final String TAG = "PreviewAndUploadActivit";

    public static final String KEY_VIDEO_PATH = "VIDEO_LOCAL_PATH";
    public static final String KEY_BIZ_TYPE = "BIZ_TYPE";
    public static final String KEY_VIDEO_POSITION = "VIDEO_POSITION";
    public static final String KEY_MUSIC_SEEK_TO = "MUSIC_SEEK_TO";

    private SurfaceView mSurfaceView;
    private SessionBootstrap boostrap;
    private SessionClient session;
    private String mBizType;
    private Player player;
    private Thumbnailer thumbnailer;


    @Override
    public String getPageName() {
        return "sv_upload";
    }

    @Override
    public String getPageSpmB() {
        return "sv_upload";
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_preview_and_upload);
        mSurfaceView = findViewById(R.id.taopai_preview_surface);
        boostrap = SessionSupport.newSessionBootstrap(this, savedInstanceState);
        session = boostrap.createSessionClient();
        thumbnailer = boostrap.createThumbnailer(session);
        // The session is initialized from the Intent before its project is read and sized.
        session.initialize(getIntent());
        Project project = session.getProject();
        // 540x960 is a 9:16 portrait canvas (540/960 = 0.5625), set before the player receives the
        // project.
        project.getDocument().setCanvasSize(540, 960);
        player = boostrap.createPlayer(session, mSurfaceView.getHolder());
        player.setLooping(true);
        player.setProject(project);
        player.setOnErrorCallback(new MediaPlayer2.OnErrorCallback() {
            @Override
            public void onError(MediaPlayer2 mediaPlayer2, int what, int framework, Throwable t) {
                Objects.toString(mediaPlayer2);
                Objects.toString(t);
            }
        });
        player.setDisplay(mSurfaceView.getHolder());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // The broken check runs after all setup, so even a broken session leaves a player and
        // session for onDestroy to close.
        if(session.isBroken()){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.close();
        session.close();
    }

    @Override
    public void onPause() {
        // Playback halts before the base class handles the pause; onStop follows the same order.
        player.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        player.start();

    }

    @Override
    public void onStop() {
        player.stop();
        super.onStop();
    }

    /**
     * Names a PNG in the external cache directory after the current time, formatted with a pattern
     * from resources. It then requests a quality-80 thumbnail at time 0 µs. The "Upload" toast
     * shows at once, without waiting for the thumbnail.
     */
    public void onUploadClick(View view) {
         File cacheDir = getExternalCacheDir();
         String format = getString(R.string.video_file_date_format_pattern);
         // SimpleDateFormat here uses the device's default locale.
         SimpleDateFormat formatter = new SimpleDateFormat(format);
         String target = formatter.format(new Date());

         File cache = new File(cacheDir, target+".png");
         String absolutePath = cache.getAbsolutePath();
         ThumbnailRequest request = new ThumbnailRequest();
         request.quality = 80;
         request.timeUs = 0L;
         thumbnailer.requestThumbnail(request)
                 .subscribe(new BiConsumer<Bitmap, Throwable>() {
                     @Override
                     public void accept(Bitmap bitmap, Throwable throwable) throws Exception {
                         Objects.toString(bitmap);
                         Objects.toString(throwable);
                     }
                 });

         Toast.makeText(this, "Upload", Toast.LENGTH_SHORT).show();
    }
}
