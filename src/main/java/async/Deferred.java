package async;

import io.reactivex.Single;

/**
 * A value worked out in the background and handed over when ready.
 */
public class Deferred<T> extends AsyncResult<T> {
    public Deferred(Single<T> source) {
        super(source);
    }
}
