/*
 * steelorm-mapped row of the ORDER_LIST table, keyed by userIdTabKey and holding order data as a
 * string; WHERE_USERID is the parameterized selection on that key column.
 */
package com.sc.lazada.order.list;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(value = "ORDER_LIST")
public class OrderListDbEntity implements Serializable {
    public static final long serialVersionUID = 8653312941931719389L;

    public static final String TABLE_NAME = "ORDER_LIST";

    public static final String WHERE_USERID = Columns.USER_ID_TAB_KEY + "=?";

    public interface Columns {
        String ORDER_DATA = "ORDER_DATA";
        String USER_ID_TAB_KEY = "USER_ID_TAB_KEY";
    }

    @Column(value = "order_data", primaryKey = false, unique = false)
    public String orderData;

    @Column(value = "user_id_tab_key", primaryKey = true, unique = false)
    public String userIdTabKey;

    public String getOrderData() {
        return orderData;
    }

    public String getUserIdTabKey() {
        return userIdTabKey;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public void setUserIdTabKey(String userIdTabKey) {
        this.userIdTabKey = userIdTabKey;
    }

}
