package com.zalnotra.android.webcontainer;

/**
 * A screen that hosts web pages (page-engine or H5).
 */
public interface IWebContainer {
}
