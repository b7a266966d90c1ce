package com.global.seller.center.order.v2.bean;

import java.io.Serializable;

/**
 * One item line of a package or order in the second order generation's data.
 */
public class Sku implements Serializable {
}
