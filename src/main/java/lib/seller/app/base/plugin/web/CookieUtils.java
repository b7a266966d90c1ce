package lib.seller.app.base.plugin.web;

import com.global.seller.center.foundation.session.LoginModule;

import java.util.List;

/**
 * The signed-in session's cookies, as web pages get them.
 */
public class CookieUtils {
    /**
     * A raw List, as LoginModule returns it; the element type is not fixed here.
     */
    public static List getCookies() {
        return LoginModule.getInstance().getCookies();
    }
}
