/*
 * Collects one timed run's data under a lock on the logger. mark(name) appends a split holding the
 * milliseconds elapsed since construction, while mark(name, value), the dimension methods and the
 * property methods fill three text maps. Several alias methods only forward to these. finish adds
 * a last "finish" split and then flush prints all four collections as one debug line under the
 * tag.
 */
package lib.windmill.core.timing;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Times one launch or page load: named splits (milliseconds since the logger was made), marks and
 * dimensions (texts), and extra properties; flush writes them to the log.
 */
public class TimingLogger {
    public final int level;
    public final String tag;
    /**
     * Taken when the logger is constructed, so every split measures time from that moment and not
     * from any later call.
     */
    public final long startTime = System.currentTimeMillis();
    /**
     * Splits keep insertion order and allow repeated names. For example, marks "a" after 120 ms
     * and "b" after 340 ms give [(a,120),(b,340)].
     */
    public final List<Pair<String, Long>> splits = new ArrayList<>();
    public final Map<String, String> marks = new HashMap<>();
    public final Map<String, String> dimensions = new HashMap<>();
    public final Map<String, String> extras = new HashMap<>();

    public TimingLogger(int level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    /**
     * Synchronized so that splits from several threads don't corrupt the list. Their order is the
     * order in which callers get the lock.
     */
    public synchronized void mark(String name) {
        splits.add(new Pair<>(name, System.currentTimeMillis() - startTime));
    }

    public synchronized void mark(String name, String value) {
        marks.put(name, value);
    }

    public void markStage(String name) {
        mark(name);
    }

    public void addSplit(String name) {
        mark(name);
    }

    public void record(String name, String value) {
        mark(name, value);
    }

    public synchronized void addMarks(Map<String, String> values) {
        if (values != null) {
            marks.putAll(values);
        }
    }

    public synchronized void addDimension(String name, String value) {
        dimensions.put(name, value);
    }

    public synchronized void addDimensions(Map<String, String> values) {
        if (values != null) {
            dimensions.putAll(values);
        }
    }

    public synchronized void addProperty(String name, String value) {
        extras.put(name, value);
    }

    public void putProperty(String name, String value) {
        addProperty(name, value);
    }

    public synchronized void addExtras(Map<String, String> values) {
        if (values != null) {
            extras.putAll(values);
        }
    }

    /**
     * Returns a copy, so callers can iterate over it while other threads keep marking.
     */
    public synchronized List<Pair<String, Long>> getSplits() {
        return new ArrayList<>(splits);
    }

    public List<Pair<String, Long>> getPairs() {
        return getSplits();
    }

    public Map<String, String> getMarks() {
        return marks;
    }

    public Map<String, String> getDimensions() {
        return dimensions;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /** Milliseconds from the logger's start to its last split. */
    public synchronized long getTotalTime() {
        // Uses the last split rather than the largest, though elapsed times only grow. Splits
        // (a,120),(b,340) give 340, and no splits give 0.
        return splits.isEmpty() ? 0 : splits.get(splits.size() - 1).second;
    }

    public long getLaunchTotal() {
        return getTotalTime();
    }

    public synchronized void flush() {
        Log.d(tag, "splits=" + splits + " marks=" + marks + " dimensions=" + dimensions + " extras=" + extras);
    }

    public void dumpToLog() {
        flush();
    }

    /**
     * Adding "finish" before flushing makes the printed splits, and any later getTotalTime, run up
     * to the finish.
     */
    public void finish() {
        mark("finish");
        flush();
    }
}
