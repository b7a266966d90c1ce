package com.shared.app.base.middleware.core.locale;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name LocaleProvider (see SpKeyStore).
 */
public class LocaleProvider extends SpKeyStore {
}
