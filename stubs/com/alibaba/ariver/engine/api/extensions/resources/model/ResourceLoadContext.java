// Stand-in for the mini-app engine (outside code): what a resource load asks for (its url).
package com.alibaba.ariver.engine.api.extensions.resources.model;

public class ResourceLoadContext {
    public String originUrl;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ResourceLoadContext context = new ResourceLoadContext();

        public Builder originUrl(String url) {
            context.originUrl = url;
            return this;
        }

        public ResourceLoadContext build() {
            return context;
        }
    }
}
