// Stand-in for the maker's uikit TUrlImageView (outside code): an image view of the maker's uikit
// that loads its URL through the image-loader stand-in, so local images show and a network URL keeps the
// placeholder.
package com.zalnotra.android.uikit.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.zalnotra.android.uikit.view.TImageView;

public class TUrlImageView extends TImageView {
    private String imageUrl;
    private int placeHoldResId;
    private Drawable placeHoldForeground;
    private int errorResId;
    private PhenixTicket ticket;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (ticket != null) {
            ticket.cancel();
        }
        if (TextUtils.isEmpty(url)) {
            if (placeHoldResId != 0) {
                setImageResource(placeHoldResId);
            } else {
                setImageDrawable(placeHoldForeground);
            }
            return;
        }
        PhenixCreator creator = Phenix.instance().load(url).error(errorResId);
        if (placeHoldForeground != null) {
            creator.placeholder(placeHoldForeground);
        } else {
            creator.placeholder(placeHoldResId);
        }
        ticket = creator.into(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
        if (getDrawable() == null && resId != 0) {
            setImageResource(resId);
        }
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldForeground = drawable;
        if (getDrawable() == null) {
            setImageDrawable(drawable);
        }
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /** Each load here makes its own drawable, so there is none to release on detach. */
    public void setAutoRelease(boolean autoRelease) {
    }
}
