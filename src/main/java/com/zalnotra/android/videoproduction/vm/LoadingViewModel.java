/*
 * Holds the loading status code and loading text as LiveData that UI observers can watch.
 */
package com.zalnotra.android.videoproduction.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoadingViewModel extends ViewModel {
    public MutableLiveData<Integer> loadingStatus = new MutableLiveData<>();

    public MutableLiveData<String> loadingText = new MutableLiveData<>();

    public LoadingViewModel() {
    }

    public int getLoadingStatus() {
        return loadingStatus.getValue();
    }

    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    /**
     * LiveData.setValue must be called on the main thread; a background caller would need
     * postValue.
     */
    public void updateLoadingTextViewModel(String text) {
        loadingText.setValue(text);
    }

    public void updateLoadingViewModel(int loadingStatus) {
        this.loadingStatus.setValue(loadingStatus);
    }
}
