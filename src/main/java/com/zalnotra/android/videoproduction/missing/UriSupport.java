/*
 * Reads typed values from a Uri's query string. Each parser falls back to a default when the key
 * is absent, and the int parsers also fall back when parsing fails. Booleans come in two forms:
 * parseBool treats only "1" as true, while parseBool2 treats only "true" as true.
 */
package com.zalnotra.android.videoproduction.missing;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UriSupport {

    public static Map<String, String> getParameters(Uri uri){

        // A null uri gives null rather than an empty map.
        if (null == uri) {
            return null;
        }

        Map<String,String> map = new HashMap<>();

        // For a name that repeats in the query, getQueryParameter returns the first occurrence, so
        // that is the value kept.
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }

        return map;
    }

    public static boolean parseBool(Uri uri, String key) {
        // Defaults to false and uses the "1" rule of the three-argument parseBool.
        return parseBool(uri, key, false);
    }

    public static boolean parseBool2(Uri uri, String key, boolean defaultValue) {

        final String string = uri.getQueryParameter(key);

        // Once the key is present, any value other than exactly "true", such as "TRUE" or "1",
        // gives false rather than the default.
        if (null != string) {
            return "true".equals(string);
        }

        return defaultValue;
    }

    public static int parseInt(Uri uri, String key, int defaultValue) {

        final String string = uri.getQueryParameter(key);

        if (null == string) {
            return defaultValue;
        }

        // A present but non-numeric value such as "abc" returns defaultValue instead of throwing.
        try {
            return Integer.parseInt(string);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }

    public static String[] parseTextArray(Uri uri, String key) {

        String value = uri.getQueryParameter(key);
        // Null is returned only when the key is absent; a present value always yields an array,
        // possibly empty.
        if (null == value) {
            return null;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(value);

        ArrayList<String> list = new ArrayList<>();
        while (splitter.hasNext()) {

            String next = splitter.next();

            // Empty pieces are dropped, so "a,,b" gives [a, b] and "," gives an empty array.
            if (!TextUtils.isEmpty(next)) {
                list.add(next);
            }
        }

        return list.toArray(new String[0]);
    }

    public static boolean parseBool(Uri uri, String key, boolean defaultValue) {

        final String string = uri.getQueryParameter(key);

        if (null != string) {
            // Once the key is present, only "1" is true, so "true" or "0" give false.
            return "1".equals(string);
        }

        return defaultValue;
    }

    public static int parseInt(Uri uri, String key, int radix, int defaultValue) {

        final String string = uri.getQueryParameter(key);

        if (null == string) {
            return defaultValue;
        }

        try {
            // Parses in the given radix, so "ff" with radix 16 gives 255; bad digits or an
            // unsupported radix fall back to defaultValue.
            return Integer.parseInt(string, radix);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }
}
