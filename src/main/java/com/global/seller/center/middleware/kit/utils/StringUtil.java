package com.global.seller.center.middleware.kit.utils;

/**
 * Text helpers under this name (see StringUtils).
 */
public class StringUtil extends StringUtils {
}
