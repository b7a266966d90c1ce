package app.storage.orm.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Traces of steps per tag: reset starts an empty trace, getTrace lists its (step, ms) entries. */
public class OperationTracer {
    private final Map<String, List<Pair<String, Integer>>> traces = new HashMap<>();

    public synchronized void reset(String tag) {
        // Resetting a tag that already has a trace drops its earlier entries.
        traces.put(tag, new ArrayList<Pair<String, Integer>>());
    }

    public synchronized void remove(String tag) {
        traces.remove(tag);
    }

    public synchronized List<Pair<String, Integer>> getTrace(String tag) {
        List<Pair<String, Integer>> trace = traces.get(tag);
        // A copy, so the caller can read it while steps are added; null when the tag has no trace.
        return trace == null ? null : new ArrayList<>(trace);
    }
}
