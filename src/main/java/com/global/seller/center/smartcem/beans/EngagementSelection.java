/*
 * Serializable wrapper holding a list of SelectionBean entries in its model field.
 */
package com.global.seller.center.smartcem.beans;

import java.io.Serializable;
import java.util.List;

public class EngagementSelection implements Serializable {
    public List<SelectionBean> model;
}
