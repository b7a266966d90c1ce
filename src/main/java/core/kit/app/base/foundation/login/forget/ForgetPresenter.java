package core.kit.app.base.foundation.login.forget;

import com.global.seller.center.foundation.login.LoginEnviroment;
import com.global.seller.center.foundation.login.forget.ForgetPasswordListener;
import com.global.seller.center.foundation.login.forget.OnForgetCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a password-reset mail for an email, in the chosen country and language.
 */
public class ForgetPresenter {

    public static final String API_RESET_PASSWORD = "mtop.lazada.lsms.user.password.reset";

    /**
     * Only the email goes into params; country and language go to sendMtopRequest separately. The
     * callback hears the result through ForgetPasswordListener.
     */
    public void resetPassword(OnForgetCallback callback, String email, String countryName, String languageName) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        LoginEnviroment.sendMtopRequest(API_RESET_PASSWORD, countryName, languageName, params,
                new ForgetPasswordListener(callback));
    }
}
