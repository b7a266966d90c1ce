package user;

import com.global.seller.center.foundation.session.LoginModule;

/**
 * The signed-in user's id (see LoginModule).
 */
public class UserUtils {

    public static String getUserId() {
        // Nothing is cached here. Each call asks the login module again.
        return LoginModule.getInstance().getUserId();
    }
}
