package com.taobao.android.libqueen;

/**
 * How a beauty engine is created: drawing to the screen or to a texture, sharing the caller's GL
 * context, where it caches its resources, and an existing native engine to wrap.
 */
public class QueenConfig {
    public boolean withContext;
    public boolean toScreen;
    public String cachePath;
    /**
     * A native pointer held as a long; its default is 0.
     */
    public long pluginInstancePtr;
    public boolean enableStats;
}
