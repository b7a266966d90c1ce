/*
 * Drives the photo picker and editor under Robolectric with native graphics, so the PNG files
 * written and read back have real pixels and sizes. Each test first writes three single-colour
 * pictures in two folders and installs them as the device's pictures, then opens the options
 * screen or the live create screen and follows the started activities one by one: the next helper
 * checks each intent's target and builds the screen from it. Work in the picker finishes on other
 * threads, so waitFor polls conditions while idling the main looper. The editor test also serves
 * sticker config and images from a local HTTP server whose address it passes through a system
 * property.
 */
package com.taobao.android.pissarro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sc.lazada.R;
import com.sc.lazada.app.AppStart;
import com.sc.lazada.app.DevicePictures;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMixtureActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.anchor.CreateActivity;

import pissarro.support.album.sdk.AlbumSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The photo picker and editor as the options screen opens them (through its service): the album
 * with its preview and folder list, the editor with pasters downloaded from the sticker server, and
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PissarroTest {
    /**
     * A fresh folder per test holds the device pictures, so the folder counts the tests assert
     * stay at two albums and three pictures.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40 by 30 PNG filled with one colour, creating parent folders so a file path such as
     * Holiday/beach.png makes its folder first.
     */
    private void picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for lossless PNG; the file keeps all 40 by 30 pixels, which
            // the square crop test relies on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The options screen (its edit tools as given) after the device got its photos: two albums, three pictures. */
    private MainActivity options(boolean editTools) throws Exception {
        // The pictures are installed before MainActivity is built, so the screen and the picker
        // find them from the start.
        devicePictures();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!editTools) {
            // Each of the four tool checks is clicked once, flipping it from how the screen sets
            // it; with editTools true they are left untouched.
            for (int id : new int[]{R.id.check_fliter, R.id.check_sticker, R.id.check_mosaic, R.id.check_graffiti}) {
                main.findViewById(id).performClick();
            }
        }
        return main;
    }

    private void devicePictures() throws Exception {
        // Two pictures go to Holiday and one to Shots, which gives the counts 2, 1 and 3 in all
        // that the folder list test reads.
        File pictures = temp.newFolder("pictures");
        picture(new File(pictures, "Holiday/beach.png"), Color.BLUE);
        picture(new File(pictures, "Holiday/forest.png"), Color.GREEN);
        picture(new File(pictures, "Shots/receipt.png"), Color.WHITE);
        // DevicePictures.install receives the folder and AppStart.device is then called with the
        // application, in that order.
        DevicePictures.install(pictures);
        AppStart.device(app);
    }

    /**
     * Asserts that the next started intent targets screen, builds that screen from the same intent
     * so it sees its extras, then lets AppStart.allowPermissions act on it before returning.
     */
    private <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppStart.allowPermissions(app, activity);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 300 times, sleeping 10 ms and idling the main looper between checks, so a
        // condition has at least 3 seconds to come true; the final assert fails the test if it
        // never does.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ImageMixtureActivity album(MainActivity main) throws Exception {
        main.findViewById(R.id.camera_or_gallery).performClick();
        return album();
    }

    /**
     * The grid must have 3 items and also 3 bound child views, because tests then click into
     * grid.getChildAt(i).
     */
    private ImageMixtureActivity album() throws Exception {
        ImageMixtureActivity mixture = next(ImageMixtureActivity.class);
        RecyclerView grid = mixture.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        return mixture;
    }

    private static String picked(MainActivity main) throws InterruptedException {
        // mCheckImages stays null until the picker hands pictures back, so waiting for it also
        // waits for the picked files; only the first picture's path is returned.
        waitFor(() -> main.mCheckImages != null);
        return main.mCheckImages.get(0).getPath();
    }

    @Test
    public void albumPictureCheckedInItsPreviewIsHandedBack() throws Exception {
        MainActivity main = options(false);
        ImageMixtureActivity mixture = album(main);
        ((RecyclerView) mixture.findViewById(R.id.grid)).getChildAt(1).findViewById(R.id.image).performClick();

        // Tapping the image of grid child 1 opens the preview on that picture, shown 1-based as 2
        // of 3.
        ImagePreviewActivity preview = next(ImagePreviewActivity.class);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.check).performClick();
        // Checking the previewed picture makes the ensure button count one selection.
        assertEquals("Continue (1)", ((TextView) preview.findViewById(R.id.ensure)).getText().toString());
        preview.findViewById(R.id.ensure).performClick();

        String path = picked(main);
        assertTrue(new File(path).exists());
        // The text view shows the picked list as a one-element list, the path inside square
        // brackets.
        assertEquals("[" + path + "]", main.mTextView.getText().toString());
        assertTrue(preview.isFinishing());
    }

    /** The live create screen's square cover, picked through the picker, which crops it square. */
    @Test
    public void liveCoverIsPickedAndCroppedSquare() throws Exception {
        devicePictures();
        // The square cover of the live create screen opens the same picker, so album() follows its
        // intent without the options screen.
        Activity create = Robolectric.buildActivity(CreateActivity.class, CreateActivity.newCreateLiveIntent(app, true, false)).setup().get();
        create.findViewById(R.id.squareCoverImageView).performClick();
        ImageMixtureActivity mixture = album();
        ((RecyclerView) mixture.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.image).performClick();
        // Tapping a picture for the cover opens the clip screen, and done returns the cropped
        // file.
        next(ImageClipActivity.class).findViewById(R.id.done).performClick();

        TUrlImageView cover = create.findViewById(R.id.squareCoverImageView);
        // The cover's image URL is set once the crop arrives; it is then a file path, decoded
        // below.
        waitFor(() -> cover.getImageUrl() != null);
        assertEquals(View.VISIBLE, create.findViewById(R.id.deleteSquareCoverButton).getVisibility());
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the width and height; the 40 by 30 picture cropped square
        // to its shorter side gives 30x30.
        android.graphics.BitmapFactory.decodeFile(cover.getImageUrl(), size);
        assertEquals("30x30", size.outWidth + "x" + size.outHeight);
    }

    /** Emptied count fields take the numbers their hints show. */
    @Test
    public void emptyCountFieldsTakeTheirHints() throws Exception {
        MainActivity main = options(true);
        ((TextView) main.findViewById(R.id.multi_max)).setText("");
        ((TextView) main.findViewById(R.id.sticker_max)).setText("");
        album(main);
        assertEquals(9, AlbumSdk.getInstance().getConfig().getMaxSelectCount());
        assertEquals(5, AlbumSdk.getInstance().getConfig().getMaxStickerCount());
    }

    @Test
    public void folderListNarrowsTheGridToOneAlbum() throws Exception {
        ImageMixtureActivity mixture = album(options(false));
        // Tapping the album title opens the folder list as a popup, read from the application's
        // latest popup window.
        mixture.findViewById(R.id.album_container).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(R.id.list);
        // Three rows are expected: the all-photos row and one per folder, Holiday and Shots.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 3);
        int holiday = -1;
        for (int i = 0; i < 3; i++) {
            // Rows are built through the adapter with no view to reuse, so their text can be read
            // without laying out the popup.
            View row = folders.getAdapter().getView(i, null, folders);
            String name = ((TextView) row.findViewById(R.id.album_name)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.album_count)).getText().toString();
            if (name.equals("Holiday")) {
                holiday = i;
                assertEquals("2", count);
            } else if (i == 0) {
                assertEquals("All photos 3", name + " " + count);
            }
        }
        // The Holiday row is clicked with its position also as the id, which narrows the grid to
        // its two pictures.
        folders.performItemClick(null, holiday, holiday);

        RecyclerView grid = mixture.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Holiday", ((TextView) mixture.findViewById(R.id.album_name)).getText().toString());
    }

    @Test
    public void editorLaysADownloadedPasterOverThePictureItHandsBack() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below to build the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each pair is a request path and the body served for it: the sticker mapping, and the
        // sticker list it names.
        String[][] files = {
                {"/app/sticker/config/mapping.js", "{\"mapping\":[{\"id\":\"hot\",\"url\":\"https://h5.m.stickers.example/hot.json\"}]}"},
                {"/hot.json", "{\"name\":\"Popular\",\"list\":[{\"imgUrl\":\"https://h5.m.stickers.example/star.png\"}]}"}};
        // A concurrent list because the server thread adds paths while the test thread reads them;
        // it records each path asked for.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = new byte[0];
            for (String[] file : files) {
                // The loop keeps the body of the pair whose path matches, so any other path keeps
                // an empty body.
                body = file[0].equals(path) ? file[1].getBytes(StandardCharsets.UTF_8) : body;
            }
            // Any .png path gets a freshly drawn 16 by 16 yellow PNG, whatever pairs exist.
            if (path.endsWith(".png")) {
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                Bitmap star = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                star.eraseColor(Color.YELLOW);
                star.compress(Bitmap.CompressFormat.PNG, 100, png);
                body = png.toByteArray();
            }
            // An empty body answers 404 with length -1, which means no response body; otherwise
            // 200 with the exact length.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The server address is passed as a system property and cleared in finally, so no later
        // test sees it.
        System.setProperty("pissarro.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            MainActivity main = options(true);
            ImageMixtureActivity mixture = album(main);
            ((RecyclerView) mixture.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.check).performClick();
            mixture.findViewById(R.id.ensure).performClick();

            ImageMultipleEditActivity editor = next(ImageMultipleEditActivity.class);
            editor.findViewById(R.id.bottom_sticker).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pasters = editor.findViewById(R.id.paster_viewpager);
            // Waits until the paster pager has one page with one sticker, after the mapping and
            // sticker list were fetched.
            waitFor(() -> pasters.getChildCount() == 1 && ((RecyclerView) pasters.getChildAt(0)).getChildCount() == 1);
            ((RecyclerView) pasters.getChildAt(0)).getChildAt(0).findViewById(R.id.sticker_imageView).performClick();
            // The tapped sticker is added as one view in the paster layer of the first edited
            // picture.
            ViewGroup layer = ((ViewPager) editor.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.paster_layer);
            assertEquals(1, layer.getChildCount());
            // The star image is fetched for the paster, so done is pressed only after that request
            // arrives.
            waitFor(() -> asked.contains("/star.png"));
            editor.findViewById(R.id.done).performClick();

            // The editor hands back a picture file, and every request path the sticker flow needs
            // has reached this server.
            assertTrue(new File(picked(main)).exists());
            assertTrue(asked.containsAll(java.util.Arrays.asList("/app/sticker/config/mapping.js", "/hot.json")));
        } finally {
            System.clearProperty("pissarro.server");
            server.stop(0);
        }
    }

    @Test
    public void cameraOpensBackThenFrontAndHasNoPostureNet() throws Exception {
        MainActivity main = options(true);
        main.findViewById(R.id.camera).performClick();
        CameraActivity camera = next(CameraActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The back camera opens first as id 0, and switching opens id 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.switch_flash).performClick();
        // The flash button's text reports the new flash state after one click.
        assertEquals("Flash on", ((TextView) camera.findViewById(R.id.switch_flash)).getText().toString());
        camera.findViewById(R.id.posture_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no pose detection on the device, tapping the posture control only shows a toast.
        assertEquals("Pose detection is not available on this device", ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
    }
}
