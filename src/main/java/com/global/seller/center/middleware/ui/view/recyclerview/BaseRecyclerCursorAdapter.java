/*
 * Adapts a database Cursor to RecyclerView and gives each row a stable id from its _id column.
 * getItem and getItemId move the one shared cursor. Observers registered on the cursor flip
 * mDataValid, which gates getItemCount, getItem and getItemId, so an invalidated cursor shows zero
 * rows. swapCursor moves the observers from the old cursor to the new one and hands the old one
 * back unclosed, while changeCursor closes it.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.widget.FilterQueryProvider;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * False when there is no cursor or its data set observer reported invalidation; every read
     * checks this flag.
     */
    public boolean mDataValid;
    public Cursor mCursor;
    public Context mContext;
    public int mCursorIdColumn;
    public BaseRecyclerCursorAdapter<VH>.CursorContentObserver contentObserver;
    public DataSetObserver dataSetObserver;
    public FilterQueryProvider filterQueryProvider;//数据过滤
    /**
     * The public constructor passes this flag, so adapters built through it create and register
     * both observers.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    public BaseRecyclerCursorAdapter(Context context, Cursor cursor) {
        init(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    public void init(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        mCursor = c;
        mDataValid = cursorPresent;
        mContext = context;
        // getColumnIndexOrThrow throws IllegalArgumentException when there is no _id column, so
        // every cursor given here or to swapCursor must include one.
        mCursorIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            contentObserver = new CursorContentObserver();
            dataSetObserver = new CursorDataSetObserver();
        } else {
            contentObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (contentObserver != null) c.registerContentObserver(contentObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }
        // Stable ids make RecyclerView call getItemId, which reads the row's _id value, or 0 if
        // the move fails.
        setHasStableIds(true);
    }

    public Object getItem(int position) {
        if (mDataValid && mCursor != null) {
            // Returns the cursor itself rather than a row copy, so any later move changes what the
            // returned object reads.
            mCursor.moveToPosition(position);
            return mCursor;
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null) {
            if (mCursor.moveToPosition(position)) {
                return mCursor.getLong(mCursorIdColumn);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindView(holder, mCursor);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    public void onContentChanged() {}

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the current cursor does nothing and returns null, so changeCursor never
        // closes a cursor that is still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            if (contentObserver != null) oldCursor.unregisterContentObserver(contentObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }

        mCursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) newCursor.registerContentObserver(contentObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            mCursorIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mCursorIdColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }

        // The old cursor stays open and now belongs to the caller.
        return oldCursor;
    }

    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    public class CursorDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }

    }

    public class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            // new Handler() binds to the calling thread's Looper, so the adapter must be built on
            // a thread that has one, and onChange is delivered on that thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // onContentChanged is empty here, so content changes refresh nothing unless a subclass
            // overrides it; data set changes go through CursorDataSetObserver instead.
            onContentChanged();
        }
    }
}
