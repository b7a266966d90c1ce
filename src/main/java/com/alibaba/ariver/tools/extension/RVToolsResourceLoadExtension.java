/*
 * Observes resource loading for a page without serving anything. It records load calls and global
 * resource requests, files response headers by URL, and matches each response to its recorded
 * entry. That entry is stamped with the page URI and sent as a resource info message through the
 * tools manager. Load hooks always return null, so other handlers still provide the resource. The
 * page comes from the node reference given when the extension is attached.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import ariver.tools.support.impl.resource.info.ResourceInfo;
import ariver.tools.support.impl.resource.info.ResourceInfoManager;
import ariver.tools.support.impl.message.MessageFactory;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.extensions.ReceivedHeaderPoint;
import com.alibaba.ariver.engine.api.extensions.ResourceResponseInfo;
import com.alibaba.ariver.engine.api.extensions.ResourceResponsePoint;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class RVToolsResourceLoadExtension implements ResourceLoadPoint, ResourceResponsePoint, ReceivedHeaderPoint,
        NodeAware<Page> {
    public static final String LOG_TAG = "RVTools_ResourceLoadExtension";
    /**
     * Read from the weak reference in setNode and then held directly; if it stays null, responses
     * are reported without a page URI.
     */
    public Page page;

    /**
     * Builds a JSON message from the recorded info. Mime type and header maps are added only when
     * non-empty. A non-empty pageUrl from the info overwrites the tools manager's current page
     * URL, which is put first.
     */
    private void reportResourceInfo(ResourceInfo resourceInfo) {

        RVToolsManager rvToolsManager =
                RVProxy.get(RVToolsManager.class);

        JSONObject resourceInfoJson = new JSONObject();
        resourceInfoJson.put("pageUrl", rvToolsManager.getCurrentPageUrl());
        resourceInfoJson.put("resourceUrl", resourceInfo.getResourceUrl());
        resourceInfoJson.put("status code", resourceInfo.getStatusCode());
        resourceInfoJson.put("isMainDoc", resourceInfo.isMainDoc());
        resourceInfoJson.put("isOffLineResource", resourceInfo.isOffLineResource());
        if (!TextUtils.isEmpty(resourceInfo.getMimeType())) {
            resourceInfoJson.put("MimeType", resourceInfo.getMimeType());
        }

        if (resourceInfo.getRequestHeaders() != null && resourceInfo.getRequestHeaders().size() > 0) {
            resourceInfoJson.put("request header", resourceInfo.getRequestHeaders());
        }

        if (resourceInfo.getResponseHeaders() != null && resourceInfo.getResponseHeaders().size() > 0) {
            resourceInfoJson.put("response header", resourceInfo.getResponseHeaders());
        }

        if (!TextUtils.isEmpty(resourceInfo.getPageUrl())) {
            resourceInfoJson.put("pageUrl", resourceInfo.getPageUrl());
        }
        rvToolsManager.dispatchOperationMessage(MessageFactory.createMessage(MessageType.RESOURCE_INFO, resourceInfoJson));
    }

    @Override
    public Resource load(ResourceLoadContext resourceContext) {
        // let other extension handler it, so return null here.
        ResourceInfoManager.getInstance().recordLoad(resourceContext);
        return null;
    }

    @Override
    public Resource loadGlobalResource(String url) {
        ResourceInfoManager.getInstance().recordGlobalResource(url, false, true);
        return null;
    }

    @Override
    public void onReceivedResponseHeader(Map<String, List<String>> responseHeaders) {
        String url = "";
        // The URL for these headers travels inside the map under
        // RVToolsAssociateUrlForResponseHeader, and only its first value is used. Without that key
        // the headers are filed under an empty URL.
        if (responseHeaders.containsKey("RVToolsAssociateUrlForResponseHeader")) {
            url = responseHeaders.get("RVToolsAssociateUrlForResponseHeader").get(0);
        }
        ResourceInfoManager.getInstance().onResponseHeader(url, responseHeaders);
    }

    @Override
    public void onResourceResponse(ResourceResponseInfo resourceResponseInfo) {

        // The response is recorded before the lookup by the same URL, and only info found for that
        // URL is stamped and reported.
        ResourceInfoManager.getInstance().recordResponse(resourceResponseInfo);
        ResourceInfo resourceInfo = ResourceInfoManager
                .getInstance().getResourceInfo(resourceResponseInfo.mUrl);
        if (page != null && resourceInfo != null) {
            resourceInfo.setPageUri(page.getPageURI());
        }
        if (resourceInfo != null) {
            reportResourceInfo(resourceInfo);
        } else {
            RVLogger.d(LOG_TAG, "onResourceResponse, no resourceInfo found");
        }
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void setNode(final WeakReference<Page> node) {
        this.page = node.get();
    }

    /**
     * Nothing to set up or tear down, since the recorded data lives in the shared
     * ResourceInfoManager and the page field.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
