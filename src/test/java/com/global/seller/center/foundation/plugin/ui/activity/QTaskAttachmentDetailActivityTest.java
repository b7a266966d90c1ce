/*
 * Opens the read-only attachment gallery at the second of two files, opens its title-bar menu, and
 * chooses "Save image". It then checks for a toast and for exactly one file in the public Pictures
 * directory with the shown file's bytes. Only second.jpg has content, {7, 8, 9}, so the byte check
 * proves the shown attachment was copied rather than the first one.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QTaskAttachmentDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The read-only gallery's menu offers "Save image", which copies the shown attachment into Pictures. */
    @Test
    public void savesTheShownAttachmentFromTheMenu() throws Exception {
        File first = folder.newFile("first.jpg");
        File second = folder.newFile("second.jpg");
        Files.write(second.toPath(), new byte[]{7, 8, 9});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 picks the second path, which the title shows as "2/2", the 1-based position
        // over the count.
        QTaskAttachmentDetailActivity.start(host, 1L, new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())), 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        QTaskAttachmentDetailActivity gallery = Robolectric.buildActivity(QTaskAttachmentDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", gallery.titleBar.titleView.getText().toString());

        gallery.titleBar.actions.get(0).getView().performClick(); // the menu icon
        // Half a second of looper time lets the menu popup appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow menu = shadowOf(gallery.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup items = menu.getContentView().findViewById(com.sc.lazada.R.id.container_linear);
        TextView save = (TextView) items.getChildAt(0);
        assertEquals("Save image", save.getText().toString());
        save.performClick();
        // Saving finishes asynchronously, so this polls up to 500 rounds, each moving the looper
        // clock 100 ms and sleeping 10 ms, until a toast has been shown.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Expecting exactly one file relies on the Pictures directory starting empty in this
        // test's sandbox.
        assertEquals(1, saved.length);
        assertTrue(Arrays.equals(new byte[]{7, 8, 9}, Files.readAllBytes(saved[0].toPath())));
    }
}
