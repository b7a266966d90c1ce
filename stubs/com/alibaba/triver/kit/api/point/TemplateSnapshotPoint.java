// Stand-in for the mini-app runtime (outside code): told, for a page, when its renderer is ready (it may then show the
// page's template snapshot) and when the app's worker has started (then the real page takes over).
package com.alibaba.triver.kit.api.point;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.triver.kit.api.render.ITRRender;

public interface TemplateSnapshotPoint extends Extension {
    void renderReady(ITRRender render);

    void workerStart();
}
