package mediasdk;

import c.w.q.a.TBMediaSDKEngine;

/**
 * Base of the push engines; deInit() here is the part every engine runs last.
 */
public abstract class BaseMediaEngine extends TBMediaSDKEngine {
    /**
     * Releases nothing itself; an engine's own cleanup belongs in its override.
     */
    @Override
    public void deInit() {
    }
}
