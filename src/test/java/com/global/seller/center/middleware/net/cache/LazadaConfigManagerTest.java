/*
 * Checks remote config lines. The first getConfig2 finds nothing stored, returns the default and
 * starts the fetch. Once the looper runs, the fetched "key=value" lines are stored and win over
 * the default. The gateway answers the config api from a file in a temporary folder.
 */
package com.global.seller.center.middleware.net.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LazadaConfigManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void remoteConfigLinesAreStoredAndWinOverTheDefault() throws Exception {
        // The context holder is filled before the config manager is first used.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The model is split into lines at CRLF: "a=1" gives 1, and " c = 4 " trims to key c,
        // value 4.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.config.default.get.json").toPath(),
                "{\"data\":{\"model\":\"a=1\\r\\nb=2=3\\r\\n c = 4 \"}}".getBytes(StandardCharsets.UTF_8));
        LazadaConfigManager config = LazadaConfigManager.getInstance();

        // Nothing stored yet: the default answers, and the fetch starts.
        assertEquals("d", config.getConfig2("ns", "a", "d"));
        // Runs the fetch started by the first read, so the stored lines are there for the reads
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", config.getConfig2("ns", "a", "d"));
        assertEquals("4", config.getConfig2("ns", "c", "d"));
        // A line with a second '=' is skipped.
        assertEquals("d", config.getConfig2("ns", "b", "d"));
    }
}
