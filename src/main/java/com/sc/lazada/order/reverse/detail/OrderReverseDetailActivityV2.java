/*
 * Shows the detail of one reverse order. It reads the order id from a deep-link query or an intent
 * extra, requests the detail API with caching, and renders the parsed DetailModel through
 * OrderReverseDetailAdapter. onCreate builds the views and shows progress. onResume calls loadData
 * every time the screen returns, and so does a pull-down on either the list or the empty view.
 * Cached and network responses both go through renderDetail, so one load can render twice; errors
 * go through onLoadFailed. detailModel is the shared state: item clicks read its id and title, and
 * onLoadFailed checks it to decide whether to show the empty view.
 */
package com.sc.lazada.order.reverse.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.globalui.toast.ToastUtil;
import common.kit.app.base.middle.core.api.ApiManager;
import com.global.seller.center.middleware.core.app.AppContext;
import common.kit.app.base.middle.core.display.DimenUtil;
import com.global.seller.center.middleware.track.TrackUtil;
import common.module.res.order.ActionConst;
import common.module.res.order.PageConst;
import common.module.res.order.R;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.sc.lazada.order.detail.protocol.DetailModel;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.widgets.RecycleViewDivider;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情页
 */
public class OrderReverseDetailActivityV2 extends AbsBaseActivity {
	public static final String TAG = "OrderDetailActivity";
	/**
	 * Request code used when opening SubOrderReverseDetailActivity for a tapped item.
	 */
	public static final int REQUEST_CODE_SUB_ORDER = 101;

	public static final String REVERSE_ORDER_ID_KEY = "reverseOrderId";

	public CoPullToRefreshView refreshLayout;
	public RecyclerView recyclerView;
	public OrderReverseDetailAdapter adapter;
	public TitleBar titleBar;
	public DetailModel detailModel;
	public EmptyView emptyView;
	public CoPullToRefreshView.OnRefreshListener refreshListener;
	/**
	 * Kept across loads. Once resolved, it is reused unless the URI supplies a non-empty value
	 * again.
	 */
	public String reverseOrderId;

