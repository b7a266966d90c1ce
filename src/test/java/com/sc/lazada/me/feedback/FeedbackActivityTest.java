/*
 * Tests the feedback screen end to end in Robolectric. The first test routes to the screen and
 * picks a photo through the photo picker, which reads a fake MediaStore provider. It then hands
 * the picker's result back and submits, expecting the photo's upload and the feedback API call.
 * The second test submits a photo with no answers available and checks that the feedback API is
 * never called. The third drops a photo through its preview screen. Background work is waited for
 * by sleeping and idling the main looper in loops.
 */
package com.sc.lazada.me.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPickerActivity;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPreviewActivity;
import com.sc.lazada.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * The feedback route opens the screen; its add cell opens the photo picker over the device's images
     * (MediaStore), the picked photo comes back, and Submit uploads it and sends the feedback API.
     */
    @Test
    public void feedbackWithAPickedPhotoIsUploadedAndSent() throws Exception {
        // Answers go into their own subfolder, apart from the photo files the tests create in the
        // temporary root.
        File data = folder.newFolder("gateway");
        // Only the feedback API gets an answer, and its data is empty. The file name has no
        // version suffix.
        Files.write(new File(data, "mtop.lazada.lsms.feedback.upload.json").toPath(), "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        Gateway.clearRequests();
        File photo = folder.newFile("shelf.png");
        // A real 120 by 80 PNG on disk; its file name reappears in the uploaded urls as
        // lsa-feedback-shelf.png.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        // paths is static and must be set before the provider is registered and the picker queries
        // it; otherwise the images table would have no rows.
        DeviceImages.paths = new String[]{photo.getPath()};
        // Registering under MediaStore.AUTHORITY makes the picker's queries for device images
        // reach DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the picker can read the images without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is reported, so the submit path sees the device as online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/feedback")).setPackage(app.getPackageName());
        // Resolving the deep link through the package manager proves the feedback route maps to
        // FeedbackActivity before the activity is built from that same intent.
        ResolveInfo screen = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(FeedbackActivity.class.getName(), screen.activityInfo.name);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        RecyclerView grid = feedback.findViewById(R.id.grid_picture);
        grid.getChildAt(0).performClick(); // the add cell

        // The add cell starts the picker for a result; its intent is replayed into a real
        // PhotoPickerActivity.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The picker loads its images off the main thread, so this polls up to 500 times at 20 ms,
        // about 10 seconds. It stops once the adapter holds two items: the camera cell plus the
        // one image.
        for (int i = 0; i < 500 && picker.adapter.getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView photos = picker.findViewById(R.id.recycler_view);
        photos.measure(0, 0);
        // Measuring and laying out the list at 1080 by 1920 creates its child views; without this
        // getChildAt would return null.
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(1).findViewById(R.id.ic_checkbox_num).performClick(); // cell 0 is the camera
        picker.findViewById(R.id.tv_confirm).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the feedback screen, as the framework
        // would when the picker finishes.
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, feedback.selectedPhotos.size());

        feedback.contentEdit.setText("The order list does not load");
        feedback.submitAction.view.performClick();
        // The upload and the send run in the background, so this polls up to 500 rounds of 20 ms
        // until the screen finishes.
        for (int i = 0; i < 500 && !feedback.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // The last recorded request is taken as the feedback send, since the photo's upload comes
        // before it.
        Gateway.Request sent = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.lsms.feedback.upload", sent.api);
        assertEquals("The order list does not load", sent.params.optString("content"));
        // The urls value is also the failure message, so a mismatch shows what was actually sent.
        assertTrue(sent.params.optString("urls"), sent.params.optString("urls").contains("lsa-feedback-shelf.png"));
    }

    /** When the picked photo can't be stored (no file store here), the feedback is not sent without it. */
    @Test
    public void failedPhotoUploadSendsNoFeedback() throws Exception {
        // No answer folder is set here, so no API call gets an answer and the photo cannot be
        // stored.
        Gateway.clearRequests();
        File photo = folder.newFile("shelf.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The field and the adapter get the same list, so the grid and the submit both see the one
        // photo.
        feedback.selectedPhotos = picked;
        feedback.photoAdapter.setPhotos(picked);

        feedback.contentEdit.setText("The order list does not load");
        feedback.submitAction.view.performClick();
        // A fixed 50 rounds of 20 ms, about one second, with no early exit, because the expected
        // result is that nothing gets sent.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (Gateway.Request sent : Gateway.requests()) {
            assertNotEquals("mtop.lazada.lsms.feedback.upload", sent.api);
        }
    }

    /** The device's media store: its images table holds the given files. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; the default is
         * empty, which gives an empty table.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Three columns: _id, _data with the file path, and date_added.
            MatrixCursor images = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
            for (int i = 0; i < paths.length; i++) {
                // Ids count from 1 and date_added falls by one per row, so earlier paths are
                // newer. Two paths give ids 1 and 2 with dates 1700000000 and 1699999999. The uri,
                // projection, selection and sort order are ignored.
                images.addRow(new Object[]{i + 1, paths[i], 1700000000 - i});
            }
            return images;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a directory of images for every uri.
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update report zero
            // rows.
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

    /** A picked photo's preview (the image service) can drop it from the feedback. */
    @Test
    public void previewDropsAPickedPhoto() {
        // Built without an intent, with two photos set directly on both the field and the adapter,
        // instead of going through the picker.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/a.jpg");
        picked.add("/sdcard/DCIM/b.jpg");
        feedback.selectedPhotos = picked;
        feedback.photoAdapter.setPhotos(picked);
        // The preview opens for b.jpg, the second photo, so deleting it must leave only a.jpg.
        feedback.previewPicture("/sdcard/DCIM/b.jpg");

        ShadowActivity.IntentForResult preview = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        PhotoPreviewActivity screen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
        screen.titleBar.actions.get(0).getView().performClick(); // the delete action
        assertTrue(screen.isFinishing());
        // The preview's result goes back to the feedback screen, which removes the deleted path
        // from selectedPhotos.
        shadowOf(feedback).receiveResult(preview.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, feedback.selectedPhotos.size());
        assertEquals("/sdcard/DCIM/a.jpg", feedback.selectedPhotos.get(0));
    }
}
