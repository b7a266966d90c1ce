package com.zalnotra.live.anchor.view.widget;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the live screens' dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
