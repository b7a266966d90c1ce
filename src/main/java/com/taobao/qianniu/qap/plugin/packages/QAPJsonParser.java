/*
 * Parses a plugin package's qap.json manifest into a QAPJson model and turns that model back into
 * JSON text. parse(File) reads the file as UTF-8 and hands the text to parse(String). That method
 * fills the app-level fields, builds one QAPAppPage per non-null entry of "pages" and maps
 * "iconfonts". Last, it derives Capability objects from each page's comma-separated capability
 * string. The space and plugin ids given to the constructor are stamped onto every page and
 * capability this instance creates, and fromLocalFile passes empty strings for both.
 * getDefaultPage works on raw manifest text with org.json rather than on a parsed model.
 */
package com.taobao.qianniu.qap.plugin.packages;

import android.content.Context;
import android.text.TextUtils;

import qap.sdk.plugin.core.log.ErrorLog;
import com.qap.lib.base.util.IoUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.exceptions.QAPJsonException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;

public class QAPJsonParser {
    /**
     * Launch mode stored when a page omits launchMode or names it "standard" in any letter case.
     */
    public static final String DEFAULT_LAUNCH_MODE = "standard";
    public Context mContext;
    /**
     * Copied into each QAPAppPage and Capability this parser builds.
     */
    public String mSpaceId;
    public String mPluginId;

    public QAPJsonParser(Context mContext, String spaceId, String pluginId) {
        this.mContext = mContext;
        this.mSpaceId = spaceId;
        this.mPluginId = pluginId;
    }

    /**
     * 从本地安装的包中解析json文件生成QAP对象
     */
    public static QAPJson fromLocalFile(Context ctx, File path) throws QAPJsonException, JSONException {
        // The manifest must sit directly inside the given package directory as qap.json. When it
        // is absent the method throws with code -1 instead of returning null.
        File file = new File(path, "qap.json");
        if (file.exists()) {
            return new QAPJsonParser(ctx, "", "").parse(file);
        }
        throw new QAPJsonException(-1, "qap.json not exist! path=" + path);
    }

    /**
     * Splits on commas, skips empty pieces, trims the rest and wraps each one as a Capability
     * bound to the page's url value. Example: "share,,scan" splits into "share", "" and "scan" and
     * yields two capabilities. Returns null for empty input and when splitting leaves no pieces,
     * as with "," alone.
     */
    private List<Capability> parseCapability(String capabilityStr, QAPAppPage page) {
        if (TextUtils.isEmpty(capabilityStr)) {
            return null;
        }
        String[] caps = capabilityStr.split(",");
        if (caps.length > 0) {
            List<Capability> capabilityList = new ArrayList<Capability>();
            for (String cap : caps) {
                if (!TextUtils.isEmpty(cap)) {
                    cap = cap.trim();
                    ErrorLog.log(page.getAppId(), "QAPAppPage Capability: " + cap);
                    Capability capability = new Capability(mSpaceId, mPluginId, cap);
                    // Ties the capability back to the page that declared it through the page's url
                    // value.
                    capability.setPageValue(page.getValue());
                    capabilityList.add(capability);
                }
            }
            return capabilityList;
        }
        return null;
    }

    /**
     * Letter case of launchMode is ignored on input but normalized on output, so "SingleTask" is
     * stored as "singleTask". Any other value throws code 4, which aborts parsing of the whole
     * manifest. A missing "default" reads as false, and an empty capability string leaves the
     * page's value untouched.
     */
    private void parsePageAttributes(QAPAppPage page, JSONObject pageJson) throws QAPJsonException {
        String launchMode = pageJson.getString("launchMode");
        boolean isDefault = pageJson.getBooleanValue("default");
        String capabilityStr = pageJson.getString("capability");
        if (TextUtils.isEmpty(launchMode) || launchMode.equalsIgnoreCase(DEFAULT_LAUNCH_MODE)) {
            page.setLaunchMode(DEFAULT_LAUNCH_MODE);
        } else if ("singleTask".equalsIgnoreCase(launchMode)) {
            page.setLaunchMode("singleTask");
        } else {
            throw new QAPJsonException(4);
        }
        if (isDefault) {
            page.setDefault(true);
        }
        if (!TextUtils.isEmpty(capabilityStr)) {
            page.setCapabilityStr(capabilityStr);
        }
    }

