package lib.windmill.base.bundle.container.router.fragment.validate;

import android.app.Activity;

import com.alibaba.aliweex.bundle.UrlValidatePresenter;

/**
 * The legacy mode's check of a page's nested pages: a nested page whose url may not be rendered is
 * told to the user on the page's screen, as the page engine's own check does.
 */
public class LegacyUrlValidator extends UrlValidatePresenter {
    /**
     * Adds nothing of its own; all checks come from UrlValidatePresenter for this activity.
     */
    public LegacyUrlValidator(Activity activity) {
        super(activity);
    }
}
