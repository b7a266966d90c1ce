/*
 * Gives callers asynchronous access to one ProviderDao: each public operation queues a task on the
 * static executor, and the task calls the matching DAO method and passes the result to an optional
 * listener. The executor is shared state across all instances. Listeners therefore run on the
 * executor's worker thread, not on the calling thread, so code that touches views must post back
 * itself. When the DAO is null, object, list and Integer results arrive as null, insert reports 0,
 * and execSql skips its statement but still signals completion.
 */
package com.global.seller.center.middleware.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import c.w.d0.a.ProviderDatabase;
import c.w.d0.a.ProviderDao;

import lib.seller.app.base.middleware.thread.pool.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one ProviderDao and runs each operation on the shared single-thread executor, so all calls from
 * all instances run one at a time in submission order.
 */
public class DBProvider {

    /**
     * Public and mutable; tasks read it when they run, not when they are queued, so replacing or
     * nulling it changes the outcome of tasks still waiting in the queue.
     */
    public ProviderDao dao;

    public DBProvider(Context context, String name) {
        // Each instance builds its own DAO from the given name, but all instances share one worker
        // thread.
        this.dao = new ProviderDao(context, name);
    }

    public ProviderDatabase getDatabase() {
        // The field is read once into a local so the null check and the call see the same DAO.
        ProviderDao currentDao = this.dao;
        if (currentDao == null) {
            return null;
        }
        return currentDao.getDatabase();
    }

    public interface OnListResultListener<T> {
        void onResult(List<T> list);
    }

    /**
     * Static accessor the anonymous tasks use to reach the outer instance's field.
     */
    public static ProviderDao getDao(DBProvider provider) {
        return provider.dao;
    }

