/*
 * Decides whether analytics uploads may use a fixed IPv6 collector host and port, and tracks
 * whether that route has failed. The constructor reads the "tnet_ipv6_config" JSON from
 * SystemConfigMgr, stores sample and detectIpStack in tnetIpv6Config, derives bEnable from both,
 * then registers for later config changes. Callers check isEnable, mark the route with
 * setIpv6Connection, and report each attempt through response, which notifies Ipv6Monitor and can
 * switch IPv6 off.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.StringUtils;
import com.ta.utdid2.device.UTDevice;

import org.json.JSONObject;

/**
 * 1. 返回ipv6的host ip 
 * 2. 这里做ipv6灰度
 * 
 * 从控制台根据sampling的值命中是否采用ip6站点
 */
public class TnetIpv6HostPortMgr implements SystemConfigMgr.IKVChangeListener {
	public static final String TAG = "TnetIpv6HostPortMgr";
	public static TnetIpv6HostPortMgr instance;
	public TnetIpv6HostPort entity;
	public static final String TAG_TNET_IPV6 = "tnet_ipv6_config";

	public boolean bError = false;
	public boolean bEnable = false;

	public boolean bIpv6Connection = false;

	public TnetIpv6Config tnetIpv6Config = new TnetIpv6Config();
	
	public static class TnetIpv6Config {
		public int sample = 0;
		public int detectIpStack = 0;
	}

	public static synchronized TnetIpv6HostPortMgr getInstance() {
		if (instance == null) {
			instance = new TnetIpv6HostPortMgr();
		}
		return instance;
	}

	public TnetIpv6HostPortMgr() {
		try {
			entity = new TnetIpv6HostPort();
			
			String configTnetIpv6 = SystemConfigMgr.getInstance().get(TAG_TNET_IPV6);
			Logger.d(TAG, TAG_TNET_IPV6, configTnetIpv6);

			parseConifgTnetIpv6(configTnetIpv6);
			// bEnable is computed only here; onChange later updates tnetIpv6Config but does not
			// recompute this flag.
			bEnable = isEnableBySample() && isEnableByDetectIpStack();
			SystemConfigMgr.getInstance().register(TAG_TNET_IPV6, this);
		} catch (Throwable t) {
			// initialization failures leave IPv6 disabled
		}
	}

	private void parseConifgTnetIpv6(String configTnetIpv6) {
		if (!TextUtils.isEmpty(configTnetIpv6)) {
			try {
				JSONObject jsonObject = new JSONObject(configTnetIpv6);
				// A missing or non-integer key throws into the catch; since sample is assigned
				// first, a config lacking only detectIpStack still updates sample.
				tnetIpv6Config.sample = jsonObject.getInt("sample");
				tnetIpv6Config.detectIpStack = jsonObject.getInt("detectIpStack");
				Logger.d(TAG, "TnetIpv6Config sample", tnetIpv6Config.sample, "detectIpStack" , tnetIpv6Config.detectIpStack);
			} catch (Throwable t) {
				Logger.e(TAG, t.toString());
			}
		}
	}
	
	
	public boolean isEnable() {
		return !bError && bEnable;
	}
	
	public void response(boolean bSuccess, int statusCode, long duration) {
		Ipv6Monitor.sendIpv6Init(bSuccess, statusCode, duration);
		// Only a failure while on IPv6 sets bError, and nothing here clears it, so isEnable stays
		// false for this instance afterwards.
		if (!bSuccess && bIpv6Connection) {
			bError = true;
			setIpv6Connection(false);
			Ipv6Monitor.sendIpv6Error(statusCode, duration);
		}
	}

	private boolean isEnableBySample() {
		boolean isEnable = true;
		String utdid = UTDevice.getUtdid(Variables.getInstance().getContext());
		if (utdid == null || utdid.equals("ffffffffffffffffffffffff")) {
			isEnable = false;
		} else {
			int hashcode = Math.abs(StringUtils.hashCode(utdid));
			Logger.d(TAG, "hashcode", hashcode, "sample", tnetIpv6Config.sample);
			// Buckets the device into 0 to 9999, so sample counts hundredths of a percent: with
			// sample 500, a hash of 123456 gives 3456, which is not below 500, so IPv6 stays
			// disabled.
			isEnable = (hashcode % 10000) < tnetIpv6Config.sample;
		}
		return isEnable;
	}
	
	private boolean isEnableByDetectIpStack() {
		// Zero or negative skips the stack check; a positive value requires Inet64Util to report
		// IPv6 support.
		if (tnetIpv6Config.detectIpStack > 0) {
			return Inet64Util.isSupportIPv6();
		} else {
			return true;
		}
	}

	@Override
	public void onChange(String key, String value) {
		parseConifgTnetIpv6(value);
	}

	public TnetIpv6HostPort getEntity() {
		return entity;
	}

	static public class TnetIpv6HostPort {
		public String host;
		public int port;

		public TnetIpv6HostPort() {
			host = "ipv6-collector.example";
			port = 443;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}
	}

	public void setIpv6Connection(boolean bIpv6connection) {
		this.bIpv6Connection = bIpv6connection;
	}

	public boolean isIpv6Connection() {
		return bIpv6Connection;
	}

}
