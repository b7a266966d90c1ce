package appcontext;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application context under the name ContextHolder (see AppContextHolder).
 */
public class ContextHolder extends AppContextHolder {
}