    // Single worker thread with an unbounded queue; rejected tasks are only logged.
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 20L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory("DBProvider", 10, 4), new RejectedExecutionHandler() {
        // The queue is an unbounded LinkedBlockingDeque, so rejection happens mainly after the
        // executor is shut down; a rejected task is dropped with only a log line, and its listener
        // is never called.
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            Log.d("DBProvider", "reject  task -- " + threadPoolExecutor);
        }
    });

    public interface OnObjectResultListener<T> {
        void onResult(T t);
    }

    public interface OnResultListener {
        void onResult();
    }

    /**
     * Posts the query and returns at once; the listener receives the DAO's queryObject result, or
     * null when there is no DAO.
     */
    public <T> void queryObject(Class<T> cls, String selection, String[] selectionArgs, OnObjectResultListener<T> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO is fetched once for the null check and again for the call; both reads
                // happen on the worker thread.
                Object result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).queryObject(cls, selection, selectionArgs);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Same flow as queryObject, but delegates to the DAO's findObject.
     */
    public <T> void findObject(Class<T> cls, String selection, String[] selectionArgs, OnObjectResultListener<T> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).findObject(cls, selection, selectionArgs);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void replace(Object entity, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO's int result is boxed, so a null here can only mean there was no DAO.
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).replace(entity));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The listener is called even when no DAO exists, so a completion callback does not prove the
     * statement ran.
     */
    public void execSql(String sql, OnResultListener onResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (DBProvider.getDao(DBProvider.this) != null) {
                    DBProvider.getDao(DBProvider.this).execSql(sql);
                }
                OnResultListener listener = onResultListener;
                if (listener != null) {
                    listener.onResult();
                }
            }
        });
    }

    /**
     * Replaces the whole list in one task; the listener gets the boxed count from the DAO, or null
     * without a DAO.
     */
    public <T> void replaceList(List<T> list, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).replaceList(list));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * orderBy and limit are passed through unchanged, null included; how null is treated is up to
     * the DAO.
     */
    public <T> void queryList(Class<T> cls, String selection, String[] selectionArgs, String orderBy, Integer limit, OnListResultListener<T> onListResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).queryList(cls, selection, selectionArgs, orderBy, limit);
                OnListResultListener listener = onListResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Convenience overload that queues the same task with a null limit.
     */
    public <T> void queryList(Class<T> cls, String selection, String[] selectionArgs, String orderBy, OnListResultListener<T> onListResultListener) {
        queryList(cls, selection, selectionArgs, orderBy, null, onListResultListener);
    }

    /**
     * Uses the DAO's three-argument queryList, so no ordering or limit is applied here.
     */
    public <T> void queryEntities(Class<T> cls, String selection, String[] selectionArgs, OnListResultListener<T> onListResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).queryList(cls, selection, selectionArgs);
                OnListResultListener listener = onListResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The Cursor is handed to the listener and never closed here, so closing it falls to the
     * listener.
     */
    public void rawQuery(String sql, String[] selectionArgs, OnObjectResultListener<Cursor> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).rawQuery(sql, selectionArgs);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Unlike the other writers, a missing DAO yields 0 rather than null, so the listener cannot
     * tell "no DAO" from a DAO result of 0.
     */
    public void insert(Object entity, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int result = DBProvider.getDao(DBProvider.this) == null ? 0 : DBProvider.getDao(DBProvider.this).insert(entity);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(Integer.valueOf(result));
                }
            }
        });
    }

    /**
     * The DAO's result is passed through as an Integer, so the listener sees null when there is no
     * DAO.
     */
    public <T> void insertList(List<T> list, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).insertList(list);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Applies the selection to the given collection of entities of type cls; the listener receives
     * the DAO's Integer result.
     */
    public <T> void updateEntities(Class<T> cls, Collection<T> collection, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).updateEntities(cls, collection, selection, selectionArgs);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Single-entity form of updateEntities, with the same null-when-no-DAO result.
     */
    public <T> void updateEntity(Class<T> cls, T entity, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : DBProvider.getDao(DBProvider.this).updateEntity(cls, entity, selection, selectionArgs);
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Updates the rows the selection matches, and inserts the entity when none matched.
     */
    public <T> void updateObject(Class<T> cls, T entity, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO is read once so the update and any fallback insert use the same
                // instance; because both steps run in one task, no other task from this executor
                // can run between them.
                ProviderDao currentDao = DBProvider.getDao(DBProvider.this);
                Integer result = currentDao == null ? null : currentDao.updateEntity(cls, entity, selection, selectionArgs);
                // A null update result counts as no match. Example: if the selection matches 2
                // rows the listener gets 2, but if it matches none the entity is inserted and the
                // listener gets the insert's return value instead.
                if (currentDao != null && (result == null || result == 0)) {
                    result = currentDao.insert(entity);
                }
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Updates matching rows of cls from raw ContentValues instead of an entity.
     */
    public <T> void updateValues(Class<T> cls, ContentValues contentValues, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).updateValues(cls, contentValues, selection, selectionArgs));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The entity's class is not passed, unlike updateEntity; the listener receives the boxed int
     * result.
     */
    public void update(Object entity, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).update(entity, selection, selectionArgs));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Deletes rows of cls that match the selection; the listener receives the boxed int result, or
     * null without a DAO.
     */
    public <T> void delete(Class<T> cls, String selection, String[] selectionArgs, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).delete(cls, selection, selectionArgs));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The whole operation list runs inside one queued task, so no other queued call can interleave
     * with it.
     */
    public void applyBatch(ArrayList<ContentProviderOperation> operations, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).applyBatch(operations));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * All statements in the array are run by one DAO call within a single task; the listener
     * receives its boxed result.
     */
    public void execSqlBatch(String[] sqls, OnObjectResultListener<Integer> onObjectResultListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Integer result = DBProvider.getDao(DBProvider.this) == null ? null : Integer.valueOf(DBProvider.getDao(DBProvider.this).execSqlBatch(sqls));
                OnObjectResultListener listener = onObjectResultListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
