package client.windmill.bundle.module.auth;

import com.wml.core.bundle.auth.AuthorizeHelper;

/**
 * The bridge's name for the scope checks of {@link AuthorizeHelper}.
 */
public class AuthUtils extends AuthorizeHelper {
}
