/*
 * Empty type; `StatusOperation` holds one as its `params` field.
 */
package com.sc.lazada.order.detail.protocol;

public class Params {
}
