package com.alibaba.triver;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The mini-app engine's log lines go through the log proxy the app sets at its start, under the engine's module name.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineLogProxyTest {
    @Test
    public void engineErrorsAreLoggedUnderTheEnginesModule() {
        RVLogger.e("Page", "page script failed", null);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            found |= item.type == Log.ERROR && "Triver.Page".equals(item.tag) && "page script failed".equals(item.msg);
        }
        assertTrue(found);
    }
}
