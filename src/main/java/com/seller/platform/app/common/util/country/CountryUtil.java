package com.seller.platform.app.common.util.country;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name CountryUtil (see SpKeyStore).
 */
public class CountryUtil extends SpKeyStore {
}
