package launcher;

/**
 * Told whether an on-demand module could be started.
 */
public class LaunchCallback {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
