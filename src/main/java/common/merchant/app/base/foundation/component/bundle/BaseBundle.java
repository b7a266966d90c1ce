package common.merchant.app.base.foundation.component.bundle;

/**
 * A feature module of the app that takes part in its life: created with the app, told when an
 * account signs in or out and when the language changes (see BundleManager).
 */
public abstract class BaseBundle {

    /**
     * The only required member. The other hooks are empty, so a bundle overrides just the events
     * it needs.
     */
    public abstract String getName();

    public void attachBaseContext() {
    }

    public void onAppCreate() {
    }

    public void onLogin(String userId) {
    }

    public void onLogout(String userId) {
    }

    public void onSwitchLanguage(String language) {
    }
}
