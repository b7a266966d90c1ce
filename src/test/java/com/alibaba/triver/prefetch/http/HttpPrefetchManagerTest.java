/*
 * Checks HTTP prefetch lookups through the manager singleton. fetch passes an option and a
 * listener, then waits for whichever callback fires. A file url standing for fetched data yields
 * its contents, a missing file fails, and an option that is not the HTTP kind fails even when its
 * key points to a real file.
 */
package com.alibaba.triver.prefetch.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.triver.prefetch.core.IPrefetchOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.shared.kit.prefetch.http.HttpPrefetchOption;

/**
 * Data fetched ahead over HTTP is handed over by its key; any other kind of prefetch gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPrefetchManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object fetch(IPrefetchOption option) throws InterruptedException {
        // Capacity one: one callback per lookup is expected, and add would throw on a second.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        HttpPrefetchManager.getInstance().getPrefetchData(option, new HttpPrefetchManager.PrefetchListener() {
            @Override
            public void onGetDataSuccess(Object data) {
                answers.add(data);
            }

            @Override
            public void onGetDataFail() {
                answers.add("failed");
            }
        });
        // Returns null if neither callback fires within five seconds, which then fails the
        // equality checks.
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void httpDataIsHandedOverByItsKey() throws Exception {
        File data = folder.newFile("stock.json");
        Files.write(data.toPath(), "{\"stock\":12}".getBytes(StandardCharsets.UTF_8));

        assertEquals("{\"stock\":12}", fetch(new HttpPrefetchOption(data.toURI().toString())));
        assertEquals("failed", fetch(new HttpPrefetchOption(new File(folder.getRoot(), "none.json").toURI().toString())));
        // This anonymous option has the same key as the existing file and still fails, so the
        // option's type decides the outcome, not only its key.
        assertEquals("failed", fetch(new IPrefetchOption() {
            @Override
            public String getPrefetchKey() {
                return data.toURI().toString();
            }
        }));
    }
}
