package com.zalnotra.android.videoproduction.tixel.spielplatz;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.inject.NamedProvider;
import com.zalnotra.android.videoproduction.tixel.launcher.AbstractLauncherActivity;
import com.zalnotra.android.videoproduction.tixel.launcher.LauncherItems;

/**
 * The playground's main screen: the launcher list of what the playground gives, its camera.
 */
public class MainActivity extends AbstractLauncherActivity {

    @Override
    public NamedProvider[] getLauncherData() {
        // Each entry becomes one row of the launcher list, in order; here the camera fragment is
        // the only one.
        return new NamedProvider[] {
                LauncherItems.fragment(getString(R.string.vp_playground_camera), CameraFragment.class),
        };
    }
}
