package com.seller.app.core.image.compress;

/**
 * A compressed image: where the compressed file was written.
 */
public class CompressResult {
    /**
     * null until a compression sets it.
     */
    public String path;
}