	/**
	 * Must run after setContentView, because every view here comes from findViewById.
	 */
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout = (CoPullToRefreshView) findViewById(R.id.corder_swipe_refresh_layout);
		// recyclerView
		recyclerView = (RecyclerView) findViewById(R.id.order_main_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new OrderReverseDetailAdapter(this);
		recyclerView.setAdapter(adapter);
		// Draws a 10dp gap between list rows in the light grey colour resource.
		RecycleViewDivider divider = new RecycleViewDivider(this, 0, DimenUtil.dp2px(10), getResources().getColor(R.color.qn_f7f7f7));
		recyclerView.addItemDecoration(divider);
		adapter.setOnItemClickListener(new OrderReverseDetailAdapter.OnItemClickListener<Item>() {

			@Override
			public void onItemClick(ViewGroup parent, View itemView, Item item, int position) {
				// An item tap reaches here only after a render, so detailModel is already set when
				// it is read below.
				if (item == null) {
					return;
				}
				Intent intent = new Intent(OrderReverseDetailActivityV2.this, SubOrderReverseDetailActivity.class);
				intent.putExtra("key_order_item_data", JSON.toJSONString(item));
				intent.putExtra("key_order_reverse_id", String.valueOf(detailModel.reverseOrderId));
				intent.putExtra("key_order_reverse_title", detailModel.title);
				startActivityForResult(intent, REQUEST_CODE_SUB_ORDER);
			}
		});

		// 链接跳转
		adapter.setOnHeaderItemLinkClickListener(new OrderReverseDetailAdapter.OnHeaderItemLinkClickListener<ItemInfo>() {

			@Override
			public void onLinkClick(View v, ItemInfo data) {
				// Acts only when the header item carries a chat link; otherwise the tap does
				// nothing.
				if (data != null && data.otherInfo != null && data.otherInfo.imChatLink != null) {
					try {
						Intent intent = new Intent();
						intent.setAction(ActionConst.getAction());
						intent.setPackage(getApplicationInfo().packageName);
						String url = data.otherInfo.imChatLink;
						// A relative path such as "/chat?id=1" gets the fixed host prefixed so
						// that Uri.parse yields a full URL.
						if (url.startsWith("/")) {
							url = "http://native.m.shop.example" + url;
						}
						intent.setData(Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						TrackUtil.trackClick("Page_return_order_detail", "Page_return_order_chat");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d(TAG, "onHeaderLInkClick, url: " + data.otherInfo.imChatLink);
				}
			}
		});
		refreshListener = new CoPullToRefreshView.OnRefreshListener() {
			@Override
			public void onPullUp() {
			}

			@Override
			public void onPullDown() {
				loadData();
			}
		};
		refreshLayout.setOnRefreshListener(refreshListener);
	}

	/**
	 * entry_id is "outside" when the screen was opened through a data URI, and "order_list" when
	 * opened by intent extras.
	 */
	public Map<String, String> getOutParam() {
		Map<String, String> params = new HashMap<>();
		if (getIntent().getData() != null) {
			params.put("entry_id", "outside");
		} else {
			params.put("entry_id", "order_list");
		}
		return params;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyt_order_reverse_detail_main);
		// Clears the window background so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(null);
		setupWindow();
		initViews();
		// Progress stays visible until renderDetail or onLoadFailed hides it.
		showProgress();
		TrackUtil.initPage(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TrackUtil.pageDisappear(this, PageConst.EXIT_PAGE_NAME, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is the first load as well; returning from the
		// sub-order screen reloads the detail.
		loadData();
		TrackUtil.pageAppear(this, "Page_return_order_detail");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("pagefragment", true);
	}

	public void loadData() {
		// A query parameter in the data URI takes precedence; the intent extra is read only when
		// that is missing or empty.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			reverseOrderId = uri.getQueryParameter(REVERSE_ORDER_ID_KEY);
		}
		if (TextUtils.isEmpty(reverseOrderId)) {
			reverseOrderId = getIntent().getStringExtra(REVERSE_ORDER_ID_KEY);
		}
		// If neither source gives an id, a null value is sent under "reverseOrderId".
		HashMap<String, String> params = new HashMap<>(1);
		params.put(REVERSE_ORDER_ID_KEY, reverseOrderId);
		NetUtil.requestWithCache((String) ApiManager.getInstance().getApiConfig().getOrderMtopApi().get("MTOP_RETURN_ORDER_DETAIL"), params, true, new AbsMtopCacheResultListener() {
			@Override
			public void onResponseError(String retCode, String retMsg, JSONObject dataJsonObject) {
				Log.d(TAG, "loadData error:" + retCode + ", retMsg:" + retMsg);
				// Errors are handled by onLoadFailed, which keeps a detail that is already shown.
				OrderReverseDetailActivityV2.this.onLoadFailed();
			}

			@Override
			public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJsonObject) {
				Log.d(TAG, "loadData: " + dataJsonObject);
				renderDetail(dataJsonObject);
			}

			@Override
			public void onCache(JSONObject cacheJsonObject) {
				Log.d(TAG, "onCache: " + cacheJsonObject);
				// The cached copy renders first; a later network success replaces it through the
				// same method.
				renderDetail(cacheJsonObject);
			}
		});
	}

	public void onLoadFailed() {
		// Stops the list's pull-to-refresh header whether or not the empty view is shown.
		refreshLayout.setHeaderRefreshComplete(null);
		// A detail already shown, e.g. from the cache, stays; the empty view is only for no detail.
		showEmptyView(detailModel == null);
		hideProgress();
		ToastUtil.showShort(AppContext.getContext(), R.string.opt_failed_try_later);
	}

	public void showEmptyView(boolean show) {
		// If the empty view was never created, there is nothing to hide, so it is not built just
		// to be made GONE.
		if (!show && emptyView == null) {
			return;
		}
		if (emptyView == null) {
			// Built lazily once and added to the refresh layout's parent at MATCH_PARENT (-1) in
			// both directions, so it takes the list's place.
			emptyView = new EmptyView(this);
			emptyView.setCanRefresh(true).build();
			((ViewGroup) refreshLayout.getParent()).addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
		}
		CoPullToRefreshView refreshView = emptyView.getRefreshView();
		if (refreshView != null) {
			// Ends any pull-to-refresh still running inside the empty view itself.
			refreshView.setRefreshComplete(null);
		}
		// A pull on the empty view runs the same loadData as a pull on the list.
		emptyView.setOnRefreshListener(refreshListener);
		// Exactly one of the empty view and the list is visible after this call.
		emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
		refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void renderDetail(JSONObject jsonObject) {
		// A response without a "model" object is handled as a failed load.
		if (jsonObject == null || jsonObject.optJSONObject("model") == null) {
			onLoadFailed();
			return;
		}
		// The "model" object is serialised back to text and parsed with fastjson into DetailModel.
		detailModel = JSON.parseObject(jsonObject.optJSONObject("model").toString(), DetailModel.class);
		adapter.setInfoGroups(detailModel.infoGroups);
		adapter.setItems(detailModel.items);
		titleBar.setTitle(detailModel.title);
		refreshLayout.setHeaderRefreshComplete(null);
		// The empty view is shown when the adapter reports no rows after both info groups and
		// items are set.
		showEmptyView(adapter.getItemCount() <= 0);
		hideProgress();
	}
}
