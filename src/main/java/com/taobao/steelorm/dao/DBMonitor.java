/*
 * Times database operations and keeps per-database statistics. A caller takes a start time from
 * currentTimeMillis, runs the operation, then passes it to recordOperation, which reports the
 * elapsed milliseconds to the callback and adds them to that database's OperationStats. Nothing is
 * recorded unless enabled is true; stats exist only for names given to registerCapacity, or for
 * any name once enableAutoCreate is called. A separate OperationTracer is reachable only while
 * both enabled and traceEnabled are set.
 */
package com.taobao.steelorm.dao;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import app.storage.orm.core.OperationStats;
import app.storage.orm.core.OperationTracer;

import java.util.HashMap;
import java.util.List;

public class DBMonitor {


    public static final String TAG = "DBMonitor";

    public interface Callback {

        void timeTrace(String dbName, OPERATION_TYPE type, int time);
    }

    public enum OPERATION_TYPE {
        INSERT,
        DELETE,
        UPDATE,
        QUERY,
        OTHER
    }


    public Callback callback;

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public boolean enabled = false;

    public boolean strictMode = false;

    public boolean autoCreate = false;


    public void enableAutoCreate() {
        autoCreate = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setStrictMode(boolean strictMode){
        this.strictMode = strictMode;
    }

    /**
     * Returns 0 when disabled, which is harmless since recordOperation then returns before using
     * it; uptimeMillis is unaffected by wall-clock changes.
     */
    public long currentTimeMillis(){
        if(!enabled){
            return 0;
        }
        return SystemClock.uptimeMillis();
    }

    /**
     * Only logs with a Throwable for the stack trace; the operation still runs.
     */
    public void checkMainThread() {
        if (enabled && strictMode) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(TAG, "strict mode detection warning!",
                    new Throwable("db operation runs in main thread, which may cause application anr."));
            }
        }
    }

    
    public boolean traceEnabled = false;
    
    
    public final OperationTracer tracer = new OperationTracer();
    
    public void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }
    
    public void resetTrace(String tag) {
        if (!enabled || !traceEnabled) {
            return;
        }
        tracer.reset(tag);
    }
    
    public boolean removeTrace(String tag) {
        if (!enabled || !traceEnabled) {
            return false;
        }
        tracer.remove(tag);
        return true;
    }

    public List<Pair<String, Integer>> getTrace(String tag) {
        if (!enabled || !traceEnabled) {
            return null;
        }
        return tracer.getTrace(tag);
    }
    

    public static final int DEFAULT_SIZE = 30;
    
    public final HashMap<String, OperationStats> traces = new HashMap<String, OperationStats>();


    /**
     * A name already present keeps its existing stats and capacity; the new capacity is ignored.
     */
    public void registerCapacity(String dbName, int capacity) {
        synchronized (traces) {
            OperationStats trace = traces.get(dbName);
            if (trace == null) {
                trace = new OperationStats(capacity);
                traces.put(dbName, trace);
            }
        }
    }

    public void recordOperation(long beginTimeMills, String dbname, OPERATION_TYPE operationType) {
        if (!enabled) {
            return;
        }
        // E.g. begin 1000 and now 1045 gives 45 ms, passed to both the callback and the stats.
        int timeTrace = (int)(SystemClock.uptimeMillis() - beginTimeMills);
        // Read once into a local so a concurrent setCallback cannot change it between the null
        // check and the call.
        Callback callback = this.callback;
        if (callback != null) {
            callback.timeTrace(dbname, operationType, timeTrace);
        }
        // The callback still sees operations with no database name; only the stats skip them.
        if(dbname == null){
            return;
        }
        OperationStats trace;
        synchronized (traces) {
            trace = traces.get(dbname);
            if (trace == null && autoCreate) {
                trace = new OperationStats(DEFAULT_SIZE);
                traces.put(dbname, trace);
            } else if (trace == null) {
                return;
            }
        }

        // OTHER has no case, so it reaches the callback but no stats; the add runs outside the map
        // lock.
        switch (operationType) {
            case INSERT:
                trace.insertStats.add(timeTrace);
                break;
            case DELETE:
                trace.deleteStats.add(timeTrace);
                break;
            case UPDATE:
                trace.updateStats.add(timeTrace);
                break;
            case QUERY:
                trace.queryStats.add(timeTrace);
                break;

        }

    }


}
