/*
 * Inflates the chameleon base layout as this fragment's view and passes it through initView before
 * returning it.
 */
package com.global.seller.center.order.v2.chameleon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.sc.lazada.R;

public class ChameleonBaseFragment extends AbsBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_chameleon_base, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

    }


}
