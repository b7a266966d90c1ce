// Stand-in for the mini-app engine (outside code): the host's page snapshots (a page's last rendered look, shown
// while the page loads again).
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;

public interface ISnapshotProxy {
    /** Whether a snapshot of the app's first page is on the phone. */
    boolean isSnapshotFileExist(App app);
}
