/*
 * Tests whether a Uri is a short link, and resolves one through a callback given the full Uri or a
 * failure.
 */
package com.zalnotra.nav;

import android.net.Uri;

public interface ShortLinkProc {

	/**
	 * 是否短链形式
	 */
	public boolean isShortLink(Uri uri);

	public static interface ShortLinkCallBack {
		/**
		 * 转化短链成功
		 */
		void onSuccess(Uri uri);

		/**
		 * 转化短链接失败
		 */
		void onFail();
	}

	/**
	 * 获取短链对应的完整连接
	 */
	void getDetailLink(Uri uri, ShortLinkCallBack shortLinkCallBack);
}
