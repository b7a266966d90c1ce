/*
 * Base view contract; a view only has to supply a Context.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

import android.content.Context;

public interface IView {

    Context getContext();
}
