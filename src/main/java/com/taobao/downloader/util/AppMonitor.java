/*
 * Static reporting entry point for download monitoring. Every commit method passes its arguments
 * unchanged to the IAppmonitor held in the static field, and does nothing while that field is
 * null. setInstance must run before any report counts: earlier calls are dropped, not queued.
 * DownloadStat is a plain mutable record handed through to commitStat.
 */
package com.taobao.downloader.util;

import com.taobao.downloader.inner.IAppmonitor;

/**
 * 监控埋点入口，实际上报交给 IAppmonitor
 */
public class AppMonitor {

	public static IAppmonitor appmonitor;

	public static void commitStat(String module, String pointName, DownloadStat stat) {
		if (appmonitor != null) {
			appmonitor.commitStat(module, pointName, stat);
		}
	}

	public static void commitFail(String module, String pointName, String code, String msg) {
		if (appmonitor != null) {
			appmonitor.commitFail(module, pointName, code, msg);
		}
	}

	public static void commitFail(String module, String pointName, String arg, String code, String msg) {
		if (appmonitor != null) {
			appmonitor.commitFail(module, pointName, arg, code, msg);
		}
	}

	public static void commitSuccess(String module, String pointName, String code) {
		if (appmonitor != null) {
			appmonitor.commitSuccess(module, pointName, code);
		}
	}

	public static void commitCount(String module, String pointName, String code, double value) {
		if (appmonitor != null) {
			appmonitor.commitCount(module, pointName, code, value);
		}
	}

	/**
	 * Filled in by the caller and forwarded as-is. No field is checked or defaulted here, so
	 * totalTime, flow and speed stay 0, and strings stay null, unless set.
	 */
	public static class DownloadStat {
		public String host;

		public boolean success;

		public long totalTime;

		public long flow;

		public double speed;

		public boolean https;

		public String biz;

		public String sizeRange;

		public String url;
	}

	/**
	 * Replaces the delegate for all later calls; passing null turns reporting off again.
	 */
	public static void setInstance(IAppmonitor appmonitor) {
		AppMonitor.appmonitor = appmonitor;
	}
}
