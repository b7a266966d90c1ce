/*
 * Declares a typed key-value store in which each of four value kinds (string, int, boolean, long)
 * has its own put, get and remove method, and each put returns an int.
 */
package com.global.seller.center.foundation.login.newuser.utils.security;

public interface ISecurityComponent {
    public int putString(String key, String value);

    public String getString(String key);

    public void removeString(String key);

    public int putInt(String key, int value);

    public int getInt(String key);

    public void removeInt(String key);

    public int putBoolean(String key, boolean value);

    public boolean getBoolean(String key);

    public void removeBoolean(String key);

    public int putLong(String key, long value);

    public long getLong(String key);

    public void removeLong(String key);

    public boolean enableMemoryCache();

}
