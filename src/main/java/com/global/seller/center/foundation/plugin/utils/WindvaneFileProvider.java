/*
 * Subclasses the AndroidX FileProvider without adding any behaviour of its own.
 */
package com.global.seller.center.foundation.plugin.utils;

import androidx.core.content.FileProvider;

public class WindvaneFileProvider extends FileProvider {
}
