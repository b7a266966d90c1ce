/*
 * Serializable action entry with a free-form value and nested sub-actions of the same type.
 */
package com.sc.lazada.order.detail.protocol;

import java.io.Serializable;
import java.util.List;

public class ItemActions implements Serializable{
	public String text;//显示的标签
	public String tag;//fail 置灰
	public String actionType;//跳转的链接地址
	public Object value;//扩展字段
	public List<ItemActions> subActions;
}
