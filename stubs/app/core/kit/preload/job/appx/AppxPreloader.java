// Stand-in for the mini-app engine (outside code): the mini-app framework (appx) loaded ahead, which renders and
// workers made ahead must match. None is loaded ahead here (each app's pages bring their framework), so none matches.
package app.core.kit.preload.job.appx;

import app.core.kit.resource.AppxPackage;

public class AppxPreloader {
    public static AppxPackage getLoadedAppx() {
        return null;
    }
}
