/*
 * Checks the video album and the trim screen under Robolectric. A content provider registered
 * under the media store authority serves the videos that the helper queues, while Robolectric's
 * metadata retriever shadow reports each file's duration and size. The album lists the queued
 * videos, rejects one that is too short and one that is too small with an alert, and sends a
 * usable one to the trim screen. Once that screen's preview surface is available, it shows its
 * trim bar. A second test measures an album cell to check that it stays square.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.features.album.AlbumActivity;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.clip.LocalVideoClipActivity;
import com.zalnotra.nav.Nav;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The test and the provider share this static list: video() appends a path, and the provider's
     * first query drains it. The list is static because Robolectric creates the provider instance
     * itself.
     */
    private static final List<String> videoPaths = new ArrayList<>();

    /** The device's media store with its videos (on its first page; the next pages are empty). */
    public static class DeviceVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row fills the DATA column with the path and every other column with its 1-based
            // position as a string. For projection [_id, _data, duration], a row is ["1", path,
            // "3"], so the id is never 0; the videoId assertion relies on this.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String videoPath : videoPaths) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Video.Media.DATA.equals(projection[i]) ? videoPath : String.valueOf(i + 1);
                }
                cursor.addRow(row);
            }
            // Clearing the list after the first query is what makes every later query return an
            // empty cursor.
            videoPaths.clear();
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Creates the file, registers its duration (ms), width and height (px) as strings with the
     * shadow retriever under that path, and queues the path for the provider.
     */
    private String video(String name, String duration, String width, String height) throws Exception {
        File video = folder.newFile(name);
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        videoPaths.add(video.getPath());
        return video.getPath();
    }

    /**
     * The album lists the phone's videos; a too short or too small one says why it can't be used; a long enough one goes
     * to the trim screen, which shows its trim bar.
     */
    @Test
    public void albumListsThePhonesVideosAndTrimsTheChosenOne() throws Exception {
        // holiday (8 s, 720x1280) passes both checks. blink (2 s) is under the 3000 ms minimum.
        // old (640x360) is under the required 480 px in one dimension.
        String path = video("holiday.mp4", "8000", "720", "1280");
        video("blink.mp4", "2000", "720", "1280");
        video("old.mp4", "8000", "640", "360");
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();

        // The url sets the minimum and maximum durations that the too-short message spells out as
        // "3 s to 1 min".
        Nav.from(app, "http://native.m.zalnotra.com/videoAlbum?minDuration=3000&maxDuration=60000").start();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = album.findViewById(R.id.rv_videos);
        // The loop waits up to 250 polls of 20 ms (5 s) for the scanned list to fill.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) { // scanned off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out the list makes it create child views, which getChildAt needs.
        // Children follow the queue order: 0 holiday, 1 blink, 2 old.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This video is too short. Pick a video from 3 s to 1 min long.", alert());
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The video's resolution is too low. Pick a video at least 480 pixels wide and 480 pixels high.", alert());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The trim screen is started from the album activity, so its intent is read from the
        // album's shadow and not the application's.
        Intent trim = shadowOf(album).getNextStartedActivity();
        assertEquals(LocalVideoClipActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(path, ((VideoInfo) trim.getSerializableExtra("videoInfo")).getPath());
        assertNotEquals(0, ((VideoInfo) trim.getSerializableExtra("videoInfo")).videoId); // its thumbnail is looked up by this id

        LocalVideoClipActivity clip = Robolectric.buildActivity(LocalVideoClipActivity.class, trim).setup().get();
        clip.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280); // as the preview's texture view tells it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.video_preview_trim), ((TextView) clip.findViewById(R.id.processName)).getText().toString());
        assertEquals(View.VISIBLE, clip.findViewById(R.id.seeklayout).getVisibility());
    }

    /** An album cell given a height other than its width is square, and its duration sits at the square's bottom. */
    @Test
    public void albumCellLaysItsChildrenOutInTheSquare() {
        View cell = View.inflate(RuntimeEnvironment.getApplication(), R.layout.vp_album_video_item, null);
        // The cell is forced to 300 px wide and 100 px high, yet it measures 300 high.
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
        assertEquals(300, cell.getHeight());
        assertEquals(300, cell.findViewById(R.id.thumb).getHeight());
        View duration = cell.findViewById(R.id.tv_duration);
        // The duration view's bottom plus its bottom margin equals 300, so the margin edge meets
        // the cell's bottom.
        assertEquals(300, duration.getBottom() + ((android.view.ViewGroup.MarginLayoutParams) duration.getLayoutParams()).bottomMargin);
    }

    /**
     * Reads the content text of the latest dialog, then dismisses it so the screen is clear before
     * the next tap.
     */
    private static String alert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        String shown = ((TextView) alert.findViewById(R.id.content)).getText().toString();
        alert.dismiss();
        return shown;
    }
}
