package com.zalnotra.android.common;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application under the name LazGlobal: init(Application) and the field sApplication (see
 * AppContextHolder).
 */
public class LazGlobal extends AppContextHolder {
}
