package templatesnapshot;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.snapshot.RVTemplateSnapshotUtils;

import java.nio.charset.StandardCharsets;

/**
 * The template snapshot saved for a page (its app's first page only), as text; null when there is none.
 */
public class TemplateSnapshotDataProvider {
    public static String getSnapshotData(Page page) {
        if (page == null || page.getApp() == null) {
            return null;
        }
        // The snapshot is looked up by the app and the page's URI, and its bytes are read as
        // UTF-8.
        byte[] snapshot = RVTemplateSnapshotUtils.loadTemplateSnapshotFile(page.getApp(), page.getPageURI());
        return snapshot == null ? null : new String(snapshot, StandardCharsets.UTF_8);
    }
}
