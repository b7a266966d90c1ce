/*
 * Checks how the beauty engine and the push engine fail when their native libraries are missing,
 * as under Robolectric. QueenEngine's constructor is expected to wrap the UnsatisfiedLinkError in
 * an InitializationException. TBMediaSDKEngine.create is expected to let it escape with the
 * library name in its message. Two LicenseHelper helpers are also pinned.
 */
package com.taobao.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.taobao.android.libqueen.QueenEngine;
import com.taobao.android.libqueen.exception.InitializationException;
import com.taobao.android.libqueen.license.LicenseHelper;
import com.taobao.living.api.TBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.w.q.a.PushConfig;
import c.w.q.a.TBMediaSDKEngine;

/**
 * The push and beauty engines run up to their native libraries, which cannot load here; the beauty
 * engine's licence check keeps its blank signature digest.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeEnginesTest {

    @Test
    public void beautyEngineRefusedWithoutItsLibraryAndLicence() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            new QueenEngine(context);
            fail("the beauty engine was created");
        } catch (InitializationException e) {
            // The cause is printed as the message, so an unexpected cause is visible when the test
            // fails.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof UnsatisfiedLinkError);
        }
        // Index 0 of the licence helper's system values is the app's package name.
        assertEquals(context.getPackageName(), LicenseHelper.getSystemValue(0));
        // For any byte input the test expects null, not a hex string.
        assertNull(LicenseHelper.toHashHex(new byte[]{1, 2, 3}));
    }

    @Test
    public void pushEngineRunsUpToItsNativeLibrary() throws Exception {
        PushConfig config = new PushConfig.Builder().setAppKey("app-key").setLocalUserId(String.valueOf(42)).setRole(TBConstants.Role.ANCHOR)
                .setPushStreamMode(TBConstants.PushStreamMode.MODE_RTMP).setVideoDefinition(TBConstants.VideoDefinition.StandardDefinition).build();
        try {
            // The callback and view arguments are null, since loading the library fails before
            // they are used.
            TBMediaSDKEngine.create(RuntimeEnvironment.getApplication(), config, null, null, null);
            fail("the push engine was created");
        } catch (UnsatisfiedLinkError e) {
            // The message names the library that failed to load.
            assertTrue(e.getMessage(), e.getMessage().contains("TaoLive"));
        }
    }
}