    /**
     * Concatenates the capabilities of all pages in page order, skipping null pages and pages
     * without a capability string. Returns null when the model or its page list is null, otherwise
     * a list that may be empty.
     */
    public ArrayList<Capability> getCapabilities(QAPJson qapJson) {
        if (qapJson == null || qapJson.getQAPAppPages() == null) {
            return null;
        }
        ArrayList capabilities = new ArrayList<Capability>();
        List<QAPAppPage> pages = qapJson.getQAPAppPages();
        for (QAPAppPage page : pages) {
            if (page != null && !TextUtils.isEmpty(page.getCapabilityStr())) {
                List<Capability> capabilities1 = parseCapability(page.getCapabilityStr(), page);
                if (capabilities1 != null) {
                    capabilities.addAll(capabilities1);
                }
            }
        }
        return capabilities;
    }
    /**
     * Returns the url of the first page marked "default": true, else the url of the first page.
     * Malformed text, a missing "pages" array or an empty one all raise JSONException, which is
     * logged and turned into "". A chosen page without "url" also yields "".
     */
    public String getDefaultPage(String content){
        String defaultPage = "";
        try {
            org.json.JSONObject appJson = new org.json.JSONObject(content);
            JSONArray pages = appJson.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                org.json.JSONObject pageJson = pages.getJSONObject(i);
                if (pageJson.optBoolean("default",false)){
                    return pageJson.optString("url","");
                }
            }
            defaultPage = pages.getJSONObject(0).optString("url","");
        }catch (JSONException e){
            ErrorLog.log("QAPApp","" + e.getMessage(),e);
        }
        return defaultPage;
    }

    /**
     * Reads the whole file into memory as UTF-8 before parsing. An I/O failure is rethrown as code
     * 1 with the file path, and the buffer is closed in finally whether parsing succeeds or
     * throws.
     */
    public QAPJson parse(File qapFile) throws QAPJsonException {
        BufferedSource buffer = null;
        try {
            buffer = Okio.buffer(Okio.source(qapFile));
            return parse(buffer.readUtf8());
        } catch (IOException e) {
            throw new QAPJsonException(1, "Parse File failed:" + qapFile, e);
        } finally {
            IoUtils.close(buffer);
        }
    }

    /**
     * Maps each iconfont url to its localpath. Entries with a null or empty url are dropped, and
     * when two entries share a url the later one overwrites the earlier. Returns null only for a
     * null array.
     */
    public Map<String, String> parseIconfonts(com.alibaba.fastjson.JSONArray iconfontsArr) {
        if (iconfontsArr == null) {
            return null;
        }
        new ArrayList<>();
        Map<String, String> retIconfont = new HashMap<>();
        for (int i = 0; i < iconfontsArr.size(); i++) {
            JSONObject iconfont = iconfontsArr.getJSONObject(i);
            String url = iconfont.getString("url");
            String localPath = iconfont.getString("localpath");
            if (url == null || url.length() == 0) {
                continue;
            }
            retIconfont.put(url, localPath);
        }
        return retIconfont;
    }

    /**
     * Rebuilds manifest JSON from a model, the reverse of parse. A null model yields "{}", and a
     * null page list or iconfont map gives an empty array.
     */
    public String parseToString(QAPJson qapJson) {
        JSONObject jsonObject = new JSONObject();
        if (qapJson != null) {
            jsonObject.put("appKey", qapJson.getAppKey());
            jsonObject.put("version", qapJson.getVersion());
            jsonObject.put("jssdk", qapJson.getJssdk());
            List<QAPAppPage> pages = qapJson.getQAPAppPages();
            com.alibaba.fastjson.JSONArray pagesArr = new com.alibaba.fastjson.JSONArray();
            if (pages != null) {
                Iterator pageIterator = pages.iterator();
                while (pageIterator.hasNext()) {
                    QAPAppPage page = (QAPAppPage) pageIterator.next();
                    JSONObject p = new JSONObject();
                    String pageConfig = page.getConfig();
                    if (!TextUtils.isEmpty(pageConfig)) {
                        // Starting from the page's stored config, its original JSON entry saved by
                        // parse, keeps any keys the model does not hold. The modeled fields below
                        // then overwrite their counterparts.
                        p = JSON.parseObject(pageConfig);
                    }
                    p.put("url", page.getValue());
                    p.put("landscape", page.isLandscape());
                    p.put("navbar", page.getTitlebar());
                    p.put("default", page.isDefault());
                    p.put("capability", page.getCapabilityStr());
                    p.put("launchMode", page.getLaunchMode());
                    pagesArr.add(p);
                }
            }
            jsonObject.put("pages", pagesArr);
            com.alibaba.fastjson.JSONArray iconfontArr = new com.alibaba.fastjson.JSONArray();
            Map<String, String> iconfonts = qapJson.getIconfontsMap();
            if (iconfonts != null) {
                // Array order follows the map's iteration order, not necessarily the order in the
                // source manifest.
                Iterator fontIterator = iconfonts.entrySet().iterator();
                while (fontIterator.hasNext()) {
                    Map.Entry<String, String> font = (Map.Entry<String, String>) fontIterator.next();
                    JSONObject f = new JSONObject();
                    f.put("url", font.getKey());
                    f.put("localpath", font.getValue());
                    iconfontArr.add(f);
                }
            }
            jsonObject.put("iconfonts", iconfontArr);
        }
        return jsonObject.toString();
    }

    /**
     * 解析QAPJson文件
     */
    public QAPJson parse(String content) throws QAPJsonException {
        QAPJson qapJson = new QAPJson();
        // Malformed text makes fastjson throw its own runtime exception here, not a
        // QAPJsonException.
        JSONObject appJson = JSON.parseObject(content);
        qapJson.setAppKey(appJson.getString("appKey"));
        qapJson.setVersion(appJson.getString("version"));
        qapJson.setJssdk(appJson.getString("jssdk"));
        // Keeps the unparsed manifest text alongside the parsed fields.
        qapJson.setRawQapJson(content);
        com.alibaba.fastjson.JSONArray pages = appJson.getJSONArray("pages");

        //解析配置的页面
        ArrayList<QAPAppPage> pagesList = new ArrayList<QAPAppPage>();
        // Pages keep their manifest order. Null entries are skipped, so list indices can differ
        // from array indices.
        for (int i = 0; i < pages.size(); i++) {
            JSONObject pageJson = pages.getJSONObject(i);
            if (pageJson != null) {
                QAPAppPage page = new QAPAppPage();
                page.setSpaceId(mSpaceId);
                page.setAppId(mPluginId);
                // Runs before the remaining fields are read, so an invalid launchMode stops the
                // parse before this page is added.
                parsePageAttributes(page, pageJson);
                page.setValue(pageJson.getString("url"));
                // The full page entry is kept as text, and parseToString uses it as the base when
                // writing the page back.
                page.setConfig(pageJson.toString());
                page.setLandscape(pageJson.getBooleanValue("landscape"));

                // navbar is kept as JSON text, or null when the entry has no navbar object.
                JSONObject titlebarJson = pageJson.getJSONObject("navbar");

                String titlebar = null;
                if (titlebarJson != null) {
                    titlebar = titlebarJson.toString();
                }

                page.setTitlebar(titlebar);

                pagesList.add(page);
            }
        }
        // Pages must be set before the capability step below, because getCapabilities reads them
        // back from qapJson.
        qapJson.setQAPAppPages(pagesList);

        //解析配置的图标
        qapJson.setIconfontsMap(parseIconfonts(appJson.getJSONArray("iconfonts")));

        //解析提供的能力
        qapJson.setCapabilities(getCapabilities(qapJson));
        return qapJson;
    }

}
