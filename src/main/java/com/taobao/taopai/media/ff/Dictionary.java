/*
 * Owns one native key-value store handle, created in the constructor and released by close.
 * Entries come either from bulk parsing of a delimited string or from typed setters for integers,
 * strings, sizes and rationals. Each call returns the native int result unchanged.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;

/**
 * C-style key-value store.
 */
public final
class Dictionary
    implements Closeable, AutoCloseable
{
    static public final String PAIR_SEPARATOR = ":";
    static public final String KEY_VALUE_SEPARATOR = "=";

    public long nativeDictionary;

    public Dictionary()
    {
        // The returned handle is not checked here, so a 0 result only shows up later as
        // IllegalStateException from ensureOpen.
        nativeDictionary = nInitialize();
    }

    private static native long nInitialize();
    private static native int nParseString(long dictionary, String opts, String kvSep, String pairSep);
    private static native int nSet(long dictionary, String key, String value);
    private static native int nSetI(long dictionary, String key, long value);
    private static native int nSetRational(long dictionary, String key, int num, int den);
    private static native int nSetSize(long dictionary, String key, int width, int height);
    private static native void nDispose(long dictionary);

    public final void ensureOpen()
    {
        if (0 == nativeDictionary) {
            throw new IllegalStateException();
        }
    }

    /**
     * Parses string opts with the default KV separators.
     */
    public int parse(String opts)
    {
        // With these defaults, opts takes the form key=value:key=value.
        return parseWithSeparators(opts, KEY_VALUE_SEPARATOR, PAIR_SEPARATOR);
    }

    /**
     * All three strings are null-checked before the native call, so null never reaches native
     * code. A closed dictionary throws IllegalStateException before the null checks run.
     */
    public int parseWithSeparators(String opts, String kvSep, String pairSep)
    {
        ensureOpen();
        if (null == opts) {
            throw new NullPointerException();
        }
        if (null == kvSep) {
            throw new NullPointerException();
        }
        if (null == pairSep) {
            throw new NullPointerException();
        }
        return nParseString(nativeDictionary, opts, kvSep, pairSep);
    }

    /**
     * Idempotent: the handle is zeroed after disposal, so later setters throw and finalize does
     * nothing.
     */
    @Override
    public void close()
    {
        if (0 != nativeDictionary) {
            nDispose(nativeDictionary);
            nativeDictionary = 0;
        }
    }

    public int setInt(String key, long value)
    {
        ensureOpen();
        return nSetI(nativeDictionary, key, value);
    }

    public int setString(String key, String value)
    {
        ensureOpen();
        return nSet(nativeDictionary, key, value);
    }

    public int setSize(String key, int width, int height)
    {
        ensureOpen();
        return nSetSize(nativeDictionary, key, width, height);
    }

    public int setRational(String key, int num, int den)
    {
        ensureOpen();
        return nSetRational(nativeDictionary, key, num, den);
    }

    @Override
    public void finalize()
    {
        close();
    }
}
