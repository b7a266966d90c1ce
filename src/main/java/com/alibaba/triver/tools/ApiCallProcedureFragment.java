/*
 * Shows a debug view of a mini app's API call flow. It reads the cached app log file, matches its
 * flow and error entries against a list of known procedure steps, and groups the matches into an
 * expandable list. onCreateView resets the shared lists, fills the skipped API set, error rules
 * and procedure steps from config plus built-in defaults, then starts loadLogs. loadLogs parses on
 * a background thread into its own group list and hands that list to groups on the main thread,
 * where the adapter reads it. showApiTip then scans the resulting call chain against the error
 * rules and shows the first matching tip.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import util.StringHelper;

public class ApiCallProcedureFragment extends Fragment {
    public TextView resultView;
    public MyBaseExpandableListAdapter adapter;
    /**
     * Checked in list order by showApiTip; rules read from config come before the built-in ones
     * because initErrorRules adds them first.
     */
    public List<AppStartProcedureFragment.ErrorRule> errorRules = new ArrayList<>();
    /**
     * Templates matched by loadLogs; their logDetail and apiName are overwritten for each matching
     * log entry, which is why groups and the call chain keep copies.
     */
    public ArrayList<ProcedureStep> procedureSteps = new ArrayList<>();
    /**
     * API names whose flow entries are left out of both the groups and the call chain.
     */
    public HashSet skippedApis = new HashSet();
    /**
     * Backing list the adapter reads; it is cleared and refilled only on the main thread, in
     * onCreateView and onPostExecute.
     */
    public List<ProcedureGroup> groups = new ArrayList<>();

    /**
     * Returns the error rule JSON from the triverToolsConfig group, or null when the group is
     * missing or the value is empty; initErrorRules then falls back to built-in rules only.
     */
    public static String getApiCallErrorTips() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (configMap != null) {
            String apiCallErrorTips = configMap.get("apiCallErrorTips");
            if (!TextUtils.isEmpty(apiCallErrorTips)) {
                return apiCallErrorTips;
            }
        }
        return null;
    }

    /**
     * Returns the step manifest JSON from the same config group, or null when missing or empty,
     * leaving initProcedureSteps with its built-in steps only.
     */
    public static String getApiCallManifestItem() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (configMap != null) {
            String apiCallManifestItem = configMap.get("apiCallManifestItem");
            if (!TextUtils.isEmpty(apiCallManifestItem)) {
                return apiCallManifestItem;
            }
        }
        return null;
    }

    public static ApiCallProcedureFragment newInstance() {
        Bundle args = new Bundle();
        ApiCallProcedureFragment fragment = new ApiCallProcedureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Walks the call chain in order and, for each step, the error rules in order; the first step
     * with a matching rule decides the single tip shown, and with no match the result view is
     * hidden.
     */
    public void showApiTip(List<ProcedureStep> steps) {
        String tip = null;

        for (ProcedureStep step : steps) {
            for (AppStartProcedureFragment.ErrorRule rule : this.errorRules) {
                // A rule applies to a step when its errorId equals the step's eventId or is the
                // wildcard "*".
                if (!TextUtils.equals(step.eventId, rule.errorId) && !TextUtils.equals(rule.errorId, "*")) {
                    continue;
                }

                boolean match = true;
                String[] conditions = rule.conditions;
                if (conditions != null && conditions.length > 0) {
                    for (String condition : conditions) {
                        // Every condition must occur in logDetail; when logDetail is null no
                        // condition is checked, so the rule matches as soon as its errorId fits.
                        if (step.logDetail != null && !step.logDetail.contains(condition)) {
                            match = false;
                            break;
                        }
                    }
                }

                // Example: a RENDER_API_FAILED step whose detail lacks "Exception:" fails the "*"
                // rule, skips CHECK_PERMISSION_FAILED, and gets the RENDER_API_FAILED tip prefixed
                // with its apiName.
                if (match) {
                    tip = step.apiName + " " + rule.tip;
                    break;
                }
            }

            if (tip != null) {
                break;
            }
        }

        if (tip != null) {
            this.resultView.setText(tip);
            this.resultView.setTextColor(-65536);
            this.resultView.setVisibility(View.VISIBLE);
            // Each tip that is shown is also counted under the api_tip point.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api_tip", 1, tip);
        } else {
            this.resultView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Parses the log file off the main thread, matches each entry to a procedure step, builds
     * stage groups in parsedGroups and returns the chain of matched API steps for showApiTip.
     */
    @SuppressLint({"StaticFieldLeak"})
    public final void loadLogs() {
        (new AsyncTask<Object, Object, List<ProcedureStep>>() {
            // Kept private to the task so the background thread never touches the groups list that
            // the adapter reads.
            private final List<ProcedureGroup> parsedGroups = new ArrayList<>();

            @Override
            public List<ProcedureStep> doInBackground(Object[] voids) {
                List<ProcedureStep> apiCallChain = new ArrayList();
                List<LogInfo> logLines = new ArrayList();
                // The log file is named LOG inside a cache subdirectory whose name comes from
                // StringHelper.decode; if the file is missing the exception is logged and both
                // lists stay empty.
                File appLogDir = new File(ApiCallProcedureFragment.this.getContext().getCacheDir() + File.separator + StringHelper.decode("currentApp"));
                File logFile = new File(appLogDir, "LOG");
                BufferedReader reader = null;

                String line;
                try {
                    reader = new BufferedReader(new FileReader(logFile));

                    // A line holding both tags is read as a flow entry, since flowLog is checked
                    // first; the JSON text runs from two characters after the tag to the last '}'
                    // on the line.
                    while ((line = reader.readLine()) != null) {
                        int flowLogStart = line.indexOf("flowLog");
                        int errorLogStart = line.indexOf("errorLog");
                        int lastIndexOf;
                        if (flowLogStart >= 0) {
                            // the JSON payload starts two characters after the tag
                            lastIndexOf = flowLogStart + "flowLog".length() + 2;

                            try {
                                // If the line has no '}' after the tag, substring throws; the
                                // catch logs it and only that line is skipped.
                                String raw = line.substring(lastIndexOf, line.lastIndexOf("}") + 1);
                                logLines.add(JSON.parseObject(raw, FlowLogInfo.class));
                            } catch (Exception e) {
                                RVLogger.e("ApiCallProcedureFragment", "run: " + line.replace("flowLog", ""), e);
                            }
                        } else if (errorLogStart >= 0) {
                            lastIndexOf = errorLogStart + "errorLog".length() + 2;

                            try {
                                String raw = line.substring(lastIndexOf, line.lastIndexOf("}") + 1);
                                logLines.add(JSON.parseObject(raw, ErrorLogInfo.class));
                            } catch (Exception e) {
                                RVLogger.e("ApiCallProcedureFragment", "run: " + line.replace("flowLog", ""), e);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }

                }

                // Each log entry is matched to at most one step: the first in procedureSteps order
                // whose eventId equals the entry's id, ignoring case, or occurs in its text; both
                // branches end with break.
                for (LogInfo logLine : logLines) {
                    for (ProcedureStep step : ApiCallProcedureFragment.this.procedureSteps) {
                        if (logLine instanceof FlowLogInfo && (((FlowLogInfo) logLine).eventId.equalsIgnoreCase(step.eventId) || ((FlowLogInfo) logLine).info.contains(step.eventId))) {
                            boolean found = false;
                            // logDetail is written onto the shared template before parsing, so the
                            // step keeps it even if the parsing below fails.
                            step.logDetail = logLine.appId + "____" + ((FlowLogInfo) logLine).info + "____" + logLine.ext;

                            try {
                                // The info text is split on "____": part 0 is the stage, part 1
                                // the API name, and for internalAPI part 2 is JSON whose method is
                                // appended; e.g.
                                // "Api____internalAPI____{"method":"tinyAppConfig"}" becomes
                                // internalAPI.tinyAppConfig, which is then skipped.
                                String stage = ((FlowLogInfo) logLine).info.split("____")[0];
                                String apiName = ((FlowLogInfo) logLine).info.split("____")[1];
                                if (TextUtils.equals(apiName, "internalAPI")) {
                                    JSONObject info = JSON.parseObject(((FlowLogInfo) logLine).info.split("____")[2]);
                                    apiName = apiName + "." + info.getString("method");
                                }

                                if (ApiCallProcedureFragment.this.skippedApis.contains(apiName)) {
                                    // A skipped API ends the step search for this entry, so it
                                    // adds nothing to the groups or the chain.
                                    break;
                                }

                                // Entries with the same stage share one group, whose summary gains
                                // one line per step; e.g. two Api-stage entries give a summary of
                                // the first API name followed by two description lines.
                                for (ProcedureGroup existing : this.parsedGroups) {
                                    if (TextUtils.equals(stage, existing.stage)) {
                                        existing.summary = existing.summary + "\n" + step.description;
                                        existing.steps.add(ProcedureStep.copy(step));
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {
                                    ProcedureGroup group = new ProcedureGroup();
                                    group.stage = stage;
                                    group.summary = apiName + "\n" + step.description;
                                    group.steps.add(ProcedureStep.copy(step));
                                    this.parsedGroups.add(group);
                                }

                                // Only the chain copy below is taken after this assignment; the
                                // group copies above keep whatever apiName an earlier match left
                                // on the template.
                                step.apiName = apiName;
                                apiCallChain.add(ProcedureStep.copy(step));
                            } catch (Exception e) {
                                // Outside debug builds a malformed entry is dropped without a
                                // message; in debug builds the RuntimeException escapes
                                // doInBackground.
                                if (CommonUtils.isDebug()) {
                                    throw new RuntimeException(e.getCause() + e.getMessage() + " " + ((FlowLogInfo) logLine).info);
                                }
                            }
                            break;
                        }

                        // Each matching error entry gets its own group with a fixed summary and no
                        // stage, and is not added to the chain, so showApiTip never sees error
                        // entries.
                        if (logLine instanceof ErrorLogInfo && (((ErrorLogInfo) logLine).errorCode.equalsIgnoreCase(step.eventId) || ((ErrorLogInfo) logLine).errorMsg.contains(step.eventId))) {
                            step.logDetail = logLine.appId + "____" + ((ErrorLogInfo) logLine).errorMsg + "____" + logLine.ext;

                            try {
                                ProcedureGroup group = new ProcedureGroup();
                                group.summary = "兜底异常";
                                group.steps.add(ProcedureStep.copy(step));
                                this.parsedGroups.add(group);
                            } catch (Exception e) {
                                if (CommonUtils.isDebug()) {
                                    throw new RuntimeException(e.getCause() + e.getMessage() + " " + logLine);
                                }
                            }
                            break;
                        }
                    }
                }

                return apiCallChain;
            }

            @Override
            public void onPostExecute(List<ProcedureStep> apiCallChain) {
                // Runs on the main thread once parsing is done. Groups parsed on the background
                // thread are moved into groups here, and the adapter is refreshed.
                ApiCallProcedureFragment.this.groups.clear();
                ApiCallProcedureFragment.this.groups.addAll(this.parsedGroups);
                // The tip is computed from the chain copies, whose logDetail and apiName reflect
                // their own log entries rather than the latest template values.
                ApiCallProcedureFragment.this.showApiTip(apiCallChain);
                ApiCallProcedureFragment.this.adapter.notifyDataSetChanged();
                super.onPostExecute(apiCallChain);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads manifest objects with stage, eventId, desc and status; a bad item, e.g. one with no
     * status, whose null Integer fails to unbox, throws and ends parsing there, keeping the items
     * before it.
     */
    public final void initProcedureSteps() {
        try {
            JSONArray apiCallArrayJson = JSON.parseArray(getApiCallManifestItem());

            for (int i = 0; i < apiCallArrayJson.size(); ++i) {
                JSONObject apiCallExpr = apiCallArrayJson.getJSONObject(i);
                String stage = apiCallExpr.getString("stage");
                String eventId = apiCallExpr.getString("eventId");
                String desc = apiCallExpr.getString("desc");
                int status = apiCallExpr.getInteger("status");
                this.procedureSteps.add(ProcedureStep.create(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Built-ins go after the config steps, so config steps are matched first in loadLogs;
        // status 1 marks success and -1 failure for the icons.
        this.procedureSteps.add(ProcedureStep.create("Api", "CHECK_PERMISSION_SUCCESS", "权限校验成功", 1));
        this.procedureSteps.add(ProcedureStep.create("Api", "CHECK_PERMISSION_FAILED", "权限校验失败", -1));
        this.procedureSteps.add(ProcedureStep.create("Api", "RENDER_API_SUCCESS", "API调用成功", 1));
        this.procedureSteps.add(ProcedureStep.create("Api", "RENDER_API_FAILED", "API调用失败", -1));
        this.procedureSteps.add(ProcedureStep.create("Api", "WORKER_API_SUCCESS", "API调用成功", 1));
        this.procedureSteps.add(ProcedureStep.create("Api", "WORKER_API_FAILED", "API调用失败", -1));
    }

    /**
     * Reads rule objects with errorId, conditions and tip; an item without a conditions array
     * throws on the JSONArray call and ends parsing, keeping earlier rules.
     */
    public final void initErrorRules() {
        try {
            JSONArray arrayJson = JSON.parseArray(getApiCallErrorTips());

            for (int i = 0; i < arrayJson.size(); ++i) {
                JSONObject expr = arrayJson.getJSONObject(i);
                String errorId = expr.getString("errorId");
                String[] conditions = expr.getJSONArray("conditions").toArray(new String[0]);

                if (conditions == null) {
                    conditions = new String[0];
                }

                String tip = expr.getString("tip");
                this.errorRules.add(AppStartProcedureFragment.ErrorRule.create(errorId, conditions, tip));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // The wildcard rule catches any chain step whose detail contains "Exception:" and is
        // checked before the per-event rules below it.
        this.errorRules.add(AppStartProcedureFragment.ErrorRule.create("*", new String[]{"Exception:"}, "调用失败，出现异常，请反馈到接入群"));
        this.errorRules.add(AppStartProcedureFragment.ErrorRule.create("CHECK_PERMISSION_FAILED", new String[0], "权限校验失败: \n请确认API所属的权限包是否申请"));
        this.errorRules.add(AppStartProcedureFragment.ErrorRule.create("RENDER_API_FAILED", new String[0], "调用失败;请检查相关错误码"));
        this.errorRules.add(AppStartProcedureFragment.ErrorRule.create("WORKER_API_FAILED", new String[0], "调用失败;请检查相关错误码"));
    }

    // APIs that are left out of the displayed call chain
    public final void initSkippedApis() {
        this.skippedApis.add("postMessage");
        this.skippedApis.add("remoteLog");
        this.skippedApis.add("tinyAppConfig");
        this.skippedApis.add("getAppInfo");
        this.skippedApis.add("trackerConfig");
        // internalAPI calls are keyed as internalAPI plus "." plus the method, the same form
        // loadLogs builds before checking this set.
        this.skippedApis.add("internalAPI.getConfig4Appx");
        this.skippedApis.add("internalAPI.tinyAppConfig");
        this.skippedApis.add("internalAPI.setAppxVersion");
        this.skippedApis.add("internalAPI.handleLoggingAction");
        this.skippedApis.add("internalAPI.tinyDebugConsole");
        this.skippedApis.add("tinyDebugConsole");
        this.skippedApis.add("getAppInfo");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts each opening of this view.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.triver_fragment_api_call, container, false);
        this.resultView = dialogView.findViewById(R.id.result);
        this.resultView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Clearing first keeps a recreated view from appending duplicate steps, rules or groups to
        // lists that outlive the view.
        this.procedureSteps.clear();
        this.groups.clear();
        this.skippedApis.clear();
        this.errorRules.clear();
        this.initSkippedApis();
        this.initErrorRules();
        this.initProcedureSteps();
        // Starting the load before the adapter is assigned still works: onCreateView runs on the
        // main thread, so onPostExecute, which uses adapter, cannot run until this method returns.
        this.loadLogs();
        ExpandableListView exListView = dialogView.findViewById(R.id.expanded_list);
        exListView.setGroupIndicator(null);
        final MyBaseExpandableListAdapter expandableListAdapter = new MyBaseExpandableListAdapter();
        this.adapter = expandableListAdapter;
        exListView.setAdapter(expandableListAdapter);
        expandableListAdapter.notifyDataSetChanged();
        return dialogView;
    }

    /**
     * Reads groups directly on each call, so counts and rows follow the list after onPostExecute
     * calls notifyDataSetChanged.
     */
    public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return ApiCallProcedureFragment.this.groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ApiCallProcedureFragment.this.groups.get(groupPosition).steps.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return ApiCallProcedureFragment.this.groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ApiCallProcedureFragment.this.groups.get(groupPosition).steps.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Example: group 2, child 3 gives id 203; ids stay distinct while child positions are
            // below 100.
            return (long) (100 * groupPosition + childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Numbers the group title from 1 and shows the success icon unless any step in the group
         * has a negative status.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                // The holder is stored as the view's tag so recycled views skip the findViewById
                // lookups.
                convertView = LayoutInflater.from(ApiCallProcedureFragment.this.getContext()).inflate(R.layout.triver_api_analyzer_group_item, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            ProcedureGroup group = ApiCallProcedureFragment.this.groups.get(groupPosition);
            holder.title.setText(groupPosition + 1 + ". " + group.summary);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setLineSpacing(0.0F, 1.2F);
            holder.subContent.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.triver_success_icon);
            holder.statusIcon.setVisibility(View.VISIBLE);

            for (ProcedureStep step : group.steps) {
                if (step.status < 0) {
                    holder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
                    break;
                }
            }

            return holder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ApiCallProcedureFragment.this.getContext()).inflate(R.layout.triver_api_analyzer_item, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            ProcedureStep step = ApiCallProcedureFragment.this.groups.get(groupPosition).steps.get(childPosition);
            holder.title.setText(step.description);
            holder.title.setTextColor(Color.WHITE);
            // For API-call steps, logDetail is appId, info and ext joined by "____", and info's
            // own "____" parts shift the indices, so detailArr[1] is info's first part; any
            // missing index or a part 5 without "=" throws, and the raw logDetail is shown
            // instead.
            if (step.description.startsWith("API调用")) {
                try {
                    String[] detailArr = step.logDetail.split("____");
                    // The part 5 text after its first "=" is shown as the duration; e.g. "cost=12"
                    // shows 12 ms.
                    String viewContent = "【调用ID】" + detailArr[1] + '\n' + "【入参】" + detailArr[3] + '\n' + "【页面】" + detailArr[4] + '\n' + "【耗时】" + detailArr[5].split("=")[1] + " ms" + '\n' + "【返回】" + detailArr[6];
                    holder.subContent.setText(viewContent);
                } catch (Exception e) {
                    RVLogger.w("ApiCallProcedureFragment", e.getMessage());
                    holder.subContent.setText(step.logDetail);
                }
            } else {
                holder.subContent.setText(step.logDetail);
            }

            holder.subContent.setTextColor(Color.WHITE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            // Status -1 shows the fail icon and 1 the success icon; 0 or any other value clears
            // the image.
            switch (step.status) {
                case -1:
                    holder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
                    break;
                case 0:
                    holder.statusIcon.setImageResource(0);
                    break;
                case 1:
                    holder.statusIcon.setImageResource(R.drawable.triver_success_icon);
                    break;
                default:
                    holder.statusIcon.setImageResource(0);
            }

            // Indents child rows 30dp from the left while keeping the other paddings.
            holder.itemView.setPadding(CommonUtils.dpToPx(30), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            return holder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Shared by the group and child layouts, so both must contain the content, status and
     * sub_content views.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView statusIcon;
        public TextView subContent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.content);
            this.statusIcon = itemView.findViewById(R.id.status);
            this.subContent = itemView.findViewById(R.id.sub_content);
        }
    }

    /**
     * Groups are keyed by stage when loadLogs merges entries; summary gathers a header line plus
     * one description per added step.
     */
    public static class ProcedureGroup {
        public String stage;
        public String name;
        public String summary;
        public List<ProcedureStep> steps = new ArrayList();

        /**
         * Sets only name and summary, leaving stage null and steps empty.
         */
        public static ProcedureGroup create(String name, String desc) {
            ProcedureGroup group = new ProcedureGroup();
            group.name = name;
            group.summary = desc;
            return group;
        }
    }

    /**
     * Holds a step's stage, matched eventId, description and status (-1, 0 or 1), plus the
     * logDetail and apiName filled in by loadLogs.
     */
    public static class ProcedureStep {
        public String stage;
        public String eventId;
        public String description;
        public int status;
        public String logDetail;
        public String apiName;

        /**
         * Takes a snapshot so later writes to the shared template, when another log entry matches
         * it, do not change steps already grouped or chained.
         */
        public static ProcedureStep copy(ProcedureStep step) {
            ProcedureStep copy = create(step.stage, step.eventId, step.description, step.status);
            copy.logDetail = step.logDetail;
            copy.apiName = step.apiName;
            return copy;
        }

        public static ProcedureStep create(String stage, String eventId, String description, int status) {
            ProcedureStep step = new ProcedureStep();
            step.eventId = eventId;
            step.stage = stage;
            step.description = description;
            step.status = status;
            return step;
        }
    }
}
