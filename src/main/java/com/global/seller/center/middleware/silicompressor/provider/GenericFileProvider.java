/*
 * FileProvider subclass adding nothing; all file-sharing behaviour is inherited.
 */
package com.global.seller.center.middleware.silicompressor.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
