/*
 * Static factories that give a screen the default session bootstrap, built from its context and
 * saved state, and the default camera client, which reports to the given callback. Each call makes
 * a new instance.
 */
package support;

import android.content.Context;
import android.os.Bundle;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * Where a screen gets its video session's bootstrap and its camera.
 */
public class SessionSupport {
    public static SessionBootstrap newSessionBootstrap(Context context, Bundle savedInstanceState) {
        return new DefaultSessionBootstrap(context, savedInstanceState);
    }

    public static CameraClient newCameraClient(Context context, CameraClient.Callback callback) {
        return new DefaultCameraClient(context, callback);
    }
}
