/*
 * Keeps a stack of fragments, each tagged with a key string, so a page named by a key can be found
 * and reused instead of opened again. push adds to the top, peek and pop read or remove the top,
 * find searches from the top for a key, and get marks every entry sharing the chosen entry's key
 * as reused. The URL helpers read the needReload and unique-bizid query parameters, and
 * commitCustomEvent sends a custom analytics hit through UTAnalytics. Stack methods synchronize on
 * the instance; release and the URL helpers do not.
 */
package com.zalnotra.android.weex.pageunique;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalnotra.android.weex.AbstractLazadaH5Fragment;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageStackManager {

    private static final String TAG = "PageStackManager";

    private List<PageItem> mFrags = new ArrayList<PageItem>();

    public static final int PAGE_UNIQUE_EVENT_ID = 19999;
    public static final String PAGE_NAME = "lazada_webview_page";
    public static final String HIT = "hit";
    public static final String OPEN = "open";
    public static final String PAGE_UNIQUE_ARG1 = "lazada.lazadaWebView.pageUnique";

    public static void commitCustomEvent(String pageName,int eventId,String arg1,String arg2, String arg3,Map<String, String> map) {
        UTHitBuilders.UTHitBuilder utHitBuilder=new UTOriginalCustomHitBuilder(pageName,eventId,arg1,arg2,arg3,map);
        UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
    }

    public synchronized PageItem peek(){
        int pos = mFrags.size();
        if (pos > 0) {
            return mFrags.get(pos - 1);
        }
        return null;
    }

    public synchronized PageItem pop() {
        int pos = mFrags.size();
        if (pos > 0) {
            return mFrags.remove(pos - 1);
        }
        return null;
    }

    /**
     * Scans from the top down, so with duplicate keys the newest index wins. Entries with empty
     * keys never match, and -1 means not found.
     */
    public synchronized int find(String key){
        for (int i = mFrags.size() - 1;i >= 0;--i) {
            PageItem item = mFrags.get(i);
            if (!TextUtils.isEmpty(item.key) && item.key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean getRefresh(String url) {
        Uri uri = Uri.parse(url);
        String temp = uri.getQueryParameter("needReload");
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            // Only the exact value "1" asks for a reload; "true" or "0" both give false.
            return temp.equals("1");
        }
    }

    public String getUniqueBizId(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("unique-bizid");
    }

    public synchronized void update(AbstractLazadaH5Fragment fragment, String key) {
        for (int i = 0;i < mFrags.size();++i) {
            PageItem item = mFrags.get(i);
            // Matched by reference, so every entry holding this fragment gets the new key.
            if (fragment == item.mFragment) {
                item.key = key;
            }
        }
    }

    /**
     * An out-of-range index returns null without marking anything. The chosen entry's key must not
     * be null, since equals is called on it.
     */
    public synchronized Fragment get(int index){
        if (index <mFrags.size() && index >= 0) {
            PageItem item = mFrags.get(index);
            item.mIsReused = true;
            String key = item.key;
            // Example: with keys [a, b, a], get(2) flags entries 0 and 2 as reused and returns the
            // fragment at 2.
            for (int i = 0;i < mFrags.size();i++) {
                if (key.equals(mFrags.get(i).key)) {
                    mFrags.get(i).mIsReused = true;
                }
            }

            return item.mFragment;
        }
        return null;
    }

    public synchronized int getSize() {
        return mFrags.size();
    }

    public synchronized void push(Fragment fragment, String key, boolean needRefresh) {
        PageStackManager.PageItem item = new PageStackManager.PageItem();
        item.mFragment = fragment;
        item.mIsReused = false;
        item.key = key;
        if (fragment instanceof AbstractLazadaH5Fragment) {
            ((AbstractLazadaH5Fragment)fragment).needRefresh(needRefresh);
        }
        mFrags.add(item);
    }

    public void release() {
        mFrags.clear();
    }

    public static class PageItem{
        public boolean mIsReused = false;
        public Fragment mFragment;
        public String key;
    }
}
