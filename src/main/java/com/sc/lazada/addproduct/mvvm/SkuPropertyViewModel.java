package com.sc.lazada.addproduct.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.SkuItem;

/**
 * The SKU property section's state: the property the seller last tapped, which the editor page observes to
 * open that property's editor, and the SKU whose "more" (special price) the seller last tapped.
 */
public class SkuPropertyViewModel extends ViewModel {

    public final MutableLiveData<PropertyMember> clickedMember = new MutableLiveData<>();

    public final MutableLiveData<SkuItem> moreClickedSku = new MutableLiveData<>();

    public void onMemberClicked(PropertyMember member) {
        // setValue must run on the main thread. Observers get the member even when the same one is
        // tapped again.
        clickedMember.setValue(member);
    }

    public void onSkuMoreClicked(SkuItem skuItem) {
        // The same main-thread rule applies; every tap reaches active observers.
        moreClickedSku.setValue(skuItem);
    }
}
