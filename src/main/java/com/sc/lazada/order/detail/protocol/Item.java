/*
 * Serializable common item shape. `OrderDetailModel.Item.toCommonItem` fills its picture, name,
 * status, infos, id, status list and ship type, and leaves the other fields null.
 */
package com.sc.lazada.order.detail.protocol;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable{
	public List<ItemActions> itemHistories;
	public ItemInfo status;
	public String picUrl;
	public String itemName;
	public ItemActions itemActions;
	public List<ItemInfo> itemInfos;
	public List<ItemInfo> statusList;
	public long orderItemId;
	public long reverseOrderItemId;
	public String orderType;
	public String shipType;
	public List<ItemInfo> itemDetailInfos;
	public Object logisticsInfo;
}
