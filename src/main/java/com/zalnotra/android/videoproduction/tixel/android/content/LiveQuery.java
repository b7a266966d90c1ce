/*
 * Loads cursor rows into a list on an io thread and adds each row on the main thread, so bound
 * views see the list grow one item at a time. setQuery stores a function that opens the cursor and
 * fills a one-slot mapper array. start calls that function, registers a content observer and
 * streams the rows through a CursorIterator into onNext. stop unregisters the observer, disposes
 * the stream and closes the cursor, so call it only after start. The cursor field is non-null only
 * between start and stop.
 */
package com.zalnotra.android.videoproduction.tixel.android.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.zalnotra.android.videoproduction.tixel.android.databinding.DelegateObservableList;
import com.taobao.tixel.api.function.BiFunction;
import com.taobao.tixel.api.function.Function;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveQuery<T> {
    private final Context context;
    /**
     * Listeners attach here; each change to list is followed by a notify on it, so listener
     * positions match the list.
     */
    private final DelegateObservableList<T> observable = new DelegateObservableList<>();
    private final ArrayList<T> list = new ArrayList<>();
    private Cursor cursor;
    private Disposable job;
    /**
     * Takes the context and an empty one-slot array, returns an open cursor and leaves the row
     * mapper in slot 0; the Queries methods have this shape.
     */
    private BiFunction<Context, Function<Cursor, T>[], Cursor> libraryQuery;

    /**
     * Forwards change notifications from the open cursor to doChanged.
     */
    private final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(final boolean selfChange) {
            doChanged();
        }
    };

    public LiveQuery(Context context) {
        this.context = context;
    }

    private void doChanged() {

    }

    /**
     * Clearing job marks the run as finished, so a later stop has nothing to dispose.
     */
    private void onComplete() {
        this.job = null;
    }

    private void onError(Throwable value) {
    }

    /**
     * The position is the size before the add, so notifyAdd reports just the appended row; with 3
     * rows loaded, the new row lands at index 3.
     */
    private void onNext(T value) {
        int position = list.size();
        list.add(value);
        observable.notifyAdd(position, 1);
    }

    public List<T> getList() {
        return list;
    }

    public DelegateObservableList<T> getObservable() {
        return observable;
    }

    /**
     * With no open cursor the query is only stored for the next start; otherwise the running query
     * is stopped and restarted with the new one.
     */
    public void setQuery(BiFunction<Context, Function<Cursor, T>[], Cursor> libraryQuery) {
        this.libraryQuery = libraryQuery;

        if (null == cursor) {
            return;
        }

        stop();

        list.clear();
        observable.notifyChanged();

        start();
    }

    public void start() {
        // A start after stop reads every row again, so the rows of the earlier run are dropped.
        list.clear();
        observable.notifyChanged();

        // The array lets libraryQuery hand back the mapper along with the cursor; mapper[0] is
        // read in iterator(), after apply has filled it.
        final Function<Cursor, T>[] mapper = new Function[1];

        cursor = libraryQuery.apply(context, mapper);
        cursor.registerContentObserver(contentObserver);

        // subscribeOn moves the cursor reads off the main thread, and observeOn brings onNext,
        // onError and onComplete back to it, so list is only changed on the main thread.
        job = Observable.fromIterable(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new CursorIterator<>(cursor, mapper[0]);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                LiveQuery.this.onNext(t);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LiveQuery.this.onError(throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                LiveQuery.this.onComplete();
            }
        });
    }

    public void stop() {
        cursor.unregisterContentObserver(contentObserver);

        // The job is disposed first, so the io thread stops at its next row instead of reading on
        // from a closed cursor.
        if (null != job) {
            job.dispose();
            job = null;
        }

        cursor.close();
        // A null cursor tells setQuery that nothing is running.
        cursor = null;
    }
}
