/*
 * Runs the shooting flow under Robolectric with the shadows in @Config, and the gateway is pointed
 * at a temporary folder for its replies. The helpers open the shooting screen with a back camera
 * and permissions granted, then record for a set time, which opens the upload screen. The tests
 * check the consent dialog and the shop's video list, the preview on a rotated display, and a
 * catalog sticker that is downloaded after one failure and saved with the clip. Other tests cover
 * the catalog's channel directories and navigation callbacks, and that exactly one upload screen
 * opens. The last two cover an upload that is abandoned during compression and an upload that
 * completes and is added.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sc.lazada.app.DeviceVideos;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.home.CameraHomeActivity;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;
import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;
import com.zalnotra.android.videoproduction.tixel.dlc.DirectoryContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentService;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentCategory;
import com.zalnotra.android.videoproduction.utils.FileUtils;
import com.zalnotra.android.videoproduction.utils.VpSharePreference;
import com.zalnotra.nav.Nav;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import com.uploader.export.UploaderCreator;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import mtopsdk.mtop.intf.Gateway;

/**
 * These shadow classes replace the framework's media classes for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceVideos.Reader.class, DeviceVideos.Tracks.class, DeviceVideos.Player.class, DeviceVideos.Recorder.class,
        DeviceVideos.Muxer.class})
public class VideoShootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Clears both directory properties so one test's gateway and uploader folders don't leak into
    // the next.
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        System.clearProperty(UploaderCreator.DIR_PROPERTY);
    }

    /** The shooting url opens the two-tab screen: consent asked once and kept; the library tab lists the shop's videos. */
    @Test
    public void shootUrlAsksConsentAndListsTheShopsVideos() throws Exception {
        // This is the gateway's reply for the video query: one item, so the library list should
        // hold exactly one entry.
        Files.write(new File(folder.getRoot(), "mtop.lazada.merchant.media.file.queryFiles.json").toPath(),
                ("{\"data\":{\"data\":{\"dataSource\":[{\"storeName\":\"v1\",\"name\":\"Unboxing\",\"duration\":\"12\","
                        + "\"croAuditStatus\":1,\"ratio\":\"9:16\",\"url\":\"https://video.example.com/v1.mp4\","
                        + "\"coverUrl\":\"https://img.example.com/v1.jpg\"}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Clearing the request log leaves Gateway.requests() holding only this test's calls.
        Gateway.clearRequests();
        Application app = RuntimeEnvironment.getApplication();

        Nav.from(app, "http://native.m.zalnotra.com/videoShoot?ownerType=SHOP&maxDuration=60000").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("showDialog", false);
        CameraHomeActivity home = Robolectric.buildActivity(CameraHomeActivity.class, intent).setup().get();

        // The consent dialog is the latest dialog at start; accepting it stores true under
        // key_laz_vp_authorized.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VpSharePreference.getPreferences(app).getBoolean("key_laz_vp_authorized", false));

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Selecting the second tab (index 1) sends the query, which must be the most recent
        // request in the log.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mtop.lazada.merchant.media.file.queryFiles", Gateway.requests().get(Gateway.requests().size() - 1).api);
        RecyclerView list = home.findViewById(R.id.content_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The shooting screen with the back camera allowed, as the shooting url opens it. */
    private static CameraHomeActivity openShootingScreen(Application app, String query) {
        // Registers a back-facing camera with id 0 and grants camera, audio and media permissions
        // before the screen is opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Nav.from(app, "http://native.m.zalnotra.com/videoShoot?" + query).start();
        ActivityController<CameraHomeActivity> controller =
                Robolectric.buildActivity(CameraHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the screen comes back from the permission check with the camera allowed
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Records for the given time and answers the upload screen's intent the stopped recording opens. */
    private static Intent record(CameraHomeActivity home, long millis) {
        home.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(millis);
        home.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The shooting screen opens on a display turned sideways and shows the camera's preview. */
    @Test
    public void shootingScreenOpensOnATurnedDisplay() throws Exception {
        // The rotation is set to 90 degrees before the screen opens, so the screen starts already
        // turned.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        CameraHomeActivity home = openShootingScreen(RuntimeEnvironment.getApplication(), "minDuration=3000&maxDuration=60000");
        assertEquals(View.VISIBLE, home.findViewById(R.id.sv_camera).getVisibility());
    }

    /** A sticker of the content catalog (listed by the gateway) is downloaded by a tap (again after a failed download), put on by the next, and goes with the clip. */
    @Test
    public void catalogStickerIsDownloadedAndRecordedWithTheClip() throws Exception {
        // Binding to port 0 on loopback picks a free port, which is then read back to build the
        // resource url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger asked = new AtomicInteger();
        server.createContext("/heart.zip", exchange -> {
            if (asked.getAndIncrement() == 0) { // the first download fails
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // A successful answer is a zip with the single entry heart/sticker.json.
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("heart/sticker.json"));
                out.write("{\"frames\":1}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // This catalog reply lists one sticker, tid st-heart, whose resourceUrl points at the
            // local server.
            Files.write(new File(folder.getRoot(), "mtop.lazada.video.template.material.list.json").toPath(),
                    ("{\"data\":{\"model\":[{\"tid\":\"st-heart\",\"name\":\"Heart\",\"resourceUrl\":\"http://localhost:"
                            + server.getAddress().getPort() + "/heart.zip\"}]}}").getBytes(StandardCharsets.UTF_8));
            System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
            CameraHomeActivity home = openShootingScreen(RuntimeEnvironment.getApplication(), "minDuration=500&maxDuration=60000");

            home.findViewById(R.id.stickerBtn).performClick();
            RecyclerView stickers = home.findViewById(R.id.verticalRecyclerView);
            // The loop waits up to 100 polls of 50 ms until the list shows at least two children.
            for (int i = 0; i < 100 && stickers.getChildCount() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the plain entry, then the catalog's sticker
            assertEquals(2, stickers.getAdapter().getItemCount());
            // a failed download leaves the sticker to be fetched again by a later tap
            for (int i = 0; i < 200 && asked.get() < 2; i++) {
                stickers.getChildAt(1).performClick();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, asked.get());
            // The loop waits, up to 100 polls of 50 ms, for the sticker's logo to reach full
            // alpha, which the test treats as the download having finished.
            for (int i = 0; i < 100 && stickers.getChildAt(1).findViewById(R.id.logo).getAlpha() < 1f; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            stickers.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(stickers.getChildAt(1).isSelected());

            // Recording 1000 ms clears the 500 ms minimum, so an upload intent is started, and its
            // videoInfo carries the selected sticker's tid.
            VideoInfo clip = (VideoInfo) record(home, 1000).getSerializableExtra("videoInfo");
            assertEquals("st-heart", clip.getSticker());
        } finally {
            server.stop(0);
        }
    }

    /** A sticker channel of the content catalog lists the categories its service gives as its directories. */
    @Test
    public void stickerChannelListsItsCategoriesAsDirectories() {
        // The proxy answers every service method with a Single holding one category, whose id is
        // "11".
        ContentCategory hearts = new ContentCategory();
        hearts.id = "11";
        DownloadableContentService service = (DownloadableContentService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadableContentService.class}, (proxy, method, args) -> Single.just(new ContentCategory[]{hearts}));
        DownloadableContentCatalog catalog = new DownloadableContentCatalog(service, null);
        // The channel is added as the root's child at index 2. Its one child is named after the
        // number passed here, so 64 gives "Sticker[64]".
        catalog.addStickerChannel(64);
        DirectoryContentNode channel = (DirectoryContentNode) catalog.getRootDirectory().getChild(2);
        // loadCache fills the channel from the service and sets each child's parent to the
        // channel.
        channel.loadCache();
        assertTrue(channel.hasCache());
        assertEquals(1, channel.getChildCount());
        assertEquals(channel, channel.getChild(0).getParentNode());
        assertEquals("Sticker[64]", channel.getChild(0).getName());
    }

    /** Going into a catalog directory and back tells the views bound to the navigation's current directory. */
    @Test
    public void catalogNavigationTellsItsBoundCurrentDirectory() {
        DownloadableContentService service = (DownloadableContentService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadableContentService.class}, (proxy, method, args) -> Single.just(new ContentCategory[0]));
        DownloadableContentCatalog catalog = new DownloadableContentCatalog(service, null);
        catalog.addStickerChannel(64);
        CatalogNavigation navigation = new CatalogNavigation(catalog);
        Object[] bound = new Object[1];
        // The callback stores the current directory on every property change, so bound[0] holds
        // the directory after the most recent move.
        navigation.addOnPropertyChangedCallback(new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
                bound[0] = navigation.getCurrentDirectory();
            }
        });
        DirectoryContentNode channel = (DirectoryContentNode) catalog.getRootDirectory().getChild(2);
        // Loading index 2 with the channel moves into it, and back() returns the navigation to the
        // root directory.
        navigation.load(2, channel);
        assertEquals(channel, bound[0]);
        navigation.back();
        assertEquals(catalog.getRootDirectory(), bound[0]);
    }

    /** A stopped recording opens the upload screen once. */
    @Test
    public void stoppedRecordingOpensTheUploadScreenOnce() throws Exception {
        CameraHomeActivity home = openShootingScreen(RuntimeEnvironment.getApplication(), "minDuration=500&maxDuration=60000");
        Intent upload = record(home, 1000);
        assertEquals(SimplePreviewUploadActivity.class.getName(), upload.getComponent().getClassName());
        // No second intent is queued after the single upload screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Leaving the upload screen while its video is compressed uploads and adds nothing. */
    @Test
    public void leavingWhileCompressingUploadsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = folder.newFile("holiday.mp4");
        // The video is written with a 5000 ms, 720x1280 header and registered with the app under
        // its file uri.
        DeviceVideos.Header header = new DeviceVideos.Header();
        header.durationMs = 5000;
        header.width = 720;
        header.height = 1280;
        DeviceVideos.write(video, header);
        DeviceVideos.register(app, video, header, Uri.fromFile(video));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected wifi network is set on the shadow connectivity manager.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        File uploads = folder.newFolder("uploads");
        System.setProperty(UploaderCreator.DIR_PROPERTY, uploads.getPath());
        Gateway.clearRequests();
        VideoInfo info = new VideoInfo(video.getPath());
        info.setDuration(5000);
        info.setWidth(720);
        info.setHeight(1280);
        Nav.from(app, "http://native.m.zalnotra.com/videoUpload").thenExtra().putSerializable("videoInfo", info).start();
        ActivityController<SimplePreviewUploadActivity> screen =
                Robolectric.buildActivity(SimplePreviewUploadActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        File cache = FileUtils.getCacheDirectory(app);
        // Only files ending in -compress.mp4 are counted, and the count is taken before the tap so
        // existing files don't affect the check.
        FilenameFilter compressed = (dir, name) -> name.endsWith("-compress.mp4");
        int before = cache.list(compressed).length;

        TestScheduler io = new TestScheduler(); // the background steps run when the test says
        // Every io scheduler request now returns this TestScheduler, and RxJavaPlugins.reset() in
        // the finally block restores the default.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            screen.get().findViewById(R.id.upload).performClick();
            // The loop triggers io work and drains the main looper, up to 10 times, until one new
            // compressed file appears.
            for (int i = 0; i < 10 && cache.list(compressed).length == before; i++) { // the cover first
                io.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(before + 1, cache.list(compressed).length);
            io.triggerActions(); // the compression starts
            // The screen is torn down while compression is still in progress.
            screen.pause().stop().destroy();
            for (int i = 0; i < 30 && uploads.list().length == 0; i++) { // the uploader's own thread
                io.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        // None of the logged gateway requests may be the add call, and the uploader folder must
        // stay empty.
        for (Gateway.Request sent : Gateway.requests()) {
            assertNotEquals("mtop.lazada.merchant.media.video.add", sent.api);
        }
        assertEquals(0, uploads.list().length);
    }

    /** A clip shot with the camera goes, as the session's video, to the upload screen, which plays it (its loading ends), uploads it as long as it is and adds it. */
    @Test
    public void recordedClipIsUploadedAndAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraHomeActivity home = openShootingScreen(app, "minDuration=3000&maxDuration=60000");
        // Recording 4000 ms exceeds the 3000 ms minimum, so the clip's duration must be at least
        // 3000.
        Intent upload = record(home, 4000);
        assertEquals(SimplePreviewUploadActivity.class.getName(), upload.getComponent().getClassName());
        VideoInfo clip = (VideoInfo) upload.getSerializableExtra("videoInfo");
        assertTrue(clip.getPath().endsWith(".mp4"));
        assertTrue(clip.getDuration() >= 3000);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        System.setProperty(UploaderCreator.DIR_PROPERTY, folder.newFolder("uploads").getPath());
        Gateway.clearRequests();
        SimplePreviewUploadActivity screen = Robolectric.buildActivity(SimplePreviewUploadActivity.class, upload).setup().get();
        TextureView preview = screen.findViewById(R.id.textureView);
        // The listener is called directly, as the texture view would call it, and the loading
        // dialog must be hidden once the main looper idles.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("loading", ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.upload).performClick();
        // The loop waits up to 300 polls of 100 ms (30 s) for the first gateway request, which
        // must be the add call.
        for (int i = 0; i < 300 && Gateway.requests().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Gateway.Request add = Gateway.requests().get(0);
        assertEquals("mtop.lazada.merchant.media.video.add", add.api);
        // The videoId param is parsed as a uri, and its path must be a file under the test's
        // temporary folder.
        File uploaded = new File(Uri.parse(add.params.getString("videoId")).getPath());
        assertTrue(uploaded.getPath(), uploaded.isFile() && uploaded.getPath().startsWith(folder.getRoot().getPath()));
        // The duration in the uploaded file's header may differ from the clip's by at most 100 ms;
        // for example, 4000 against 3950 passes.
        assertEquals(clip.getDuration(), DeviceVideos.header(uploaded).durationMs, 100); // the clip's length, not 0 ms
    }
}
