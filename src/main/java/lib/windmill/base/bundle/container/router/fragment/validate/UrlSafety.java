package lib.windmill.base.bundle.container.router.fragment.validate;

import com.alibaba.aliweex.bundle.UrlValidate;

/** The legacy mode's check whether a page's url is an outside web site (its user is warned). */
public class UrlSafety {
    public static boolean isExternal(String url) {
        // True means the url gets the invalid-url warning.
        return UrlValidate.shouldShowInvalidUrlTips(url);
    }
}
