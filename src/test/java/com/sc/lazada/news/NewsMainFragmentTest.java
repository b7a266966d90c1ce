/*
 * Checks that the News tab builds its category tabs from the server and lists the first category's
 * news. The answers are JSON files in a temporary folder named by Gateway.DIR_PROPERTY, which
 * tearDown clears along with the recorded requests. Because the child fragment and its adapter
 * appear only after posted and delayed main-thread work, the test polls and advances the looper
 * clock until both exist.
 */
package com.sc.lazada.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.sc.lazada.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + "@1.0.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The News tab builds a tab per server category plus "Live", and the first category lists its news. */
    @Test
    public void buildsCategoryTabsAndListsFirstCategory() throws Exception {
        answer("mtop.lazada.lsms.content.news.category.get", "{\"data\":{\"model\":[{\"id\":\"7\",\"name\":\"Tips\"}]}}");
        // Two items, both in category 7, which is the only category, with pageEnd true, so a
        // single page holds all the news.
        answer("mtop.lazada.lsms.content.news.brief.get", "{\"data\":{\"model\":[{\"id\":\"n1\",\"categoryId\":7,\"title\":\"Sell more\",\"viewNum\":\"1200\",\"shareNum\":\"3\",\"likeNum\":\"8\"},"
                + "{\"id\":\"n2\",\"categoryId\":7,\"title\":\"Ship faster\",\"viewNum\":\"5\",\"shareNum\":\"0\",\"likeNum\":\"1\"}],\"totalPage\":\"1\",\"nextPageNo\":2,\"pageEnd\":true}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsMainFragment fragment = new NewsMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Up to 50 rounds. Each sleeps 20 ms, runs posted tasks, then moves the main looper clock
        // 300 ms ahead so delayed tasks run too. It stops once the current child fragment and its
        // adapter both exist.
        for (int i = 0; i < 50 && (fragment.currentFragment == null || fragment.currentFragment.adapter == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }

        // One server category plus the Live tab gives two titles, with the server's first and Live
        // last.
        assertEquals(2, fragment.titles.size());
        assertEquals("Tips", fragment.titles.get(0));
        assertEquals(activity.getString(R.string.tab_name_live), fragment.titles.get(1));
        assertNotNull(fragment.currentFragment.adapter);
        ListView list = fragment.currentFragment.listView;
        // The ListView shows both items from the single brief answer.
        assertEquals(2, list.getAdapter().getCount());
    }
}
