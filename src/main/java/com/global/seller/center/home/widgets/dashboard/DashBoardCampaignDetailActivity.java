/*
 * Shows a campaign's dashboard results as six metric rows, each with a total and the highest
 * hourly value, plus a share button that sends a snapshot of them. onCreate calls
 * requestTargetInfo, whose response decides between reading the locally cached data and requesting
 * fresh data from the API it names. The fresh response's data object is cached in KeyValueStore
 * and then parsed. Every path ends in parseMainInfo, which maps the JSON to mainInfo and binds the
 * rows on the UI thread, and request failures fall back to the cache, so the last stored result
 * shows when one exists.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.seller.center.lib.business.dynamic.framework.util.number.NumberFormatUtils;
import app.seller.center.lib.foundation.permission.PermissionRequest;
import com.global.seller.center.globalui.toast.ToastUtils;
import app.seller.center.lib.home.R;
import com.global.seller.center.middleware.core.KeyValueStore;
import app.seller.center.lib.middleware.core.country.CountryConfig;
import com.global.seller.center.middleware.net.NetworkUtils;
import app.seller.center.lib.middleware.net.mtop.request.RequestBuilder;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;
import app.seller.center.lib.middleware.ui.capture.ViewCapture;
import app.widget.statusbar.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.home.widgets.dashboard.bean.DashboardMainInfo;
import com.global.seller.center.home.widgets.dashboard.bean.GetTargetInfo;
import com.global.seller.center.home.widgets.dashboard.views.DashboardResultItemView;
import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardCampaignDetailActivity extends AbsBaseActivity {
	/**
	 * Key under which the last successful data object is stored as a JSON string; MtopListener
	 * writes it and loadCachedData reads it.
	 */
	public static final String CAMPAIGN_DETAIL_CACHE_KEY           = "CAMPAIGN_DETAIL_KEY";
	public              LinearLayout                            linearLayout;
	public              RelativeLayout                          detailContainer;
	public              TextView                                closeTextView;
	public              TextView                                shareTextView;
	public              MtopListener                            mtopListener;
	public              DashboardResultItemView                 revenueItemView;
	public              DashboardResultItemView                 visitorItemView;
	public              DashboardResultItemView                 buyersItemView;
	public              DashboardResultItemView                 ordersItemView;
	public              DashboardResultItemView                 voucherItemView;
	public              DashboardResultItemView                 pageViewItemView;
	public              DashboardMainInfo                       mainInfo;
	/**
	 * Set from the target response's refresh API before fetchDashboardData runs; that method falls
	 * back to a fixed API name when it is empty.
	 */
	public              String                                  apiName;

	private void initViews() {
		closeTextView = findViewById(R.id.btn_titlebar_close);
		revenueItemView = findViewById(R.id.item_revenue);
		visitorItemView = findViewById(R.id.item_visitor);
		buyersItemView = findViewById(R.id.item_purchased_buyers);
		ordersItemView = findViewById(R.id.item_orders);
		voucherItemView = findViewById(R.id.item_collective_voucher);
		pageViewItemView = findViewById(R.id.item_page_view);
		shareTextView = findViewById(R.id.btn_detail_share);
		detailContainer = findViewById(R.id.dashboard_detail_container);
		shareTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage permissions are requested first because the snapshot is written to a
				// file before sharing; a denial only shows a share-failed toast.
				PermissionRequest.with(DashBoardCampaignDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).setRationale(getResources().getString(R.string.lazada_plugin_uploadfile_permission_request_hint)).onGranted(new Runnable() {
					@Override
					public void run() {
						// Captures detailContainer as it is drawn now, so only data already bound
						// appears in the shared image.
						android.graphics.Bitmap shareBitmap = ViewCapture.toBitmap(detailContainer);
						String shareImgPath = "shop_share.jpg";
						File photoFile   = FileTools.saveBitmap(shareImgPath, shareBitmap);
						// Sharing goes ahead only when a regular file was written; otherwise the
						// tap does nothing visible.
						if (photoFile != null && photoFile.exists() && photoFile.isFile()) {
							final int sdk = Build.VERSION.SDK_INT;
							if (sdk >= Build.VERSION_CODES.N) {
								try {
									Method m = StrictMode.class.getMethod(
											"disableDeathOnFileUriExposure");
									m.invoke(null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Uri localUri = Uri.fromFile(photoFile);
							final Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_STREAM, localUri);
							shareIntent.setType("image/*");
							// A chooser lets the user pick the receiving app on each share.
							startActivity(Intent.createChooser(shareIntent, "Image Share"));
						}

					}
				}).onDenied(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(DashBoardCampaignDetailActivity.this, getResources().getString(R.string.lazada_share_failed));
					}
				}).execute();
			}
		});
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTitleBar() {
		linearLayout = findViewById(R.id.titlebar);
		// Top padding equal to the status bar height keeps the title bar content below the status
		// bar rather than under it.
		if (Build.VERSION.SDK_INT >= 19) {
			int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
			linearLayout.setPadding(0, statusBarHeight, 0, 0);
		}
	}

	private void loadCachedData() {
		// An empty default means nothing is cached and parsing is skipped; malformed cached JSON
		// is only printed and the rows stay unbound.
		String data = KeyValueStore.getDefault().getString(CAMPAIGN_DETAIL_CACHE_KEY, "");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				parseMainInfo(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void fetchDashboardData() {
		mtopListener = new MtopListener();
		HashMap<String, String> params = new HashMap<>();
		params.put("sellerId", LoginModule.getInstance().getRealSellerId());
		params.put("venture", CountryConfig.getCountryCode().toUpperCase());
		params.put("startDate1", "20200327");
		params.put("endDate1", "20200327");
		// A null or empty refresh API from the target response still produces a request, under
		// this default name.
		if (TextUtils.isEmpty(apiName)) {
			apiName = "mtop.lazada.lsms.dashboard.data.read";
		}
		NetUtil.sendRequest(apiName, params, mtopListener);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dashboard_campaign_detail);
		setStatusBarTranslucent();
		initTitleBar();
		initViews();
		// Starts the load chain last, because every result path ends in binding the views found
		// above.
		requestTargetInfo();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void requestTargetInfo() {
		// When offline the method returns after the toast without reading the cache, so the rows
		// stay empty.
		if (!NetworkUtils.isConnected(this)) {
			ToastUtils.showToastRes(this, R.string.lazada_mtop_networkerror);
			return;
		}
		JsonResponseParser builder = new JsonResponseParser<>(GetTargetInfo.class);
		HashMap<String, String> params = new HashMap<>();
		// RxJava: subscribe on a background scheduler, observe on the main thread
		io.reactivex.Observable.create(new RequestBuilder()
				.setApiName("mtop.lazada.lsms.dashboard.target.get").setParams(params)
				.setResponseParser(builder)
				.setNeedSession(true).build())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<GetTargetInfo>() {
					@Override
					public void accept(GetTargetInfo loginResponse) throws Exception {
						// A null response does nothing: no fetch and no cache read.
						if (loginResponse != null) {
							String data = JSON.toJSONString(loginResponse);
							if (!loginResponse.isUserLocalCache()) {
								//拿到接口，然后刷新数据
								apiName = loginResponse.getRefreshAPI();
								fetchDashboardData();
							} else {
								//直接读取缓存
								loadCachedData();
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Shows the raw error message, then falls back to the cached result.
						ToastUtils.showToast(DashBoardCampaignDetailActivity.this, throwable.getMessage());
						loadCachedData();
					}
				});
	}


	/**
	 * Callback for the refresh request: errors fall back to the cache, while successes replace the
	 * cache and bind the rows.
	 */
	public class MtopListener extends DegradeMtopListener {

		@Override
		public void onResponseError(String s, String s1, JSONObject jsonObject) {
			loadCachedData();
		}

		@Override
		public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
			try {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					// Only the data object is stored, which is the same shape loadCachedData
					// parses, so cached and fresh results bind the same way; the cache is written
					// before parsing.
					KeyValueStore.getDefault().putString(CAMPAIGN_DETAIL_CACHE_KEY, data.toString());
					parseMainInfo(data);
				}
			} catch (Exception e) {
			}
		}
	}

	private void parseMainInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// Parsed with fastjson from the org.json text; binding follows only when coreInfo is
		// present.
		mainInfo = JSON.parseObject(jsonObject.toString(), DashboardMainInfo.class);
		if (mainInfo != null && mainInfo.getCoreInfo() != null) {
			// runOnUiThread posts when called from a network callback thread and runs at once when
			// already on the main thread, as on the Rx main-thread path.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//获取数据，开始绘制
					bindMainInfo(mainInfo);
				}
			});
		}
	}

	private void bindMainInfo(DashboardMainInfo mainInfo) {
		if (mainInfo == null) {
			return;
		}
		// Each row pairs a GMV total with the highest hourly value of the same metric.
		bindItemView(revenueItemView,
				getString(R.string.lazada_dashboard_total_revenue),
				mainInfo.getCoreInfo().getGmvData().getRevenue().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_revenue),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getRevenue()));

		bindItemView(visitorItemView,
				getString(R.string.lazada_dashboard_daily_average_visitors),
				mainInfo.getCoreInfo().getGmvData().getVisitors().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_visitors),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getVisitors()));

		bindItemView(buyersItemView,
				getString(R.string.lazada_dashboard_daily_average_buyers),
				mainInfo.getCoreInfo().getGmvData().getPurchasedBuyers().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_purchased_buyers),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getPurchasedBuyers()));

		bindItemView(ordersItemView,
				getString(R.string.lazada_dashboard_total_orders),
				mainInfo.getCoreInfo().getGmvData().getOrders().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_orders),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getOrders()));

		bindItemView(voucherItemView,
				getString(R.string.lazada_dashboard_total_collective_voucher),
				mainInfo.getCoreInfo().getGmvData().getCollectableVouchers().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_collective_voucher),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getCollectableVouchers()));

		bindItemView(pageViewItemView,
				getString(R.string.lazada_dashboard_total_pageviews),
				mainInfo.getCoreInfo().getGmvData().getPageViews().getValue() + "",
				getString(R.string.lazada_dashboard_perhour_pageviews),
				findMaxHourlyValue(mainInfo.getCoreInfo().getHourlyData().getPageViews()));
	}

	private void bindItemView(DashboardResultItemView itemView, String totalTitle, String total, String maxTitle, String maxValue) {
		String totalValue = NumberFormatUtils.normalize(total);
		String maxString = NumberFormatUtils.normalize(maxValue);
		String formatTotal = NumberFormatUtils.format(totalValue);
		String formatMax = NumberFormatUtils.format(maxString);

		// The revenue row is recognized by its title string and gets the country currency symbol
		// before both formatted values; every other row shows the plain formatted numbers.
		String sigil = getString(R.string.lazada_dashboard_total_revenue);
		if (totalTitle.equals(sigil)) {
			String fixType = CountryConfig.getCurrencySymbol();
			formatTotal = fixType + formatTotal;
			formatMax = fixType + formatMax;
			itemView.setLeftValue(formatTotal);
			itemView.setRightValue(formatMax);
		} else {
			itemView.setLeftValue(formatTotal);
			itemView.setRightValue(formatMax);
		}
		itemView.setLeftTitle(totalTitle);
		itemView.setRightTitle(maxTitle);
	}

	/**
	 * 找到最大值
	 */
	private String findMaxHourlyValue(List<String> list) {
		// Missing or empty lists give "0"; otherwise the result is a double's string, so ["4", "",
		// "12.5"] skips the blank and returns "12.5" and ["4"] returns "4.0".
		if (list == null || list.isEmpty()) {
			return "0";
		}
		// Starting from 0 means a list of only negative or blank entries returns "0.0".
		double maxValue = 0;
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(list.get(i))) {
				continue;
			}
			double d = NumberFormatUtils.parseDouble(list.get(i));
			if (d >= maxValue) {
				maxValue = d;
			}
		}
		return maxValue + "";
	}
}
