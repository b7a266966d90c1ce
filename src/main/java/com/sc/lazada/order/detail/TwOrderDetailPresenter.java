/*
 * Runs the order-detail actions for this presenter: cancel validation, printing, ready-to-ship
 * validation and tracking-number validation. Each flow reads the shared `activity` fields
 * (`orderId`, `orderTabKey`, `detailModel`) and collects item IDs from the detail model's packages
 * by one support flag. It then sends an mtop request, and on success opens
 * `OrderDetailRtsActivity` with the order id, tab, next action and the detail model serialized by
 * fastjson. All three launches use request code 1023. The ID collectors depend on
 * `hasOrderPackages` to return an empty list instead of walking a missing model.
 */
package com.sc.lazada.order.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.rts.OrderDetailRtsActivity;
import com.sc.lazada.order.util.OrderDetailPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pk.ConfigAccess;

public class TwOrderDetailPresenter extends BaseOrderDetailPresenter{
	public TwOrderDetailPresenter(OrderDetailActivity context) {
		super(context);
	}
	/**
	 * Does nothing for this action.
	 */
	@Override
	public void handleNone(OrderDetailModel.Actions action) {

	}

	/**
	 * Sends the cancel request only when at least one item has `supportCancel`; otherwise it
	 * returns without showing progress. The tab falls back to "all" when `orderTabKey` is null or
	 * empty. The IDs go as a JSON array string, so items 11 and 12 become ["11","12"].
	 */
	@Override
	public void validateCancel(final OrderDetailModel.Actions action) {
		//to check whether any item can be cancelled.
		List<String> cancelItemIds = getCancelItemIds();
		if(cancelItemIds != null && !cancelItemIds.isEmpty()){
			HashMap<String, String> params = new HashMap<>();
			params.put("orderId", activity.orderId);
			params.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
			params.put("action", action.action);
			params.put("orderItemIds", JSON.toJSON(cancelItemIds).toString());
			activity.showProgress();
			NetUtil.requestMtop("mtop.lazada.lsms.order.cancel.validate", params, new AbsMtopListener() {
				@Override
				public void onResponseSuccess(String retType, String retCode, JSONObject data) {
					// Both a `model` object and `success` set to true are needed to continue;
					// anything else reports an error with no code.
					JSONObject model = data.optJSONObject("model");
					if(model != null && model.optBoolean("success", false)){
						activity.hideProgress();
						forwardCancelRts(model);
					} else {
						activity.onLoadDataError();
					}
				}

				@Override
				public void onResponseError(String retType, String retCode, JSONObject data) {
					activity.onLoadDataError(retCode);
				}
			});
		}
	}

	/**
	 * With no `printWarning`, the print sheet opens at once. Otherwise the warning is shown first,
	 * and the sheet opens only on confirm; cancel leaves the screen as it is.
	 */
	@Override
	public void print(OrderDetailModel.Actions action) {
        if(TextUtils.isEmpty(activity.detailModel.printWarning)) {
			OrderDetailPrinter
				.showPrintSheet(activity, activity.detailModel, activity.orderId, activity.orderTabKey, null);
		} else {
        	activity.showConfirmDialog(activity.detailModel.printWarning, new DialogImp.DialogImpListener() {
				@Override
				public void onConfirm(DialogImp dialog) {
					dialog.dismiss();
					OrderDetailPrinter
						.showPrintSheet(activity, activity.detailModel, activity.orderId, activity.orderTabKey, null);
				}

				@Override
				public void onCancel(DialogImp dialog) {

				}
			});
		}
	}

