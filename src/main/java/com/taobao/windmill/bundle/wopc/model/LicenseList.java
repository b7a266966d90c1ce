/*
 * Holds one app key's authorization data: scopes kept in insertion order and, per scope key, a map
 * from license key to License. Callers fill it through addScope and addLicense and then query it.
 * A lookup on an unknown scope key returns false or null instead of throwing.
 */
package com.taobao.windmill.bundle.wopc.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LicenseList implements Serializable {

    public String appKey;

    /**
     * LinkedHashMap, so getScopes returns scopes in the order they were added.
     */
    public Map<String, Scope> scopes = new LinkedHashMap<>();

    ///Map<ScopeKey,Map<LicenseKey,License>>
    public Map<String,Map<String,License>> licenses = new HashMap<>();

    public void addLicense(String scopeKey, Map<String, License> license) {
        licenses.put(scopeKey, license);
    }

    public void addScope(String scopeKey, Scope scope) {
        scopes.put(scopeKey, scope);
    }

    public boolean containsLicense(String scopeKey, String licenseKey) {
        if (TextUtils.isEmpty(licenseKey)) {
            return false;
        }
        // The scope is checked before its inner map is read, so an unknown scope yields false
        // instead of dereferencing null.
        if (licenses.containsKey(scopeKey)) {
            return licenses.get(scopeKey).containsKey(licenseKey);
        }
        return false;

    }

    public boolean containsScope(String scopeKey) {
        if (TextUtils.isEmpty(scopeKey)) {
            return false;
        }
        return scopes.containsKey(scopeKey);
    }

    public License getLicense(String scopeKey, String licenseKey) {
        if (licenses.containsKey(scopeKey)) {
            return licenses.get(scopeKey).get(licenseKey);
        }
        return null;
    }

    public Scope getScope(String scopeKey) {
        return scopes.get(scopeKey);
    }

    public Collection<Scope> getScopes() {
        return scopes.values();
    }

    /**
     * Only licenses are checked, so a list that has scopes but no licenses still counts as empty.
     */
    public boolean isEmpty() {
        return licenses.isEmpty();
    }

}
