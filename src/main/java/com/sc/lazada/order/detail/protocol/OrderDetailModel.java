/*
 * Field-only model of an order detail response, with nested types for actions, packages, items and
 * print data. It is not Serializable; the presenter passes it between screens as a fastjson
 * string.
 */
package com.sc.lazada.order.detail.protocol;

import java.util.List;

public class OrderDetailModel {
	public List<InfoGroup> headerData;
	public List<Item> orderItems;
	public List<InfoGroup> infoGroups;
	public long orderID;
	public PrintOperations printOperations;
	public long buyerId;
	public String title;
	public Actions actions;
	public List<OrderPackage> orderPackages;
	public String printWarning;

	/**
	 * Action tree: `action` holds the key that the presenter compares without case, and
	 * `subActions` nest the same type.
	 */
	public static class Actions{
		public List<Actions> subActions;
		public String text;
		public String action;
		public String tag;
		public boolean highlight;
		public boolean suspension;
	}

	/**
	 * One shipment package; the presenter walks its `items` to pick out IDs by support flag.
	 */
	public static class OrderPackage {
		public String packageID;
		public List<Item> items;
		public List<ItemInfo> packageInfos;
		public String title;
		public String shippingDetailUrl;

	}

	/**
	 * Per-item data whose `support*` flags decide which item IDs each action sends.
	 */
	public static class Item {
		public List<ItemInfo> itemInfos;
		public List<ItemInfo> statusList;
		public boolean supportCancel;
		public boolean supportDelivered;
		public boolean supportFailedDelivered;
		public boolean supportRTS;
		public boolean supportPrintInvoice;
		public boolean supportPrintCarrierManifest;
		public boolean supportPrintChecklist;
		public boolean supportPrintShippingLabel;
		public String picURL;
		public String itemName;
		public long orderItemID;
		public boolean supportUpdateTrackingNumber;
		public boolean fbl;
		public ItemInfo status;
		public String shipType;

		/**
		 * The fully qualified name is needed because this nested class shadows the protocol
		 * `Item`. Fields are copied by reference, with `picURL` going to `picUrl` and
		 * `orderItemID` to `orderItemId`. The support flags and `fbl` are not carried over.
		 */
		public com.sc.lazada.order.detail.protocol.Item toCommonItem(){
			com.sc.lazada.order.detail.protocol.Item item = new com.sc.lazada.order.detail.protocol.Item();
			item.picUrl = picURL;
			item.itemName = itemName;
			item.status = status;
			item.itemInfos = itemInfos;
			item.orderItemId = orderItemID;
			item.statusList = statusList;
			item.shipType = shipType;
			return item;
		}
	}

	/**
	 * 打印结果表格中用于渲染的数据
	 */
	public static class Packages{
		public String shipmentProviderName;
		public List<PackagesInfo> packagesInfoForRender;
	}

	/**
	 * Per-package row for the print result table, with flags marking which of tracking id, invoice
	 * number and provider are present.
	 */
	public static class PackagesInfo{
		public List<String> items;
		public String packageId;
		public List<ItemInfo> packageInfos;
		public boolean hasInvoiceNumber;
		public boolean hasTrackingId;
		public boolean hasShipmentProvider;
		public String trackingId;
		public String invoiceNumber;
		public String title;
	}

	public static class PrintOperations {
		public List<SubAction> subActions;//跳转的二的子action
		public boolean highlight; //高亮显示
		public boolean suspension;//吸底标示
	}

	public static class SubAction {
		public String text;//显示的标签
		public String action;//跳转的链接地址
		public boolean highlight; //高亮显示
		public boolean suspension;//吸底标示
		public List<SubAction> subActions;//跳转的二的子action
		public Params params;
	}

	/**
	 * Separate from the top-level protocol `Params` class; it carries only the print type.
	 */
	public static class Params{
		public String printType;
	}
}
