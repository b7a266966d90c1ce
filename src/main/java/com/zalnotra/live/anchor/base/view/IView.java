/*
 * Minimal view contract: each view given to a presenter must supply a Context.
 */
package com.zalnotra.live.anchor.base.view;

import android.content.Context;

public interface IView {
    Context getContext();
}
