package com.zalnotra.msg.ui.view.viewwraper;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotra.android.uikit.view.image.TUrlImageView;

/**
 * The chat screens' image view that loads a url over a placeholder.
 */
public class MessageUrlImageView extends TUrlImageView {

    /**
     * Adds no behaviour of its own. The two constructors let it be made in code and inflated from
     * XML.
     */
    public MessageUrlImageView(Context context) {
        super(context);
    }

    public MessageUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
