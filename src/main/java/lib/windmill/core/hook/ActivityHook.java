package lib.windmill.core.hook;

import android.app.Activity;

import lib.windmill.core.env.WindmillEnv;

/**
 * Hooks a mini app's screen into the container: the environment knows it as the screen in front.
 */
public class ActivityHook {

    public static void install(Activity activity) {
        // Only reports the screen as resumed; nothing is kept in this class.
        WindmillEnv.getInstance().notifyResume(activity);
    }
}
