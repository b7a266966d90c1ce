/*
 * A pager page that first takes its item and position through setData, then builds its picture in
 * initView from the item's "picUrl". It also hands taps on the whole page to a click listener. The
 * order matters: initView reads the item that setData stored.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.uikit.view.image.TUrlImageView;

/**
 * One page of the image pager: the item's picture (its "picUrl") through the app's image loader,
 * fitted to the page.
 */
public class PageViewItemLayout extends FrameLayout {
    public String pageName;
    public JSONObject item;
    public int position;
    public int count;
    public String type;
    public TUrlImageView imageView;
    public View.OnClickListener itemClickListener;
    public TranslationListener translationListener;

    public PageViewItemLayout(Context context) {
        super(context);
    }

    /**
     * Only stores the values; the extra argument is ignored and nothing is drawn until initView
     * runs.
     */
    public void setData(String pageName, JSONObject item, int position, int count, String type, Object extra) {
        this.pageName = pageName;
        this.item = item;
        this.position = position;
        this.count = count;
        this.type = type;
    }

    /**
     * Needs setData first: with a null item, getString throws. Each call adds another image view
     * on top of the earlier one.
     */
    public void initView() {
        imageView = new TUrlImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setImageUrl(item.getString("picUrl"));
    }

    /**
     * The listener is set on the page itself, so a tap anywhere on it counts, not only on the
     * picture.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        setOnClickListener(listener);
    }

    public void setTranslationListener(TranslationListener listener) {
        translationListener = listener;
    }

    /**
     * The page is its own view.
     */
    public View getView() {
        return this;
    }

    /** Told when the page's picture is moved. */
    public interface TranslationListener {
    }
}
