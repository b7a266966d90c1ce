package appcontext;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application context under the name ContextProvider (see AppContextHolder).
 */
public class ContextProvider extends AppContextHolder {
}
