package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单列表排序项
 */
public class TableSort implements Serializable {
}
