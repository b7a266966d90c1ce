package common.windmill.runtime.bridge.callback;

import java.util.Map;

/**
 * The pending answer of one bridge call: resolved with the bridge's result, or rejected with its failure.
 */
public interface CallbackPromise {
    void resolve(Map<String, Object> result);

    /**
     * A failure is answered as a map too, just as a result is.
     */
    void reject(Map<String, Object> result);
}
