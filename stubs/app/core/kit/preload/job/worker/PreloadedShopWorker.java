// Stand-in for the mini-app engine (outside code): a shop's worker made ahead.
package app.core.kit.preload.job.worker;

import app.core.kit.worker.jsi.bridge.JsiWorker;

public class PreloadedShopWorker {
    private final JsiWorker worker;

    public PreloadedShopWorker(JsiWorker worker) {
        this.worker = worker;
    }

    public JsiWorker getWorker() {
        return worker;
    }
}
