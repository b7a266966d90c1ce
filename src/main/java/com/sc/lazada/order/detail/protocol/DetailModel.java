/*
 * Serializable holder for a detail screen: title, items, info groups, status operations, reverse
 * order id and item details.
 */
package com.sc.lazada.order.detail.protocol;

import java.io.Serializable;
import java.util.List;

public class DetailModel implements Serializable{
	public String title;
	public List<Item> items;
	public List<InfoGroup> infoGroups;
	public List<StatusOperation> statusOperations;
	public long reverseOrderId;
	public String itemDetails;
}
