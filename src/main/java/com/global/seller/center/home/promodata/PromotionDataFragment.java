package com.global.seller.center.home.promodata;

import androidx.fragment.app.Fragment;

/**
 * The promotion data page; activityId names the promotion its GMV chart asks about.
 */
public class PromotionDataFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives the fragment.
     */
    public static String activityId;
}
