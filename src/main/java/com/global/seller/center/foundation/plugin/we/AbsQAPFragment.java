/*
 * Abstract Fragment base that declares no members; subclasses supply everything.
 */
package com.global.seller.center.foundation.plugin.we;

import androidx.fragment.app.Fragment;

public abstract class AbsQAPFragment extends Fragment {

}
