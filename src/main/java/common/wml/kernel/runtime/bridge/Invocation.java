package common.wml.kernel.runtime.bridge;

/**
 * One bridge call of a mini app: the bridge (object) and method it names, its JSON params, and the id
 * its answer is sent back under.
 */
public class Invocation {
    public final String objectName;
    public final String methodName;
    /**
     * Kept as the page's JSON text, not parsed here.
     */
    public final String params;
    public final String callbackId;

    public Invocation(String objectName, String methodName, String params, String callbackId) {
        this.objectName = objectName;
        this.methodName = methodName;
        this.params = params;
        this.callbackId = callbackId;
    }
}
