/*
 * Holds one integer LiveData that any component sharing this ViewModel can post to and observe.
 */
package com.zalnotra.android.videoproduction.features.connector.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DLCContentViewModel extends ViewModel {
    private final MutableLiveData<Integer> type = new MutableLiveData<Integer>();


    public MutableLiveData<Integer> getTypeData() {
        return type;
    }

}
