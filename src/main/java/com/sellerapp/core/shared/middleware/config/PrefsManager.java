package com.sellerapp.core.shared.middleware.config;

import sdk.lib.app.base.framework.helper.storage.PreferenceStore;

/**
 * The app's preferences under the name PrefsManager (see PreferenceStore).
 */
public class PrefsManager extends PreferenceStore {
}
