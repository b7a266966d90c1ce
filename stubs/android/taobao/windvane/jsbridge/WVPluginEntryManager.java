// Stand-in for the maker's hybrid web container (outside code): the plugin objects of one web view, created on first use.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Context mContext;
    private final IWVWebView mWebView;
    private final Map<String, Object> mEntries = new HashMap<>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public synchronized void addEntry(String name, Object entry) {
        mEntries.put(name, entry);
    }

    public synchronized Object getEntry(String name) {
        Object entry = mEntries.get(name);
        if (entry == null) {
            entry = WVPluginManager.createPlugin(name, mContext, mWebView);
            if (entry != null) {
                mEntries.put(name, entry);
            }
        }
        return entry;
    }

    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Object entry : mEntries.values()) {
            if (entry instanceof WVApiPlugin) {
                ((WVApiPlugin) entry).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public synchronized void onResume() {
        for (Object entry : mEntries.values()) {
            if (entry instanceof WVApiPlugin) {
                ((WVApiPlugin) entry).onResume();
            }
        }
    }

    public synchronized void onPause() {
        for (Object entry : mEntries.values()) {
            if (entry instanceof WVApiPlugin) {
                ((WVApiPlugin) entry).onPause();
            }
        }
    }

    public synchronized void onDestroy() {
        for (Object entry : mEntries.values()) {
            if (entry instanceof WVApiPlugin) {
                ((WVApiPlugin) entry).onDestroy();
            }
        }
        mEntries.clear();
    }
}
