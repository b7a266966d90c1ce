/*
 * Serializable page of SelectionBean entries, together with a hasNext flag.
 */
package com.global.seller.center.smartcem.beans;

import java.io.Serializable;
import java.util.List;

public class OverviewList implements Serializable
{
    public List<SelectionBean> data;
    public boolean hasNext;
}
