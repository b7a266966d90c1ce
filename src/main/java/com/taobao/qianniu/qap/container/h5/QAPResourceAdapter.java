/*
 * Serves H5 resources for QAP apps, for the platform WebView through getResource and the UC
 * WebView through getUCResource. Each lookup first checks an in-memory ResourceCache by URL. On a
 * miss it asks QAPPackageManager for the app's local file, reads it into bytes and picks a MIME
 * type from the URL extension, falling back to text/html. It then stores the bytes in the cache
 * and returns a response carrying an Access-Control-Allow-Origin "*" header. Both paths share one
 * cache, so a file read through one is served from cache by the other. The result is null when the
 * app is null, no local file exists or reading fails.
 */
package com.taobao.qianniu.qap.container.h5;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qap.sdk.core.container.cache.ResourceCache;
import qap.sdk.plugin.core.log.ErrorLog;
import com.qap.lib.base.util.IoUtils;

import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class QAPResourceAdapter implements IQAPWebResourceAdapter {
    /**
     * Shared by getResource and getUCResource and keyed by the URL string exactly as passed in.
     */
    public ResourceCache resourceCache;
    /**
     * Used as the encoding of every cached entry and every response, whatever the MIME type.
     */
    public static final String utf8Encoding = "UTF-8";
    public static final String logTag = "QAPResourceAdapter";

    public QAPResourceAdapter(){
        // Passes 16,777,216 (1024 × 1024 × 16) to the ResourceCache constructor.
        resourceCache = new ResourceCache(1024*1024*16);
    }

    @Override
    public String getCache(String url) {
        return null;
    }

    @Override
    public void putCache(String url, String cache, long cacheTime) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getResourceVersion(QAPApp qapApp) {
        // A null app yields a null version.
        if(qapApp!=null){
            return qapApp.getVersionName();
        }
        return null;
    }

    @Override
    public android.webkit.WebResourceResponse getResource(QAPApp qapApp, String url) {
        // 尝试从使用缓存
        android.webkit.WebResourceResponse cachedResponse=getCachedWebkitResponse(url);
        if(cachedResponse!=null){
            return cachedResponse;
        }

        // A null app skips the package lookup and falls through to the miss log and null.
        if (qapApp != null) {
            QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
            Uri uri = Uri.parse(url);
            // A null file means the package has no local resource for this URI.
            File localH5ResourceWithDefault = qapPackageManager.getLocalH5ResourceWithDefault(qapApp, uri);
            if(localH5ResourceWithDefault!=null){
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(localH5ResourceWithDefault);
                    byte[] bytes = readFully(inputStream);
                    // getFileExtensionFromUrl drops any query or fragment, so ".../index.html?x=1"
                    // gives "html". A URL like ".../page" gives "", for which no MIME type is
                    // found, so mime becomes "text/html".
                    java.lang.String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mime = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension);
                    if(TextUtils.isEmpty(mime)){
                        mime = "text/html";
                    }
                    // The entry is stored before the response is built, so later requests for this
                    // URL from either path are cache hits.
                    resourceCache.put(url,new ResourceCache.CacheEntry(bytes,mime,utf8Encoding));

                    ErrorLog.log(logTag,"read from local:"+url);
                    // The response reads from its own ByteArrayInputStream over the bytes just
                    // read.
                    android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse(mime,utf8Encoding,new ByteArrayInputStream(bytes));
                    // The anonymous HashMap subclass puts the one CORS header on each response.
                    response.setResponseHeaders(new HashMap<String, String>() {{
                        put("Access-Control-Allow-Origin", "*");
                    }});
                    return response;
                } catch (FileNotFoundException e) {
                    ErrorLog.log(logTag,e.getMessage(),e);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on the return path and on the exception paths alike, closing the file
                    // stream in each case.
                    IoUtils.closeQuietly(inputStream);
                }
            }
        }
        ErrorLog.log(logTag,"miss resource:"+url);
        return null;
    }

    /**
     * Same as getCachedWebkitResponse but builds the UC WebResourceResponse type for
     * getUCResource.
     */
    private WebResourceResponse getCachedResponse(String url){
        ResourceCache.CacheEntry cacheEntry = resourceCache.get(url);
        if(cacheEntry!=null){
            ErrorLog.log(logTag,"hit cache:"+url);
            WebResourceResponse response = new WebResourceResponse(cacheEntry.getMimeType(), cacheEntry.getEncoding(), cacheEntry.getData());
            response.setResponseHeaders(new HashMap<String, String>() {{
                put("Access-Control-Allow-Origin", "*");
            }});
            return response;
        }

        return null;
    }

    /**
     * Turns a cache entry into a platform WebResourceResponse with its stored MIME type, encoding
     * and data plus the CORS header; returns null on a miss.
     */
    private android.webkit.WebResourceResponse getCachedWebkitResponse(String url){
        ResourceCache.CacheEntry cacheEntry = resourceCache.get(url);
        if(cacheEntry!=null){
            ErrorLog.log(logTag,"hit cache:"+url);
            android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse(cacheEntry.getMimeType(), cacheEntry.getEncoding(), cacheEntry.getData());
            response.setResponseHeaders(new HashMap<String, String>() {{
                put("Access-Control-Allow-Origin", "*");
            }});
            return response;
        }

        return null;
    }
    /**
     * Sizes the buffer from available() and does a single read. If the count read differs from
     * available, it returns an empty array, which callers cache and serve like any other content.
     * A 0-byte file gives available 0; reading into an empty array returns 0, so the result is an
     * empty array.
     */
    private byte[] readFully(InputStream inputStream) throws IOException {
        int available = inputStream.available();
        byte[] data = new byte[available];
        if (inputStream.read(data) != available) {
            return new byte[0];
        }
        return data;
    }

    @Override
    public WebResourceResponse getUCResource(QAPApp qapApp, WebView webView, String url) {
        // woff and ttf URLs return null before the cache or package is consulted, so font files
        // are never read or cached on this path.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if(TextUtils.equals(extension,"woff")){
            return null;
        }
        if(TextUtils.equals(extension,"ttf")){
            return null;
        }
        // 尝试从使用缓存
        WebResourceResponse cachedResponse=getCachedResponse(url);
        if(cachedResponse!=null){
            return cachedResponse;
        }

        // From here on the steps match getResource, except that the response is the UC
        // WebResourceResponse type.
        if (qapApp != null) {
            QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
            Uri uri = Uri.parse(url);
            File localH5ResourceWithDefault = qapPackageManager.getLocalH5ResourceWithDefault(qapApp, uri);
            if(localH5ResourceWithDefault!=null){
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(localH5ResourceWithDefault);
                    byte[] bytes = readFully(inputStream);
                    java.lang.String extension1 = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mime = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension1);
                    if(TextUtils.isEmpty(mime)){
                        mime = "text/html";
                    }
                    resourceCache.put(url,new ResourceCache.CacheEntry(bytes,mime,utf8Encoding));

                    ErrorLog.log(logTag,"read from local:"+url);
                    WebResourceResponse response = new WebResourceResponse(mime,utf8Encoding,new ByteArrayInputStream(bytes));
                    response.setResponseHeaders(new HashMap<String, String>() {{
                        put("Access-Control-Allow-Origin", "*");
                    }});
                    return response;
                } catch (FileNotFoundException e) {
                    ErrorLog.log(logTag,e.getMessage(),e);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
            }
        }
        ErrorLog.log(logTag,"miss resource:"+url);
        return null;
    }
}
