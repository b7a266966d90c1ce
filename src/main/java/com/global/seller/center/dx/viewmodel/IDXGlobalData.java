package com.global.seller.center.dx.viewmodel;

/**
 * Page-wide data of a DX page, read by key.
 */
public interface IDXGlobalData {

    /**
     * This is one value of the page data, read as a string.
     */
    String getString(String key);
}
