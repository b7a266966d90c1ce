package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单列表请求上下文
 */
public class Context implements Serializable {
}
