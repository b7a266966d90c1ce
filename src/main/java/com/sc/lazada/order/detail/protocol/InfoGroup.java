/*
 * Serializable group of rows with a title, optional right tag and expand flag.
 */
package com.sc.lazada.order.detail.protocol;

import java.io.Serializable;
import java.util.List;

public class InfoGroup implements Serializable{
	public List<ItemInfo> rows;
	public ItemInfo rightTag;
	public String title;
	public boolean expand;
}
