/*
 * Carries edit results from EditConnector to observers. hasSeek becomes true after a timeline
 * seek. useFlag is true for save and false for cancel. coverBmpModel carries the picked cover
 * bitmap and its strip index.
 */
package com.zalnotra.android.videoproduction.features.connector.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalnotra.android.videoproduction.model.CoverModel;

public class EditConnectViewModel extends ViewModel {
    MutableLiveData<Boolean> hasSeek = new MutableLiveData<>();
    MutableLiveData<Boolean> useFlag = new MutableLiveData<>();
    MutableLiveData<CoverModel> coverBmpModel = new MutableLiveData<>();

    public MutableLiveData<CoverModel> getCoverModel() {
        return coverBmpModel;
    }

    public MutableLiveData<Boolean> getHasSeek() {
        return hasSeek;
    }

    public MutableLiveData<Boolean> getUseFlag() {
        return useFlag;
    }
}
