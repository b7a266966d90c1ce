/*
 * Builds a start-up timeline for the app named in ToolsStorage under "currentApp": it reads that
 * app's LOG file from the cache directory, matches each parsed flow or error record against a
 * table of known stage events, and shows the matches in an expandable list grouped by stage.
 * onCreateView resets and fills the tip rules, stage templates and groups, then starts
 * loadLaunchLogs. The background task of loadLaunchLogs fills groups and logs, and on completion
 * showLaunchTip picks a diagnostic message from errorRules while the adapter redraws from groups.
 * The rule and stage tables must exist before the task starts, since both the task and the tip
 * logic read them.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.ErrorLogInfo;
import com.alibaba.triver.utils.FlowLogInfo;
import com.alibaba.triver.utils.LogInfo;
import com.sc.lazada.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import storage.ToolsStorage;

public class AppStartProcedureFragment extends Fragment {

    /**
     * Created in onCreateView and notified again once loading finishes; it reads groups directly.
     */
    public MyBaseExpandableListAdapter adapter;

    /**
     * Flat copies of every matched record in log file order; handed to showLaunchTip for the rule
     * checks.
     */
    public List<LogEntry> logs = new ArrayList<>();

    /**
     * Stage templates, tried in list order against each record, where the first template with a
     * matching eventId wins. Remote entries are added first, so they override built-in ones with
     * the same eventId. Templates are mutated during loading and copied out.
     */
    public ArrayList<LogEntry> stages = new ArrayList<>();

    /**
     * Tip rules checked in list order for each entry; remote rules come before built-in ones.
     */
    public List<ErrorRule> errorRules = new ArrayList<>();

    /**
     * Shows the chosen tip in red, or is made invisible when no rule fits.
     */
    public TextView tipView;

    /**
     * Attaches an empty argument bundle; onCreate reads the arguments but uses nothing from them.
     */
    public static AppStartProcedureFragment newInstance() {
        AppStartProcedureFragment fragment = new AppStartProcedureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One stage event. As a template in stages it carries stage, eventId, desc and status; once
     * matched, message and duration are filled and a copy is stored. The adapter's icons read
     * status 1 as success, 0 as neutral and -1 as failure.
     */
    public static class LogEntry {
        public static final LogEntry EMPTY = new LogEntry();

        public String stage;

        public String eventId;

        public String desc;

        public String message;

        /**
         * Milliseconds from the reference start time to the record's timestamp; stays 0 while no
         * reference time is known.
         */
        public long duration;

        public int status;

        public static LogEntry create(String stage, String eventId, String desc, int status) {
            LogEntry logInfo = new LogEntry();
            logInfo.eventId = eventId;
            logInfo.stage = stage;
            logInfo.desc = desc;
            logInfo.status = status;
            return logInfo;
        }

        /**
         * Snapshots a template, so later matches that overwrite the template's message and
         * duration do not alter entries already stored.
         */
        public static LogEntry copy(LogEntry logEntry) {
            LogEntry ret = create(logEntry.stage, logEntry.eventId, logEntry.desc, logEntry.status);
            ret.message = logEntry.message;
            ret.duration = logEntry.duration;
            return ret;
        }
    }

    /**
     * One expandable header: stage is the key matched against LogEntry.stage, title is the visible
     * text, and entries are the copies collected during loading.
     */
    public static class StageGroup {
        public String stage;
        public List<LogEntry> entries = new ArrayList<>();
        public String title;

        public static StageGroup create(String stage, String title) {
            StageGroup group = new StageGroup();
            group.stage = stage;
            group.title = title;
            return group;
        }
    }

    /**
     * Display groups in the order built by initStages; a record whose stage name matches no group
     * appears only in logs.
     */
    public List<StageGroup> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Counts each opening of this screen under the "launch" key.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.triver_fragment_app_launch, container, false);

        tipView = root.findViewById(R.id.result);

        // Clearing first keeps a recreated view from doubling rules, templates, groups and
        // entries.
        errorRules.clear();
        stages.clear();
        groups.clear();
        logs.clear();
        initErrorRules();
        initStages();

        // Loading runs asynchronously, so the list first shows empty groups and is refreshed when
        // loading ends.
        loadLaunchLogs();

        ExpandableListView list = root.findViewById(R.id.expanded_list);
        list.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return root;
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadLaunchLogs() {
        // Runs on the thread pool executor; doInBackground mutates stages, groups and logs off the
        // main thread, and onPostExecute applies the result on it.
        new AsyncTask<Object, Object, List<LogEntry>>() {
            @Override
            public List<LogEntry> doInBackground(Object[] params) {
                List<LogInfo> allInfos = new ArrayList<>();
                // The log sits in a per-app subdirectory of the cache dir, named after the current
                // app id read from ToolsStorage.
                File cacheDir = new File(getContext().getCacheDir() + File.separator + ToolsStorage.get("currentApp"));
                File logFile = new File(cacheDir, "LOG");

                BufferedReader br = null;
                String s;
                // -1 means no reference start time yet. It is set from a "toolStartTime#" line, or
                // later from the first start event.
                long firstTime = -1;
                try {
                    br = new BufferedReader(new FileReader(logFile));

                    while ((s = br.readLine()) != null) {
                        // For a line such as "toolStartTime#5000", the text after the first '#'
                        // (5000) becomes firstTime; a later marker line replaces an earlier one.
                        if (s.contains("toolStartTime#")) {
                            String timeStampStr = s.split("#")[1];
                            firstTime = Long.parseLong(timeStampStr);
                        }

                        // A line containing "flowLog" is treated as a flow record even if it also
                        // contains "errorLog"; lines with neither tag are skipped. Example: the
                        // tag at index 20 makes the JSON start at 20 + 7 + 2 = 29.
                        int flowLogIndex = s.indexOf("flowLog");
                        int errorLogIndex = s.indexOf("errorLog");
                        if (flowLogIndex >= 0) {
                            flowLogIndex += "flowLog".length();
                            // skip the two separator characters after the tag
                            flowLogIndex += 2;
                        } else if (errorLogIndex >= 0) {
                            errorLogIndex += "errorLog".length();
                            // skip the two separator characters after the tag
                            errorLogIndex += 2;
                        } else {
                            continue;
                        }

                        try {
                            LogInfo logInfo;
                            // After adjustment, a found flow tag gives an index of at least 9,
                            // while an absent one stays -1, so this test picks the parser.
                            if (flowLogIndex > 0) {
                                logInfo = JSON.parseObject(s.substring(flowLogIndex), FlowLogInfo.class);
                            } else {
                                try {
                                    // Error records are cut at the last '}', so text after the
                                    // JSON is dropped. A line with no '}' makes substring throw,
                                    // and the line is logged and skipped.
                                    logInfo = JSON.parseObject(s.substring(errorLogIndex, s.lastIndexOf("}") + 1), ErrorLogInfo.class);
                                } catch (Exception e) {
                                    RVLogger.e("AppStartProcedureFragment", "run: " + s.replace("flowLog", ""), e);
                                    continue;
                                }
                            }
                            if (logInfo != null) {
                                allInfos.add(logInfo);
                            }
                        } catch (Exception e) {
                            RVLogger.e("AppStartProcedureFragment", "run: " + s.replace("flowLog", ""), e);
                        }
                    }
                } catch (FileNotFoundException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    // Closed in finally, so the reader is released whether reading ends normally
                    // or by an I/O error.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }

                }

                // Each record is tested against the templates in order. The first match is updated
                // and copied into its group and into logs, then the inner loop stops, so a record
                // yields at most one entry.
                for (LogInfo logInfo : allInfos) {
                    for (LogEntry baseInfo : stages) {
                        if (logInfo instanceof FlowLogInfo) {
                            if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase(baseInfo.eventId)) {
                                // Writes into the shared template, so a repeated event overwrites
                                // the previous message before being copied.
                                baseInfo.message = logInfo.appId + " : " + ((FlowLogInfo) logInfo).info;
                                // Without a marker line, the first START_APP_BEGIN or
                                // RESTART_APP_BEGIN record becomes time zero, and its own duration
                                // is then 0; records read before it get no new duration.
                                if (firstTime == -1) {
                                    if (TextUtils.equals(((FlowLogInfo) logInfo).eventId, "START_APP_BEGIN")
                                            || TextUtils.equals(((FlowLogInfo) logInfo).eventId, "RESTART_APP_BEGIN")) {
                                        firstTime = ((FlowLogInfo) logInfo).timeStamp;
                                    }
                                }
                                // For APP_INFO_DESC, the record's ext text is appended after the
                                // info.
                                if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase("APP_INFO_DESC")) {
                                    baseInfo.message = baseInfo.message + ((FlowLogInfo) logInfo).ext;
                                }
                                if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase("EXIST_IN_CACHE")) {

                                    // For this appId, the break leaves the template loop before
                                    // recording, so its EXIST_IN_CACHE record produces no entry,
                                    // though its message was already written into the template.
                                    if (TextUtils.equals(logInfo.appId, "66666692")) {
                                        break;
                                    }
                                }
                                if (firstTime != -1) {
                                    // Example: a reference of 1000 and a record timestamp of 1350
                                    // give 350 ms.
                                    baseInfo.duration = ((FlowLogInfo) logInfo).timeStamp - firstTime;
                                }

                                for (StageGroup group : groups) {
                                    // An entry goes only into the first group with the same stage
                                    // name.
                                    if (TextUtils.equals(group.stage, baseInfo.stage)) {
                                        group.entries.add(LogEntry.copy(baseInfo));
                                        break;
                                    }
                                }

                                logs.add(LogEntry.copy(baseInfo));
                                break;
                            }
                        } else if (logInfo instanceof ErrorLogInfo) {
                            // Error records match a template by subType or by errorCode, compared
                            // case-insensitively.
                            if (((ErrorLogInfo) logInfo).subType.equalsIgnoreCase(baseInfo.eventId) ||
                                    ((ErrorLogInfo) logInfo).errorCode.equalsIgnoreCase(baseInfo.eventId)) {
                                baseInfo.message = logInfo.appId + " : " + ((ErrorLogInfo) logInfo).errorMsg + logInfo.ext;
                                // Error records with a non-positive timestamp keep whatever
                                // duration the template already held.
                                if (firstTime != -1 && logInfo.timeStamp > 0) {
                                    baseInfo.duration = ((ErrorLogInfo) logInfo).timeStamp - firstTime;
                                }

                                for (StageGroup group : groups) {
                                    if (TextUtils.equals(group.stage, baseInfo.stage)) {
                                        group.entries.add(LogEntry.copy(baseInfo));
                                        break;
                                    }
                                }

                                logs.add(LogEntry.copy(baseInfo));
                                break;
                            }
                        }
                    }
                }

                // Returns the shared logs list itself, which onPostExecute passes to
                // showLaunchTip.
                return logs;
            }

            @Override
            public void onPostExecute(List<LogEntry> logs) {
                showLaunchTip(logs);
                adapter.notifyDataSetChanged();
                super.onPostExecute(logs);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the tip rules JSON from the remote config group "triverToolsConfig" under the key
     * "appLaunchErrorTips"; returns null when the group or value is missing or empty.
     */
    public static String getErrorTipConfig() {
        Map<String, String> fixMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (fixMap != null) {
            String data = fixMap.get("appLaunchErrorTips");
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Same lookup for the key "appLaunchManifestItem", which holds the extra stage templates read
     * by initStages.
     */
    public static String getManifestConfig() {
        Map<String, String> fixMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (fixMap != null) {
            String data = fixMap.get("appLaunchManifestItem");
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * A tip rule applies to entries whose eventId equals errorId and whose message contains every
     * condition string.
     */
    public static class ErrorRule {
        public String errorId;

        public String[] conditions;

        public String tip;

        public static ErrorRule create(String errorId, String[] conditions, String tip) {
            ErrorRule rule = new ErrorRule();
            rule.errorId = errorId;
            rule.conditions = conditions;
            rule.tip = tip;
            return rule;
        }
    }

    /**
     * The inner loop stops at the first rule that fits an entry, but the outer loop continues, so
     * the tip comes from the last entry in logs that fits any rule.
     */
    public void showLaunchTip(List<LogEntry> logEntries) {
        String tip = null;
        for (LogEntry logEntry : logEntries) {
            for (ErrorRule rule : errorRules) {
                if (TextUtils.equals(logEntry.eventId, rule.errorId)) {
                    boolean checked = true;
                    // A rule with null or no conditions matches on eventId alone.
                    if (rule.conditions != null && rule.conditions.length > 0) {
                        for (String condition : rule.conditions) {
                            // A null message fails no condition, so for such an entry the rule is
                            // accepted on eventId alone.
                            if (logEntry.message != null && !logEntry.message.contains(condition)) {
                                checked = false;
                                break;
                            }
                        }
                    }
                    if (checked) {
                        tip = rule.tip;
                        break;
                    }
                }
            }
        }

        if (tip != null) {
            tipView.setText(tip);
            tipView.setTextColor(Color.RED);
            tipView.setVisibility(View.VISIBLE);
            // Reports each shown tip text under "launch_tip".
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch_tip", 1, tip);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Groups are added in display order; headers follow this order regardless of the order of
     * records in the log.
     */
    public final void initStages() {
        groups.add(StageGroup.create("AppStart", "识别Url&容器启动"));
        groups.add(StageGroup.create("AppInfo", "AppInfo获取"));
        groups.add(StageGroup.create("Package", "包加载"));
        groups.add(StageGroup.create("Render", "Render创建"));
        groups.add(StageGroup.create("Worker", "Worker创建"));
        groups.add(StageGroup.create("AppLoad", "App加载"));
        groups.add(StageGroup.create("PageLoad", "Page加载"));
        groups.add(StageGroup.create("FirstScreen", "首屏渲染"));
        groups.add(StageGroup.create("DataPrefetch", "数据预取"));

        // stages from remote config come before the built-in ones
        try {
            // Each remote item needs stage, eventId, desc and status, and a missing status fails
            // on unboxing. Any exception is logged and ends the remote items, keeping those
            // already added; the built-in templates are added either way.
            JSONArray items = JSON.parseArray(getManifestConfig());
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String stage = item.getString("stage");
                String eventId = item.getString("eventId");
                String desc = item.getString("desc");
                int status = item.getInteger("status");
                stages.add(LogEntry.create(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Built-in templates. Their status decides each row's icon and whether a group header
        // shows success or failure.
        stages.add(LogEntry.create("AppStart", "START_APP_BEGIN", "开始执行容器启动", 0));
        stages.add(LogEntry.create("AppStart", "START_APP_SUCCESS", "容器启动成功", 1));
        stages.add(LogEntry.create("AppStart", "START_APP_FAIL", "容器启动失败", -1));
        stages.add(LogEntry.create("AppStart", "RESTART_APP_BEGIN", "容器保活启动开始", 0));
        stages.add(LogEntry.create("AppStart", "RESTART_APP_SUCCESS", "容器保活启动成功", 1));

        stages.add(LogEntry.create("AppInfo", "APP_INFO_FAIL", "AppInfo获取失败", -1));
        stages.add(LogEntry.create("AppInfo", "APP_INFO_SUCCESS", "AppInfo获取成功", 1));
        stages.add(LogEntry.create("AppInfo", "APP_INFO_DESC", "本次使用的AppInfo信息 ", 0));

        stages.add(LogEntry.create("Package", "START_DOWNLOAD_APP", "开始下载包", 0));
        stages.add(LogEntry.create("Package", "DOWNLOAD_APP_SUCCESS", "下载包成功", 1));
        stages.add(LogEntry.create("Package", "DOWNLOAD_APP_FAILED", "下载包失败", -1));
        stages.add(LogEntry.create("Package", "EXIST_IN_CACHE", "包位于缓存中", 1));
        stages.add(LogEntry.create("Package", "START_INSTALL_APP", "开始解压包", 1));
        stages.add(LogEntry.create("Package", "INSTALL_APP_SUCCESS", "安装解压包成功", 1));
        stages.add(LogEntry.create("Package", "INSTALL_APP_FAILED", "安装解压包失败", -1));

        stages.add(LogEntry.create("Render", "CREATE_RENDER_FINISH", "Render创建完成", 1));
        stages.add(LogEntry.create("Render", "LOAD_URL_FINISH", "Render开始Load html", 1));
        stages.add(LogEntry.create("Render", "renderFrameworkLoaded", "RenderAppx框架加载完成", 1));
        stages.add(LogEntry.create("Render", "PAGE_FINISH", "onPageFinished", 1));

        stages.add(LogEntry.create("Worker", "register_work_success", "registerWorker成功", 1));
        stages.add(LogEntry.create("AppLoad", "APP_LOADED", "App加载成功", 1));

        stages.add(LogEntry.create("PageLoad", "PAGE_LOADED", "页面加载成功", 1));

        stages.add(LogEntry.create("FirstScreen", "JSError", "页面JS执行出错", -1));
        stages.add(LogEntry.create("FirstScreen", "RV_JS_ERROR", "页面JS执行出错", -1));
        stages.add(LogEntry.create("FirstScreen", "PermissionFailed", "页面无权限打开", -1));

        stages.add(LogEntry.create("DataPrefetch", "PREFETCH_HIT", "数据预取已命中", 1));
        stages.add(LogEntry.create("DataPrefetch", "PREFETCH_MISS", "数据预取未命中", -1));
        stages.add(LogEntry.create("DataPrefetch", "PREFETCH_START", "数据预取开始执行", 1));
        stages.add(LogEntry.create("DataPrefetch", "PREFETCH_ERROR", "数据预取执行失败", -1));
    }

    /**
     * Remote rules are added first, so they are tried before the built-in ones for the same
     * errorId.
     */
    public final void initErrorRules() {
        try {
            // Each remote item needs errorId, a conditions array and tip. A failure is logged and
            // stops the remaining remote items.
            JSONArray items = JSON.parseArray(getErrorTipConfig());
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String errorId = item.getString("errorId");
                String[] conditions = item.getJSONArray("conditions").toArray(new String[0]);
                String tip = item.getString("tip");
                errorRules.add(ErrorRule.create(errorId, conditions, tip));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // start app error
        errorRules.add(ErrorRule.create("START_APP_FAIL"
                , new String[]{"appid is null"}
                , "容器启动失败，请检查投放链接中appid是否为空"));
        errorRules.add(ErrorRule.create("START_APP_FAIL"
                , new String[]{"StartClient exception"}
                , "容器启动失败，发生Crash,请联系容器侧同学排查"));

        // app info error
        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"get appInfo from net", "\"errorCode\":\"144\""}
                , "查询AppInfo出错:请检查联系应用开发者，确认是否有预览权限"));

        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"get appInfo from net", "\"errorCode\":\"200\""}
                , "查询AppInfo出错:线上包信息不存在，请确认：\n" +
                "1.投放链接的appId是否正确 \n" +
                "2.该AppId的小程序是否发布到线上"));

        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"get appInfo from net", "\"errorCode\":\"140\""}
                , "developerVersion包不存在,稍等几分钟重试一下. \n" +
                "仍然报错的话，请反馈错误信息到接入群"));

        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"\"errorCode\":\"ANDROID_SYS_LOGIN_CANCEL\""}
                , "查询AppInfo出错,账号未登录,请登录后查看"));
        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"\"errorCode\":\"ANDROID_SYS_NETWORK_ERROR\""}
                , "查询AppInfo出错,网络出错，请检查网络连接"));
        // Broadest APP_INFO_FAIL rule, placed after the specific error codes so they are tried
        // first.
        errorRules.add(ErrorRule.create("APP_INFO_FAIL"
                , new String[]{"get appInfo from net"}
                , "查询AppInfo出错,请反馈错误信息到接入群"));

        // download package error
        errorRules.add(ErrorRule.create("DOWNLOAD_APP_FAILED"
                , new String[]{"three times over"}
                , "小程序包下载失败，请反馈错误信息到接入群"));

        // install,unzip error
        errorRules.add(ErrorRule.create("INSTALL_APP_FAILED"
                , new String[]{"use http cannot get packageUrl"}
                , "获取小程序包地址失败，请反馈错误信息到接入群"));

        // app page error
        errorRules.add(ErrorRule.create("JSError"
                , new String[]{""}
                , "页面JSError，请检测报错信息，确认是否有影响"));

        errorRules.add(ErrorRule.create("PermissionFailed"
                , new String[]{"page permission deny"}
                , "要访问的页面地址无权限打开，请检查是否配置了域名白名单"));
    }

    /**
     * Reads groups directly by position and holds no copy, so each redraw reflects whatever
     * loading has added by the time it is notified.
     */
    public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).entries.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Example: group 2, child 5 gives 205; ids stay distinct only while a group holds
            // fewer than 100 children.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder vh;
            // Reuses the holder stored in a recycled view's tag, and inflates only when there is
            // no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_child_item, parent, false);
                vh = new ChildViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ChildViewHolder) convertView.getTag();
            }

            LogEntry entry = groups.get(groupPosition).entries.get(childPosition);
            // Shows the description with the elapsed time, such as "... @ 350ms", and the app id
            // and details below.
            vh.contentView.setText(entry.desc + " @ " + entry.duration + "ms");
            vh.subContentView.setText(entry.message);
            vh.statusView.setVisibility(View.VISIBLE);

            // Status 0 and 1 clear the icon and -1 shows the fail icon; other values leave a
            // recycled view's icon unchanged.
            switch (entry.status) {
                case 0:
                    vh.statusView.setImageResource(0);
                    break;
                case 1:
                    vh.statusView.setImageResource(0);
                    break;
                case -1:
                    vh.statusView.setImageResource(R.drawable.triver_fail_icon);
                    break;
                default:
                    break;
            }

            return vh.itemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).entries.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_group_item, parent, false);
                vh = new GroupViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }

            // Hiding the top line of the first header and the bottom line of the last makes the
            // connector lines start and end at the outer groups.
            if (groupPosition == 0) {
                vh.topLineView.setVisibility(View.INVISIBLE);
            } else {
                vh.topLineView.setVisibility(View.VISIBLE);
            }
            if (groupPosition == groups.size() - 1) {
                vh.bottomLineView.setVisibility(View.INVISIBLE);
            } else {
                vh.bottomLineView.setVisibility(View.VISIBLE);
            }
            if (isExpanded) {
                vh.arrowView.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                vh.arrowView.setImageResource(R.drawable.triver_tools_fold);
            }

            // The header time comes from the first entry added for that stage; an empty group
            // shows only its title.
            LogEntry first = groups.get(groupPosition).entries.isEmpty() ? null : groups.get(groupPosition).entries.get(0);
            if (first != null) {
                vh.contentView.setText(groups.get(groupPosition).title + " @" + first.duration + "ms");
            } else {
                vh.contentView.setText(groups.get(groupPosition).title);
            }
            vh.statusView.setVisibility(View.VISIBLE);

            // A failed entry outranks any success, since the loop stops at the first negative
            // status. Otherwise one positive status gives the success icon, and none gives the
            // neutral icon.
            boolean hasSuccess = false;
            boolean hasFailed = false;
            for (LogEntry entry : groups.get(groupPosition).entries) {
                if (entry.status < 0) {
                    hasFailed = true;
                    break;
                } else if (entry.status > 0) {
                    hasSuccess = true;
                }
            }
            if (hasFailed) {
                vh.statusView.setImageResource(R.drawable.triver_fail_icon);
            } else if (hasSuccess) {
                vh.statusView.setImageResource(R.drawable.triver_success_icon);
            } else {
                vh.statusView.setImageResource(R.drawable.triver_normal_icon);
            }

            return vh.itemView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected.
            return false;
        }
    }

    /**
     * Holds a child row's views. It extends RecyclerView.ViewHolder only to keep itemView, and is
     * stored as the row's tag for reuse.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView contentView;
        public ImageView statusView;
        public TextView subContentView;

        public ChildViewHolder(View inflate) {
            super(inflate);
            lineView = inflate.findViewById(R.id.line);
            contentView = inflate.findViewById(R.id.content);
            statusView = inflate.findViewById(R.id.status);
            subContentView = inflate.findViewById(R.id.sub_content);
        }
    }

    /**
     * Same role for header rows; topLineView and bottomLineView are toggled per position by
     * getGroupView.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public View topLineView;
        public View bottomLineView;
        public ImageView arrowView;
        public TextView contentView;
        public ImageView statusView;
        public TextView subContentView;

        public GroupViewHolder(View inflate) {
            super(inflate);
            topLineView = inflate.findViewById(R.id.top_line);
            bottomLineView = inflate.findViewById(R.id.bottom_line);
            arrowView = inflate.findViewById(R.id.collapseActionView);
            contentView = inflate.findViewById(R.id.content);
            statusView = inflate.findViewById(R.id.status);
            subContentView = inflate.findViewById(R.id.sub_content);
        }
    }
}
