package lib.windmill.core.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.service.IWMLLogService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini app's step log: each launch and page step (stage, step, status, code, message, data) is
 * kept under the screen's context id, with the app and runtime bound to that id, and written to the
 * host's log service.
 */
public class LogReporter {
    public static final LogReporter instance = new LogReporter();
    public static final Dispatcher dispatcher = new Dispatcher();
    /** What each context id is bound to (appId, traceId, instanceId) and its params and properties. */
    public static final Map<String, JSONObject> contexts = new ConcurrentHashMap<>();
    /**
     * Every written record is kept here as well as sent.
     */
    public static final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static JSONObject context(String id) {
        // A null id is keyed as "null", so all null ids share one context.
        String key = String.valueOf(id);
        // Created on first use; every setter below makes the entry if it is missing.
        JSONObject context = contexts.get(key);
        if (context == null) {
            context = new JSONObject();
            contexts.put(key, context);
        }
        return context;
    }

    public static void bind(String contextId, String appId, String traceId) {
        context(contextId).put("appId", appId);
        context(contextId).put("traceId", traceId);
    }

    /** The runtime instance's id becomes another name of the same context. */
    public static void bindInstance(String contextId, String instanceId) {
        JSONObject context = context(contextId);
        context.put("instanceId", instanceId);
        // The same object sits under both ids, so a change made through either id is seen through
        // the other.
        contexts.put(String.valueOf(instanceId), context);
    }

    public static void release(String contextId) {
        // Releasing by the context id also drops the instance id. Releasing by the instance id
        // leaves the context id's entry in place.
        JSONObject context = contexts.remove(String.valueOf(contextId));
        if (context != null && context.get("instanceId") != null) {
            contexts.remove(String.valueOf(context.get("instanceId")));
        }
    }

    public static void logParams(String contextId, Map<String, String> params) {
        if (params != null) {
            // Map values overwrite bound keys of the same name, such as appId.
            context(contextId).putAll(params);
        }
    }

    public static void addProperty(String contextId, String key, String value) {
        context(contextId).put(key, value);
    }

    public static String createRequestId(String seed) {
        // "abc" gives "abc-" plus a random UUID; a null seed gives just the UUID.
        return (seed == null ? "" : seed + "-") + UUID.randomUUID();
    }

    static void write(String id, String stage, String step, LogStatus status, String code, String msg, Object data) {
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("stage", stage);
        record.put("step", step);
        // Status is stored by its enum name.
        record.put("status", status == null ? null : status.name());
        record.put("code", code);
        record.put("msg", msg);
        record.put("data", data);
        records.add(record);
        String text = JSON.toJSONString(record);
        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
        // Without a log service, the record goes to logcat under the tag "windmill".
        if (logService == null) {
            Log.d("windmill", text);
        } else if (status == LogStatus.ERROR) {
            // The tag is "windmill." plus the stage, e.g. "windmill.launch"; only ERROR goes to
            // loge.
            logService.loge("windmill." + stage, text);
        } else {
            logService.logd("windmill." + stage, text);
        }
    }

    /** A step of a request made for a mini app (an open API call), logged under its request id. */
    public void report(String requestId, String traceId, String stage, String step, LogStatus status, Object data) {
        // The record's msg field holds the trace id here.
        write(requestId, stage, step, status, null, traceId, data);
    }

    public void report(String requestId, String traceId, String stage, String step, LogStatus status,
                       String code, String msg, Object data) {
        // Msg reads "traceId: msg"; a null trace id or msg prints as "null".
        write(requestId, stage, step, status, code, traceId + ": " + msg, data);
    }

    /** Writes the steps of a launch or a page; every log name writes the same record. */
    public static class Dispatcher {

        public static void log(String id, String stage, String step, LogStatus status, Object data) {
            write(id, stage, step, status, null, null, data);
        }

        public static void log(String id, String stage, String step, LogStatus status, String code, String msg, Object data) {
            write(id, stage, step, status, code, msg, data);
        }

        /** The flag says whether the step is to be uploaded; every step is kept here. */
        public static void log(String id, String stage, String step, LogStatus status, String code, String msg,
                               Object data, boolean upload) {
            // The upload flag does not change what is written.
            write(id, stage, step, status, code, msg, data);
        }

        public static void logStatus(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }

        public static void report(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }

        public static void report(String id, String stage, String step, LogStatus status, String code, String msg, Object data) {
            log(id, stage, step, status, code, msg, data);
        }

        public static void reportError(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }

        public static void dispatch(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }

        public static void record(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }

        public static void error(String id, String stage, String step, LogStatus status, String code, String msg, Object data) {
            log(id, stage, step, status, code, msg, data);
        }

        public static void error(String id, String stage, String step, LogStatus status, String code, String msg,
                                 Object data, boolean upload) {
            log(id, stage, step, status, code, msg, data);
        }

        public static void warn(String id, String stage, String step, LogStatus status, Object data) {
            log(id, stage, step, status, data);
        }
    }

    /** The steps of a page. */
    public static class Page extends Dispatcher {
    }

    /** The steps of a launch. */
    public static class StepLog extends Dispatcher {
    }
}
