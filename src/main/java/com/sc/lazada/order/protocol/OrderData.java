/*
 * Paged response that wraps a Model; pageEnd defaults to true until the data clears it.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

public class OrderData implements Serializable {

    public String attachInfo;

    public Context context;

    public Model model;

    public boolean pageEnd= true;

    public long totalPage;
}
