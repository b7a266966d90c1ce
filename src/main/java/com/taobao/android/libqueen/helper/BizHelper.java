/*
 * Buffers telemetry events in memory and ships them in batches as one JSON document, tagging each
 * batch with app, device, session and persistent-id details. stat appends an event and, if no
 * flush is pending, schedules one two seconds later; sendPendingLogs swaps out the buffer and
 * posts it through RequestHelper, re-queuing it on failure. The persistent id is cached in a
 * static field, otherwise read from or generated and written to a properties file on external
 * storage, with writes retried on a delayed executor. pendingLogs and flushIdle are changed
 * together under the BizHelper class lock.
 */
package com.taobao.android.libqueen.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import executor.TaskExecutor;
import appcontext.ContextProvider;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BizHelper {
    public static final boolean IS_DEBUG = false;

    public static final String UUID_FILE_NAME = "alivc_data.txt";
    public static final String UUID_KEY = "UUID";
    public static final String STORAGE_DIR = "AlivcData";

    public static final String LOG_URL_TEST = "https://stats-log.example/logstores/testing_https_log/track";
    public static final String LOG_URL = "https://stats-log.example/logstores/https_log/track";

    /**
     * Once non-empty, getUuid returns it without touching storage.
     */
    public static String cachedUuid;
    /**
     * Counts write attempts for the current id; getUuid resets it to 0 when it generates a new id,
     * and each attempt compares it with MAX_WRITE_RETRY.
     */
    public static int writeRetryCount = 0;
    public static final int MAX_WRITE_RETRY = 10;
    /**
     * Checked only when a failed batch is re-queued: 700 buffered plus a failed batch of 400 makes
     * 1100, over 1000, so that batch is dropped.
     */
    public static final int MAX_PENDING_LOGS = 1000;
    public static ArrayList<LogEntry> pendingLogs = new ArrayList<>();
    /**
     * True when no delayed flush is pending; stat clears it when scheduling one and
     * sendPendingLogs sets it back when taking the buffer.
     */
    public static boolean flushIdle = true;
    /**
     * Created lazily by getSessionId and kept in this static field, so every batch sent while the
     * class stays loaded carries the same sid.
     */
    public static String sessionId = null;
    /**
     * Overwritten by each stat call; its value at send time picks the endpoint for the whole
     * batch.
     */
    public static boolean useTestingEndpoint = false;

    public static class LogEntry {
        public String event;
        public long time;
        public String args;
    }

    /**
     * False also when no context is available; the check covers the current process id and uid.
     */
    public static boolean hasStoragePermission() {
        Context context = ContextProvider.getContext();
        return context != null && context.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A random UUID with its four dashes removed, leaving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Resolves the application's label resource to a string; any failure along the way is printed
     * and yields an empty string.
     */
    public synchronized static String getAppName() {
        int labelRes = 0;
        String appName = "";
        try {
            Context context = ContextProvider.getContext();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            labelRes = packageInfo.applicationInfo.labelRes;
            appName =  context.getResources().getString(labelRes);
        } catch (Exception e){
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Reads versionName from the package info; if the lookup throws, an empty string is returned.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            Context context = ContextProvider.getContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Resolution order: the cached value, then the UUID property in the file under the external
     * storage directory, then a freshly generated id.
     */
    public synchronized static String getUuid() {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        final File storagePath = new File(Environment.getExternalStorageDirectory(), STORAGE_DIR);
        final File uuidFile = new File(storagePath, UUID_FILE_NAME);

        // The file is read only if the directory exists or can be created; a missing or unreadable
        // file leaves cachedUuid null or empty.
        if (storagePath.exists() || storagePath.mkdir()) {
            try {
                Properties properties = new Properties();
                FileReader fileReader = new FileReader(uuidFile);
                properties.load(fileReader);
                fileReader.close();
                cachedUuid = properties.getProperty(UUID_KEY);
            } catch (Throwable t) {
                // missing or unreadable file: a new uuid is generated below
            }
        }

        // A new id resets the retry counter so it gets the full set of write attempts; the id is
        // returned at once, before the delayed write runs.
        if (TextUtils.isEmpty(cachedUuid)) {
            writeRetryCount = 0;
            cachedUuid = UUID.randomUUID().toString().replace("-", "");
            writeUuidFile(uuidFile, cachedUuid);
        }

        return cachedUuid;
    }

    public static String getSessionId() {
        if (sessionId == null) {
            sessionId = generateUuid();
        }
        return sessionId;
    }

    /**
     * With no context the map comes back empty; if an exception hits midway, the tags added before
     * it are still returned.
     */
    public static Map<String, String> getCommonTags() {
        Map<String, String> tags = new HashMap<>();

        try {
            Context context = ContextProvider.getContext();
            if (context != null) {
                tags.put("appid", context.getPackageName());
                tags.put("appname", getAppName());
                tags.put("appver", getAppVersion());

                tags.put("br", Build.BRAND);
                tags.put("mo", Build.MODEL);

                tags.put("logv", "v1.1");

                tags.put("os", "android");
                tags.put("osv", String.valueOf(Build.VERSION.SDK_INT));

                tags.put("sdkv", "1.9.1-retail-lite");
                tags.put("per", hasStoragePermission() ? "1" : "0");

                tags.put("sid", getSessionId());
                tags.put("uid", getUuid());
            }
        } catch (Exception e){
            e.printStackTrace();
        }


        return tags;
    }

    /**
     * Taking the buffer and replacing it inside the lock means events that stat adds during the
     * send go to the next batch, and resetting flushIdle lets the next stat schedule a new flush.
     */
    public static void sendPendingLogs() {
        ArrayList<LogEntry> pendingCopy = null;
        synchronized (BizHelper.class) {
            pendingCopy = pendingLogs;
            pendingLogs = new ArrayList<>();
            flushIdle = true;
        }
        // An empty buffer sends nothing.
        if (pendingCopy != null && pendingCopy.size() > 0) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("__topic__", "");
                obj.put("__source__", "");
                JSONArray arr = new JSONArray();
                obj.put("__logs__", arr);

                for (LogEntry e : pendingCopy) {
                    JSONObject entry = new JSONObject();
                    entry.put("event", e.event);
                    // The event time is sent as a string of epoch milliseconds.
                    entry.put("stm", "" + e.time);
                    entry.put("args", e.args);

                    arr.put(entry);
                }

                Map<String, String> tags = getCommonTags();
                JSONObject jsonTags = new JSONObject();
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    jsonTags.put(entry.getKey(), entry.getValue());
                }
                obj.put("__tags__", jsonTags);

                String body = obj.toString();

                Map<String, String> headers = new HashMap<>();
                headers.put("x-log-apiversion", "0.6.0");
                headers.put("x-log-bodyrawsize", "" + body.length());
                // The listener captures this reference so a failed send can put the same entries
                // back.
                final ArrayList<LogEntry> finalPendingCopy = pendingCopy;
                RequestHelper.getInstance().post(
                        useTestingEndpoint ? LOG_URL_TEST : LOG_URL,
                        headers,
                        body,
                        new RequestHelper.IRequestListener() {
                            @Override
                            public void onSuccess(int code, String response) {
                            }

                            @Override
                            public void onFail(int code) {
                                synchronized (BizHelper.class) {
                                    // The batch goes back only if the buffer would then hold at
                                    // most MAX_PENDING_LOGS; re-queued entries land after events
                                    // added since the send began. Nothing is scheduled here, so
                                    // they wait for a flush already pending or for the next stat
                                    // call.
                                    if (BizHelper.getPendingLogs().size() + finalPendingCopy.size() <= MAX_PENDING_LOGS) {
                                        BizHelper.getPendingLogs().addAll(finalPendingCopy);
                                    }
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a write of the id as a properties file three seconds later; a null file or empty id
     * does nothing.
     */
    public static void writeUuidFile(final File uuidFile, final String uuid) {
        if (uuidFile == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    boolean exist = uuidFile.exists();
                    if (!exist) {
                        // If createNewFile returns false, nothing is written and the attempt
                        // counts as failed.
                        exist = uuidFile.createNewFile();
                    }
                    Properties properties = new Properties();
                    properties.setProperty(UUID_KEY, uuid);
                    if (exist) {
                        FileWriter writer = new FileWriter(uuidFile);
                        properties.store(writer, null);
                        writer.close();
                        success = true;
                    }
                } catch (Throwable t) {
                    // retried below
                }
                // Each attempt, successful or not, bumps the shared counter: from 0, a file that
                // never writes gets ten attempts about three seconds apart, the tenth bringing the
                // counter to 10 and stopping the chain.
                writeRetryCount++;
                if (!success && writeRetryCount < MAX_WRITE_RETRY) {
                    retryWriteUuid(uuidFile, uuid);
                }
            }
        }, 3000);
    }

    public static void retryWriteUuid(File uuidFile, String uuid) {
        writeUuidFile(uuidFile, uuid);
    }

    public static int getWriteRetryCount() {
        return writeRetryCount;
    }

    /**
     * Returns the count as it was before the increment.
     */
    public static int incrementWriteRetryCount() {
        return writeRetryCount++;
    }

    /**
     * Returns the live buffer, not a copy; changes to it belong under the BizHelper class lock, as
     * in onFail, to stay consistent with stat and sendPendingLogs.
     */
    public static ArrayList getPendingLogs() {
        return pendingLogs;
    }

    public static void flushPendingLogs() {
        sendPendingLogs();
    }

    /**
     * 打一次Log
     */
    @Keep
    public static void stat(String event, String logString, boolean _useTestingEndpoint) {
        // The flag is static, so the latest caller's choice applies to every event in the next
        // batch.
        useTestingEndpoint = _useTestingEndpoint;

        LogEntry e = new LogEntry();
        e.event = event;
        e.time = System.currentTimeMillis();
        e.args = logString;
        boolean start = false;
        synchronized (BizHelper.class) {
            pendingLogs.add(e);
            // Only the call that finds flushIdle true schedules a flush, so ten stat calls within
            // the two-second window share one batch.
            if (flushIdle) {
                flushIdle = false;
                start = true;
            }
        }

        // Scheduling happens outside the lock; the delayed task reaches sendPendingLogs through
        // flushPendingLogs.
        if (start) {
            TaskExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    BizHelper.flushPendingLogs();
                }
            }, 2000);
        }
    }
}