	@Override
	public void validateRts(final OrderDetailModel.Actions action) {
		activity.showProgress();
		// The API name comes from the environment config map, and the request is sent with no
		// params.
		String api = (String) ConfigAccess.getInstance().getEnvModule().getOrderMtopApi().get("MTOP_LAZADA_ORDER_DETAIL_VALIDATE");
		NetUtil.requestMtop(api, null, new AbsMtopListener() {
			@Override
			public void onResponseSuccess(String ret_type, String ret_code, JSONObject api_data) {
				JSONObject model = api_data.optJSONObject("model");
				if(model != null){
					// `fillAddress` true means the address step can be skipped and the
					// ready-to-ship screen opens directly.
					if(model.optBoolean("fillAddress")){
						Intent it = new Intent(activity, OrderDetailRtsActivity.class);
						it.putExtra("orderId", activity.orderId);
						it.putExtra("tab", activity.orderTabKey);
						it.putExtra("order_next_action", action.action);
						// The title depends on the action, compared without case; any action other
						// than these two sends no title extra.
						if("updateTrackingNumber".equalsIgnoreCase(action.action)){
							it.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_update_tracking_title));
						} else if("cancel".equalsIgnoreCase(action.action)){
							it.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_cancel_title));
						}
						it.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
						activity.hideProgress();
						activity.startActivityForResult(it, 1023);
					} else {
						// The address link is read from the top-level response data, not from
						// `model`; `optString` gives "" when the key is missing.
						String addressUrl = api_data.optString("jumpAddress");
						activity.hideProgress();
						activity.showSetAddressDialog(addressUrl);
					}
				} else {
					// A missing model goes through the error callback below, so progress is hidden
					// and an error is shown.
					onResponseError("", "数据为空", null);
				}
			}

			@Override
			public void onResponseError(String ret_type, String ret_code, JSONObject api_data) {
				activity.hideProgress();
				activity.onLoadDataError(ret_code);
			}
		});
	}

	/**
	 * Never returns null. Walks packages then items in order and keeps items with `supportCancel`,
	 * as decimal strings. It returns an empty list when there are no packages.
	 */
	public final List<String> getCancelItemIds(){
		List<String> cancelItemIds = new ArrayList<>();
		if(!hasOrderPackages()){
			return cancelItemIds;
		}
		for(OrderDetailModel.OrderPackage orderPackage : activity.detailModel.orderPackages){
			for(OrderDetailModel.Item item : orderPackage.items){
				if(item.supportCancel){
					cancelItemIds.add(String.valueOf(item.orderItemID));
				}
			}
		}
		return cancelItemIds;
	}

	/**
	 * True only when `detailModel` exists and has at least one package.
	 */
	public final boolean hasOrderPackages(){
		return activity.detailModel != null && activity.detailModel.orderPackages != null && !activity.detailModel.orderPackages.isEmpty();
	}

	/**
	 * Same extras as `startRts`, plus the cancel title; `nextAction` becomes "" if absent, and the
	 * full server model is passed on.
	 */
	public final void forwardCancelRts(JSONObject model){
		Intent it = new Intent(activity, OrderDetailRtsActivity.class);
		it.putExtra("orderId", activity.orderId);
		it.putExtra("tab", activity.orderTabKey);
		it.putExtra("order_next_action", model.optString("nextAction"));
		it.putExtra("order_result_json", model.toString());
		it.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_cancel_title));
		it.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
		activity.startActivityForResult(it, 1023);
	}

	/**
	 * Same flow as `validateCancel`, but for items with `supportUpdateTrackingNumber` and the
	 * tracking endpoint. No progress is shown, and nothing is sent when the list is empty.
	 */
	public final void validateTrackingRts(final OrderDetailModel.Actions action){
		List<String> updateTrackingItemIds = getUpdateTrackingItemIds();
		if(updateTrackingItemIds != null && !updateTrackingItemIds.isEmpty()){
			HashMap<String, String> params = new HashMap<>();
			params.put("orderId", activity.orderId);
			params.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
			params.put("action", action.action);
			params.put("orderItemIds", JSON.toJSON(updateTrackingItemIds).toString());
			NetUtil.requestMtop("mtop.lazada.lsms.order.tracking.validate.rts", params, new AbsMtopListener() {
				@Override
				public void onResponseSuccess(String retType, String retCode, JSONObject data) {
					JSONObject model = data.optJSONObject("model");
					if(model != null && model.optBoolean("success", false)){
						startRts(model);
					} else {
						activity.onLoadDataError();
					}
				}

				@Override
				public void onResponseError(String retType, String retCode, JSONObject data) {
					activity.onLoadDataError(retCode);
				}
			});
		}
	}

	/**
	 * Opens the ready-to-ship screen with the validated server model and no title extra.
	 */
	public final void startRts(JSONObject model){
		Intent it = new Intent(activity, OrderDetailRtsActivity.class);
		it.putExtra("orderId", activity.orderId);
		it.putExtra("tab", activity.orderTabKey);
		it.putExtra("order_next_action", model.optString("nextAction"));
		it.putExtra("order_result_json", model.toString());
		it.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
		activity.startActivityForResult(it, 1023);
	}

	/**
	 * Collects items flagged `supportRTS`, with the same order and empty-list rules as
	 * `getCancelItemIds`.
	 */
	public final List<String> getRtsItemIds(){
		List<String> rtsItemIds = new ArrayList<>();
		if(!hasOrderPackages()){
			return rtsItemIds;
		}
		for(OrderDetailModel.OrderPackage orderPackage : activity.detailModel.orderPackages){
			for(OrderDetailModel.Item item : orderPackage.items){
				if(item.supportRTS){
					rtsItemIds.add(String.valueOf(item.orderItemID));
				}
			}
		}
		return rtsItemIds;
	}

	/**
	 * Collects items flagged `supportUpdateTrackingNumber`, with the same rules as the other
	 * collectors.
	 */
	public final List<String> getUpdateTrackingItemIds(){
		List<String> updateTrackingNumberItemIds = new ArrayList<>();
		if(!hasOrderPackages()){
			return updateTrackingNumberItemIds;
		}
		for(OrderDetailModel.OrderPackage orderPackage : activity.detailModel.orderPackages){
			for(OrderDetailModel.Item item : orderPackage.items){
				if(item.supportUpdateTrackingNumber){
					updateTrackingNumberItemIds.add(String.valueOf(item.orderItemID));
				}
			}
		}
		return updateTrackingNumberItemIds;
	}
}
