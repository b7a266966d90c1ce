package com.zalnotra.android.weex;

import androidx.fragment.app.Fragment;

/**
 * Base of the web containers' fragments.
 */
public class LazBaseMonitorFragment extends Fragment {
}
