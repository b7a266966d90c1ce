package com.seller.mobile.app.middleware.core.text;

import com.global.seller.center.middleware.core.utils.StringUtil;

/**
 * Text checks under this name (see StringUtil).
 */
public class StringHelper extends StringUtil {
}
