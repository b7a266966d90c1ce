/*
 * Callbacks the adapter uses after server updates: refreshing the fragment that shows an edited
 * order and reporting an activation change.
 */
package com.global.seller.center.business.freeshipping.freeshipping;

import androidx.fragment.app.Fragment;

import core.seller.app.base.business.freeshipping.model.FreeShippingOrder;

public interface IContracts {

  void updateAllFragment();

  void updateCurrentFragment(FreeShippingOrder shippingOrder);

  void updateActiveStatus(FreeShippingOrder shippingOrder);

  void setCurrentFragment(Fragment current);
}
