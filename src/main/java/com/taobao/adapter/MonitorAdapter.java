/*
 * Monitoring contract keyed by module and monitor point: register declares Measure and Dimension
 * lists, statCommit sends dimension values as strings and measure values as doubles by name, and
 * the alarm methods report success with one argument or failure with a code and message.
 */
package com.taobao.adapter;

import java.util.List;
import java.util.Map;

import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.Measure;

public interface MonitorAdapter {
    /**
     * 注册监控指标
     */
    void register(String module,String monitorPoint,List<Measure> measureList,List<Dimension> dimensionList);

    /**
     * 提交监控值
     */
    void statCommit(String module,String monitorPoint, Map<String, String> dimensionValueMap,Map<String, Double> measureValueMap);

    /**
     * 提交成功报警
     */
    void alarmCommitSuccess(String module,String monitorPoint,String arg);

    /**
     * 提交失败报警
     */
    void alarmCommitFail(String module,String monitorPoint,String errorCode,String errorMsg);
}
