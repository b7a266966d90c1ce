/*
 * Wraps one inflated item view and caches child lookups by id, so rebinding the same holder calls
 * findViewById once per id. Each setter resolves its view through findView, applies one property
 * and returns this so calls can be chained. The root view's tag holds the holder, which is how
 * obtain recovers it from an existing view. Setters that check for null skip ids missing from the
 * layout, while those that use the view directly throw NullPointerException for such ids.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.lib.app.base.image.load.util.ImageLoadHelper;

/**
 * Recycler通用ViewHolder封装
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View rootView;
    public SparseArray<View> views;
    /**
     * BaseRecyclerAdapter sets this on each bind, so after an item moves without a rebind it can
     * differ from getAdapterPosition.
     */
    public int position;
    /**
     * Holds the layout resource id the holder was inflated from, not RecyclerView's view type.
     */
    public int viewType;

    public RecyclerViewHolder(Context context, View view, int layoutId, int position) {
        super(view);
        this.context = context;
        rootView = view;
        this.position = position;
        viewType = layoutId;
        views = new SparseArray<>();
        // obtain reads this tag back to reuse the holder, so the root's plain tag must not be
        // replaced.
        rootView.setTag(this);
    }

    public int getItemPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Alias of setPosition, just as getItemView, getView and getConvertView all return rootView.
     */
    public void setItemPosition(int position) { setPosition(position); }

    public View getItemView() { return rootView; }

    public View getView() { return rootView; }

    public View getConvertView() { return rootView; }

    public View getView(int viewId) { return findView(viewId); }

    public int getViewType() {
        return viewType;
    }

    public static RecyclerViewHolder createViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) { return obtain(context, convertView, parent, layoutId, position); }

    public static RecyclerViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        RecyclerViewHolder holder;
        // A null convertView inflates a new item view with attachToRoot false, leaving
        // RecyclerView to attach it.
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new RecyclerViewHolder(context, itemView, layoutId, position);
        } else {
            // A non-null convertView must be a root made by this class or the cast fails; on reuse
            // only the position changes.
            holder = (RecyclerViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }


    /**
     * 提供一些常用的操作，一步设置属性
     */
    public RecyclerViewHolder setText(int viewId, String txt) {
        TextView tv = findView(viewId);
        if (tv != null) tv.setText(txt);
        return this;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence txt) {
        TextView tv = findView(viewId);
        if (tv != null) tv.setText(txt);
        return this;
    }

    public RecyclerViewHolder setSpannableText(int viewId, SpannableString txt) {
        TextView tv = findView(viewId);
        if (tv != null) tv.setText(txt);
        return this;
    }

    public RecyclerViewHolder setTextRes(int viewId, int txtRes) {
        TextView tv = findView(viewId);
        if (tv != null) tv.setText(txtRes);
        return this;
    }


    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = findView(viewId);
        if (iv != null) iv.setImageResource(resId);
        return this;
    }



    public RecyclerViewHolder setImageUrl(int viewId, String imageUrl) {
        setImageUrl(viewId, imageUrl, 1f);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String imageUrl, float dynamicRatio) {
        // Loading is delegated to ImageLoadHelper, and the overloads without a ratio pass 1f.
        ImageLoadHelper.loadImage((ImageView) findView(viewId), imageUrl, dynamicRatio);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String imageUrl, int defaultImageResId) {
        setImageUrl(viewId, imageUrl, defaultImageResId, 1f);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String imageUrl, int defaultImageResId, float dynamicRatio) {
        ImageLoadHelper.loadImage((ImageView) findView(viewId), imageUrl, defaultImageResId, defaultImageResId, dynamicRatio);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String imageUrl, int width, int height) {
        ImageLoadHelper.loadImage((ImageView) findView(viewId), imageUrl, width, height);
        return this;
    }

    public RecyclerViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView iv = findView(viewId);
        // There is no null check here, unlike setImageResource, so viewId must exist in the
        // layout.
        iv.setImageBitmap(bm);
        return this;
    }

    public RecyclerViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView iv = findView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    public RecyclerViewHolder setBackgroundColor2(int viewId, int color) {
        View v = findView(viewId);
        v.setBackgroundColor(color);
        return this;
    }

    public RecyclerViewHolder setStrokeColor(int viewId, int color, int strokeWidth) {
        View view = findView(viewId);
        Drawable drawable = view.getBackground();
        // Only a GradientDrawable background takes the stroke; any other background, or none, is
        // left as it is.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(strokeWidth, color);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int colorRes) {
        View v = findView(viewId);
        v.setBackgroundResource(colorRes);
        return this;
    }

    public RecyclerViewHolder setTextColor3(int viewId, int color) {
        TextView tv = findView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = findView(viewId);
        // colorRes is a resource id resolved through the holder's context, whereas setTextColor3
        // takes an already resolved color.
        tv.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public RecyclerViewHolder setAlpha2(int viewId, float value) {
        View v = findView(viewId);
        v.setAlpha(value);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View v = findView(viewId);
        // Hidden views use GONE, so they give up their space rather than staying blank.
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView tv = findView(viewId);
        tv.setTypeface(typeface);
        // The OR keeps the existing paint flags and adds subpixel text positioning.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public RecyclerViewHolder setCompoundDrawablesRes(int viewId, int resIdLeft, int resIdTop, int resIdRight, int resIdBottom) {
        TextView tv = findView(viewId);
        tv.setCompoundDrawablesWithIntrinsicBounds(resIdLeft, resIdTop, resIdRight,
            resIdBottom);
        return this;
    }

    public RecyclerViewHolder setCompoundDrawables2(int viewId, Drawable drawableLeft,
                                                    Drawable drawableTop, Drawable drawableRight,
                                                    Drawable drawableBottom) {
        TextView tv = findView(viewId);
        tv.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        return this;
    }

    public RecyclerViewHolder setCompoundDrawablesWithIntrinsicBounds2(int viewId,
                                                                       Drawable drawableLeft,
                                                                       Drawable drawableTop, Drawable drawableRight,
                                                                       Drawable drawableBottom) {
        TextView tv = findView(viewId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight,
            drawableBottom);
        return this;
    }

    public RecyclerViewHolder setSelected2(int viewId, boolean selected) {
        View v = findView(viewId);
        v.setSelected(selected);
        return this;
    }

    public RecyclerViewHolder setChecked2(int viewId, boolean checked) {
        View v = findView(viewId);
        ((Checkable) v).setChecked(checked);
        return this;
    }

    public RecyclerViewHolder setMargins(int viewId, int leftpx, int toppx, int rightpx, int bottompx) {
        View v = findView(viewId);
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(leftpx, toppx, rightpx, bottompx);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        v.setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View v = findView(viewId);
        v.setOnLongClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setTag(int viewId, Object tag) {
        View v = findView(viewId);
        // If viewId resolves to the root view itself, this replaces the holder stored in its tag,
        // and a later obtain on that view fails its cast.
        v.setTag(tag);
        return this;
    }

    public RecyclerViewHolder setTag2(int viewId, int key, Object tag) {
        View v = findView(viewId);
        // Android requires key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        v.setTag(key, tag);
        return this;
    }


    public <T extends View> T findView(int viewId) {
        // Misses are searched under rootView and cached; a missing id caches null, which reads
        // back as a miss, so the search repeats on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type comes from the assignment at the call site, so a wrong view
        // type fails there with ClassCastException.
        return (T) view;
    }
}
