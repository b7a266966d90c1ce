package async;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * A result that comes later: a single value or an error, subscribed to like any Single.
 */
public class AsyncResult<T> extends Single<T> {
    private final Single<T> source;

    public AsyncResult(Single<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
