// Stand-in for the mini-app engine (outside code): a loaded resource of a mini app.
package com.alibaba.ariver.engine.api.resources;

import java.io.InputStream;

public interface Resource {
    String getMimeType();

    String getEncoding();

    InputStream getStream();
}
