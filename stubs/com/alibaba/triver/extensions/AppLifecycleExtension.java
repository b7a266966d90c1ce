// Stand-in for the mini-app runtime (outside code): follows the pages of the running mini apps; the engine tells it
// each page that comes to the front and each page that closes, and the runtime's helpers read the page in front.
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

import java.lang.ref.WeakReference;

public class AppLifecycleExtension implements Extension {
    private static volatile WeakReference<Page> currentPage = new WeakReference<>(null);

    /** The page in front; null when no mini-app page shows. */
    public static Page getCurrentPage() {
        return currentPage.get();
    }

    public void onPageResume(Page page) {
        currentPage = new WeakReference<>(page);
    }

    public void onPageDestroy(Page page) {
        if (currentPage.get() == page) {
            currentPage = new WeakReference<>(null);
        }
    }
}
