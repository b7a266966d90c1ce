package lib.platform.app.base.module.config.locale;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name LanguageUtil (see SpKeyStore).
 */
public class LanguageUtil extends SpKeyStore {
}
