/*
 * Binds news items to list rows. Each row shows its title either over a cover image or alone, a
 * brief text, up to three tags that fit a width limit, and view, share and like counts shortened
 * with a "k" suffix. Rows are recycled through a ViewHolder kept in the view's tag. updateDataList
 * either replaces the list or appends to it, then redraws.
 */
package com.sc.lazada.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.framework.base.lib.middleware.core.util.DisplayUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.sc.lazada.R;
import com.sc.lazada.news.model.NewsItemContentBean;

import java.util.ArrayList;

/**
 * 新闻列表适配器
 */
public class NewsItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NewsItemContentBean> mDataList = new ArrayList<>();
    /**
     * Shared field that only ever holds the holder of the row currently being bound in getView.
     */
    private ViewHolder viewHolder = null;

    public NewsItemAdapter(Context context) {
        mContext = context;
    }

    public void updateDataList(ArrayList<NewsItemContentBean> dataList, boolean isRefresh){
        // A refresh replaces the whole list, while a load-more call appends; a null list throws in
        // addAll.
        if (isRefresh) mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is refreshed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, so attributes on the layout root that need a
            // parent are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.lyt_news_item_content, null);
            viewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.root);
            viewHolder.coverContainer = (RelativeLayout) view.findViewById(R.id.layout_cover_container);
            viewHolder.coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            viewHolder.coverDefault = view.findViewById(R.id.cover_default);
            viewHolder.coverTitleMask = view.findViewById(R.id.cover_title_mask);
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.noCoverTitleText = (TextView) view.findViewById(R.id.tv_no_cover_title);
            viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tag1Text = (TextView) view.findViewById(R.id.btn_tag_1);
            viewHolder.tag2Text = (TextView) view.findViewById(R.id.btn_tag_2);
            viewHolder.tag3Text = (TextView) view.findViewById(R.id.btn_tag_3);
            viewHolder.likeNumText = (TextView) view.findViewById(R.id.tv_like_num);
            viewHolder.shareNumText = (TextView) view.findViewById(R.id.tv_share_num);
            viewHolder.viewNumText = (TextView) view.findViewById(R.id.tv_view_num);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only items with a non-empty id are bound; for other items the view is returned as it
        // stands.
        if (!TextUtils.isEmpty(mDataList.get(position).getId())) {

            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setVisibility(View.VISIBLE);

            // if news has a cover
            if (!TextUtils.isEmpty(mDataList.get(position).getBriefPic())) {
                viewHolder.coverContainer.setVisibility(View.VISIBLE);
                // The cover container, mask and overlay title are all made visible here because a
                // recycled row may have had them hidden.
                ImageLoader.load(viewHolder.coverImage,  mDataList.get(position).getBriefPic(), 1.0f);
                viewHolder.coverTitleMask.setVisibility(View.VISIBLE);
                viewHolder.noCoverTitleText.setVisibility(View.GONE);
                viewHolder.titleText.setText(mDataList.get(position).getTitle());
            } else {
                viewHolder.coverContainer.setVisibility(View.GONE);
                // The no-cover title is hidden in the cover branch, so a recycled row shows only
                // one title.
                viewHolder.noCoverTitleText.setVisibility(View.VISIBLE);
                viewHolder.noCoverTitleText.setText(mDataList.get(position).getTitle());

            }

            // Every text and visibility set below must be written for each row, since recycled
            // views keep the values of the previous item.
            viewHolder.contentText.setText(mDataList.get(position).getBriefContent());

            // show tags details
            if (mDataList.get(position).getTags() != null && mDataList.get(position).getTags().length > 0) {
                for (int i = 0; i < mDataList.get(position).getTags().length; i++) {
                    if (i == 0) {
                        viewHolder.tag1Text.setVisibility(View.VISIBLE);
                        viewHolder.tag2Text.setVisibility(View.GONE);
                        viewHolder.tag3Text.setVisibility(View.GONE);
                        viewHolder.tag1Text.setText(mDataList.get(position).getTags()[0]);
                    } else if (i == 1 && !TextUtils.isEmpty(mDataList.get(position).getTags()[1])) {
                        // Only the text width is measured, not padding, and a break ends the loop
                        // so no later tag can be shown.
                        if(viewHolder.tag1Text.getPaint().measureText(mDataList.get(position).getTags()[0])+viewHolder.tag1Text.getPaint().measureText(mDataList.get(position).getTags()[1]) > DisplayUtils.dpToPx(150)){
                            break;
                        }

                        viewHolder.tag2Text.setVisibility(View.VISIBLE);
                        viewHolder.tag3Text.setVisibility(View.GONE);
                        viewHolder.tag2Text.setText(mDataList.get(position).getTags()[1]);
                    } else if (i == 2 && !TextUtils.isEmpty(mDataList.get(position).getTags()[2])) {
                        if(viewHolder.tag1Text.getPaint().measureText(mDataList.get(position).getTags()[0])+viewHolder.tag1Text.getPaint().measureText(mDataList.get(position).getTags()[1])+viewHolder.tag1Text.getPaint().measureText(mDataList.get(position).getTags()[2]) > DisplayUtils.dpToPx(150)){
                            break;
                        }

                        viewHolder.tag3Text.setVisibility(View.VISIBLE);
                        viewHolder.tag3Text.setText(mDataList.get(position).getTags()[2]);
                        viewHolder.tag3Text.setTag(position);

                    }
                }
            } else {
                viewHolder.tag1Text.setVisibility(View.GONE);
                viewHolder.tag2Text.setVisibility(View.GONE);
                viewHolder.tag3Text.setVisibility(View.GONE);
            }

            // show nums
            viewHolder.viewNumText.setText(formatNum(mDataList.get(position).getViewNum()));
            // Counts arrive as strings and must parse as longs, otherwise formatNum throws.
            viewHolder.shareNumText.setText(formatNum(mDataList.get(position).getShareNum()));
            viewHolder.likeNumText.setText(formatNum(mDataList.get(position).getLikeNum()));

        }
        
        return view;
    }


    /**
     * Values below 1000 print as-is. From 1000 upward the value is divided by 1000 as a float and
     * printed with one decimal plus "k", e.g. 1234 gives "1.2k" and 15600 gives "15.6k".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    private String formatNum(String str) {
        long num = Long.parseLong(str);
        String result = "";

        if (num >= 1000) {
            result = String.format("%.1f", num / 1000.0f) + "k";
        } else {
            result = "" + num;
        }

        return result;
    }

    /**
     * Non-static inner class caching a row's child views so binding does not search the view tree
     * each time.
     */
    public class ViewHolder {
        public LinearLayout rootLayout;
        public RelativeLayout coverContainer;
        public ImageView coverImage;
        public View coverDefault;
        public View coverTitleMask;
        public TextView titleText;
        public TextView noCoverTitleText;
        public TextView contentText;
        public TextView tag1Text;
        public TextView tag2Text;
        public TextView tag3Text;
        public TextView likeNumText;
        public TextView shareNumText;
        public TextView viewNumText;
    }
}
