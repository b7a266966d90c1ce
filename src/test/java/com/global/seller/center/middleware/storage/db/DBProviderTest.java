/*
 * Checks the database provider. Robolectric registers DBContentProvider under DBConfig.AUTHORITY,
 * and a DBProvider for that authority inserts a PluginEntity. queryList then delivers the matching
 * rows to a callback, and a latch waits for them before the result is checked.
 */
package com.global.seller.center.middleware.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.global.seller.center.foundation.plugin.offline.PluginEntity;

import lib.seller.app.base.middleware.storage.db.DBConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

    /** An annotated entity inserted through the provider comes back from queryList with its columns. */
    @Test
    public void insertedEntityIsQueried() throws Exception {
        // Without this registration, the provider calls below would find no content provider for
        // the authority.
        Robolectric.setupContentProvider(DBContentProvider.class, DBConfig.AUTHORITY);
        DBProvider provider = new DBProvider(RuntimeEnvironment.getApplication(), DBConfig.AUTHORITY);
        PluginEntity entity = new PluginEntity();
        entity.appkey = "key1";
        entity.sortindex = 3L;
        provider.insert(entity, null);

        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<PluginEntity>> result = new AtomicReference<>();
        // The selection "appkey=?" with argument "key1" matches the one row inserted above.
        provider.queryList(PluginEntity.class, "appkey=?", new String[]{"key1"}, null, list -> {
            result.set(list);
            latch.countDown();
        });
        // The result comes through the callback, so the latch waits up to 10 seconds; a false
        // return fails the test.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals(1, result.get().size());
        // sortindex comes back as the Long 3, so the column is stored and read back as a number.
        assertEquals(Long.valueOf(3L), result.get().get(0).sortindex);
    }
}
