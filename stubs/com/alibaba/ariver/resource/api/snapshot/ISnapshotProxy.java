// Stand-in for the mini-app engine (outside code): the host's snapshots of mini-app pages (set by the host on RVProxy):
// whether an app shows a saved snapshot of its first page while it starts, where its snapshot files are, and the
// hits it records.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface ISnapshotProxy extends Proxiable {
    boolean isSnapshotEnable(App app);

    boolean isSnapshotFileExist(App app);

    String getSnapshotExtDir(App app);

    /** The template snapshot file of the app's first page. */
    String getTemplateSnapshotExtDir(App app);

    boolean isTemplateSnapshotEnable(App app);

    boolean isTemplateSnapshotFileExist(App app);

    void snapshotHit(App app);

    void templateSnapshotHit(App app);
}
