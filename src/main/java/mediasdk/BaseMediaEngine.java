package mediasdk;

import c.w.q.a.b_2;

/**
 * Base of the push engines; deInit() here is the part every engine runs last.
 */
public abstract class BaseMediaEngine extends b_2 {
    /**
     * Does nothing here, so a subclass calling super.deInit() last adds no work.
     */
    @Override
    public void deInit() {
    }
}
