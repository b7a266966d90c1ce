// Stand-in for the mini-app engine (outside code): the engine's own loader of an app's resources by url (its package's
// online host: http(s), or file: for a local package); registered with the engine's extensions at its start.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.triver.kit.api.network.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OnlineResourceLoader implements ResourceLoadPoint {
    @Override
    public Resource load(ResourceLoadContext context) {
        final String text = context == null ? null : HttpDownloader.downloadAsString(context.originUrl);
        if (text == null) {
            return null;
        }
        final String url = context.originUrl;
        return new Resource() {
            @Override
            public String getMimeType() {
                return url.endsWith(".js") ? "application/javascript" : url.endsWith(".json") ? "application/json" : "text/html";
            }

            @Override
            public String getEncoding() {
                return "UTF-8";
            }

            @Override
            public InputStream getStream() {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
