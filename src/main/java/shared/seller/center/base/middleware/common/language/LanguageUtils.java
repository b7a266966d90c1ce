package shared.seller.center.base.middleware.common.language;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name LanguageUtils (see SpKeyStore).
 */
public class LanguageUtils extends SpKeyStore {
}
