/*
 * Binds a list of FeedItemBean objects to the rows of a ListView. Each row is drawn either as a
 * voucher card (feed type 4) or as a news card with an image (type 1), along with short view,
 * like, share and comment counts. getView reuses recycled rows through a ViewHolder kept as the
 * row tag. Its menu button opens a bottom dialog that lists apps able to share plain text, fetches
 * a tracked link for the item and offers deletion. Deletion takes two steps: confirming stores the
 * feed id in willDeleteItem and hands it to DeleteItemCallback, and the owner later calls
 * notifyDeleteItem with the outcome, which drops matching items and clears the pending id.
 */
package com.global.seller.center.business.feed.feedmain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.feedmain.beans.FeedItemBean;
import com.global.seller.center.business.feed.feedmain.share.ShareItemsAdapter;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import com.global.seller.center.middleware.image.loader.ImageLoader;

public class FeedMainAdapter extends BaseAdapter {

    /**
     * Backing list for getCount, getItem and getView. It is created empty in the constructor,
     * never replaced, and changed only by updateDataList and notifyDeleteItem.
     */
    private ArrayList<FeedItemBean> arrayList;
    /**
     * Holder of the row being bound right now. getView overwrites it on every call, so it only
     * holds meaning during a single getView call.
     */
    private ViewHolder viewHolder = null;
    Context context;
    DeleteItemCallback deleteItemCallback;

    /**
     * Feed id waiting for a delete result, or -1 when none is pending. Only one id is held, so
     * confirming a second delete before notifyDeleteItem runs replaces the first.
     */
    int willDeleteItem = -1;


    public FeedMainAdapter(Context context) {
        this.context = context;
        arrayList = new ArrayList<>();
    }


    /**
     * Shortens a count for display. Below 1000 the integer is printed as is; from 1000 up it is
     * divided by 1000 and shown with one decimal and a k suffix. For example, 999 gives "999",
     * 1500 gives "1.5k" and 1999 rounds to "2.0k". The decimal separator follows the default
     * locale used by String.format.
     */
    private String formatNum(int num) {
        String value = "";
        if (num >= 1000) {
            value = String.format("%.1f", (float) num / 1000f) + "k";
        } else {
            value = num + "";
        }
        return value;
    }

    /**
     * Picks the title and description for the app language, trying Thai, Vietnamese and Indonesian
     * in that order and falling back to English when the language has no entry. getFeedDesc() must
     * be non-null. If the English entry is also null, both text views keep their current text,
     * which on a recycled row is the previous item's text.
     */
    private void setContent(FeedItemBean feedItemBean, TextView titleTv, TextView descTv) {
        if (LocaleHelper.getLanguage().equals("th") && feedItemBean.getFeedDesc().getTh() != null) {
            titleTv.setText(feedItemBean.getFeedDesc().getTh().getTitle());
            descTv.setText(feedItemBean.getFeedDesc().getTh().getDesc());
        } else if (LocaleHelper.getLanguage().equals("vi") && feedItemBean.getFeedDesc().getVi() != null) {
            titleTv.setText(feedItemBean.getFeedDesc().getVi().getTitle());
            descTv.setText(feedItemBean.getFeedDesc().getVi().getDesc());
        } else if (LocaleHelper.getLanguage().equals("id") && feedItemBean.getFeedDesc().getId() != null) {
            titleTv.setText(feedItemBean.getFeedDesc().getId().getTitle());
            descTv.setText(feedItemBean.getFeedDesc().getId().getDesc());
        } else {
            if (feedItemBean.getFeedDesc().getEn() != null) {
                titleTv.setText(feedItemBean.getFeedDesc().getEn().getTitle());
                descTv.setText(feedItemBean.getFeedDesc().getEn().getDesc());
            }
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids shift whenever items are removed or the
        // list is replaced.
        return i;
    }

    /**
     * Inflates and binds a row, or reuses convertView and its tagged holder. Only types 4 and 1
     * set the two layouts' visibility and their texts; for any other type those views keep the
     * state of the recycled row. The publish time, the four counts and the menu listener are set
     * on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedItemBean bean;
        // A new row looks its views up once. The holder is stored as the tag so that later reuse
        // can skip findViewById.
        if (convertView == null) {
            this.viewHolder = new FeedMainAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed, null);
            ViewHolder.setCommentNum(viewHolder, (TextView) convertView.findViewById(R.id.tv_comment_num));
            ViewHolder.setLikeNum(viewHolder, (TextView) convertView.findViewById(R.id.tv_numb_num));
            ViewHolder.setShareNum(viewHolder, (TextView) convertView.findViewById(R.id.tv_share_num));
            ViewHolder.setPopView(viewHolder, (ImageView) convertView.findViewById(R.id.pop_view));
            ViewHolder.setViewNum(viewHolder, (TextView) convertView.findViewById(R.id.tv_view_num));
            ViewHolder.setFeedDesc(viewHolder, (TextView) convertView.findViewById(R.id.tv_feed_desc));
            ViewHolder.setFeedIcon(viewHolder, (ImageView) convertView.findViewById(R.id.tv_feed_icon));
            ViewHolder.setPublishTime(viewHolder, (TextView) convertView.findViewById(R.id.tv_feed_time));
            ViewHolder.setFeedTitle(viewHolder, (TextView) convertView.findViewById(R.id.tv_feed_title));
            ViewHolder.setVoucherTitle(viewHolder, (TextView) convertView.findViewById(R.id.tv_feed_voucher_title));
            ViewHolder.setVoucherDesc(viewHolder, (TextView) convertView.findViewById(R.id.tv_feed_voucher_desc));
            ViewHolder.setVoucherSubTitle(viewHolder, (TextView) convertView.findViewById(R.id.voucher_hint));
            ViewHolder.setCurrencySymbol(viewHolder, (TextView) convertView.findViewById(R.id.voucher_money_symbol));
            ViewHolder.setTypeLayout(viewHolder, (LinearLayout) convertView.findViewById(R.id.type_layout));
            ViewHolder.setVoucherMoney(viewHolder, (TextView) convertView.findViewById(R.id.voucher_money));
            ViewHolder.setValidDate(viewHolder, (TextView) convertView.findViewById(R.id.voucher_valid_data));
            ViewHolder.setNewsItemLayout(viewHolder, (RelativeLayout) convertView.findViewById(R.id.news_item_layout));
            ViewHolder.setVoucherLayout(viewHolder, (LinearLayout) convertView.findViewById(R.id.voucher_layout));
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // The final bean is captured by the menu click listener and by every callback nested
        // inside it.
        bean = arrayList.get(position);
        ViewHolder.getPublishTime(viewHolder).setText(bean.getFeedPublishDate());
        // type 4 is a voucher feed, type 1 a news feed
        if (bean.getFeedType() == 4) {
            ViewHolder.getNewsItemLayout(viewHolder).setVisibility(View.GONE);
            ViewHolder.getVoucherLayout(viewHolder).setVisibility(View.VISIBLE);
            setContent(bean, ViewHolder.getVoucherTitle(viewHolder), ViewHolder.getVoucherDesc(viewHolder));
            // The valid-date text is the localized prefix string followed directly by timeline,
            // with no separator added here.
            ViewHolder.getValidDate(viewHolder).setText(ViewHolder.getValidDate(viewHolder).getContext().getResources().getString(R.string.lazada_feed_voucher_vaild) + bean.voucherInfoVo.timeline);
            ViewHolder.getVoucherMoney(viewHolder).setText(bean.voucherInfoVo.money);
            ViewHolder.getCurrencySymbol(viewHolder).setText(bean.voucherInfoVo.currency);
            ViewHolder.getVoucherSubTitle(viewHolder).setText(bean.voucherInfoVo.subTitle);
            if (bean.voucherInfoVo.followersOnly == 0)
                ViewHolder.getTypeLayout(viewHolder).setVisibility(View.GONE);
            else
                ViewHolder.getTypeLayout(viewHolder).setVisibility(View.VISIBLE);
        } else if (bean.getFeedType() == 1) {
            ViewHolder.getNewsItemLayout(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getVoucherLayout(viewHolder).setVisibility(View.GONE);
            setContent(bean, ViewHolder.getFeedTitle(viewHolder), ViewHolder.getFeedDesc(viewHolder));
            // The icon loads from the picture URL of the first content entry. With null or empty
            // content nothing is loaded, so a recycled row keeps its old image.
            if (bean.getFeedContent() != null && bean.getFeedContent().size() > 0) {
                ImageLoader.loadImage(ViewHolder.getFeedIcon(viewHolder), bean.getFeedContent().get(0).getPicUrl(), 1f);
            }
        }
        ViewHolder.getViewNum(viewHolder).setText(formatNum(bean.getViewNum()));
        ViewHolder.getLikeNum(viewHolder).setText(formatNum(bean.getLikeNum()));
        ViewHolder.getShareNum(viewHolder).setText(formatNum(bean.getShareNum()));
        ViewHolder.getCommentNum(viewHolder).setText(formatNum(bean.getCommentNum()));
        // A fresh listener is set on every bind and replaces the one left by the row's previous
        // item, so the dialog always acts on the bean at this position.
        ViewHolder.getPopView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, R.style.BottomDialog);
                View contentView = LayoutInflater.from(context).inflate(R.layout.feed_pop_dialog, null);
                dialog.setContentView(contentView);
                // The dialog sits at the bottom of the screen, 16dp narrower than the screen width
                // and raised 10dp. The attributes are applied before show().
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(16);
                lp.y = DimenUtils.dpToPx(10);
                dialogWindow.setAttributes(lp);
                dialog.show();
                RecyclerView recyclerView = contentView.findViewById(R.id.share_recycleview);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Share targets are every activity the PackageManager reports as able to handle
                // ACTION_SEND with type text/plain.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                PackageManager manager = context.getPackageManager();
                // This local list shadows the arrayList field, so the clear() calls below empty
                // these share targets, not the feed items.
                final List<ResolveInfo> arrayList = manager.queryIntentActivities(shareIntent, 0);
                final ShareItemsAdapter adapter = new ShareItemsAdapter(arrayList, context, manager, bean.getLink());

                // Asks the tracklink service for a tracked version of the item's link. On success
                // with a non-empty model string, the bean's link and the share text are both
                // replaced; on error nothing changes and sharing uses the original link. Because
                // setLink changes the bean, later opens of this dialog send the tracked link as
                // shareUrl.
                HashMap<String, String> hashMap = new HashMap<>(1);
                hashMap.put("shareUrl", bean.getLink());
                NetUtil.request("mtop.lazada.lsms.social.tracklink.get", hashMap, new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                        LogPrinter.print("StoreBuilder", jsonObject.toString());
                        String data = jsonObject.optString("model");
                        if (!TextUtils.isEmpty(data)) {
                            bean.setLink(data);
                            if (adapter != null) {
                                adapter.setShareText(data);
                            }
                        }
                    }

                    @Override
                    public void onResponseError(String s, String s1, JSONObject jsonObject) {
                    }
                });
                recyclerView.setAdapter(adapter);
                // Choosing a share target empties the target list and closes the dialog.
                adapter.setItemClickCallback(new ShareItemsAdapter.ItemClickCallback() {
                    @Override
                    public void onClick() {
                        arrayList.clear();
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.feed_pop_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrayList.clear();
                        dialog.dismiss();
                    }
                });
                // Delete first closes the share dialog and then asks for confirmation in a
                // separate dialog.
                contentView.findViewById(R.id.layout_delete_feed).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrayList.clear();
                        dialog.dismiss();
                        DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
                            @Override
                            public void onConfirm(DialogImp dialogImp) {
                                // willDeleteItem is set before the callback runs, so
                                // notifyDeleteItem can match the id even if the owner reports the
                                // result from inside onDeleteItem. With no callback set,
                                // confirming only closes the dialog.
                                if (deleteItemCallback != null) {
                                    willDeleteItem = bean.getFeedId();
                                    deleteItemCallback.onDeleteItem(String.valueOf(bean.getFeedId()));
                                }
                                dialogImp.dismiss();
                            }

                            @Override
                            public void onCancel(DialogImp btnClickListener) {
                                // do nothing
                            }
                        };
                        DialogImp.DialogBuilder builder = new DialogImp.DialogBuilder();
                        builder.setTitle("Sure Delete?");
                        builder.setConfirmButton(context.getString(R.string.lazada_light_publish_delete), listener);
                        builder.setCancelButton(context.getString(R.string.lazada_dashboard_set_goal_cancel), listener);
                        builder.create(context).show();
                    }
                });
            }
        });


        return convertView;
    }


    /**
     * Finishes a delete started from the menu. On success it copies the list, clears it and
     * re-adds every item whose feed id differs from willDeleteItem, so every item sharing that id
     * is removed, and then refreshes the list. For example, ids [5, 7, 9] with willDeleteItem 7
     * become [5, 9]. On failure the list is left as it is, and in both cases the pending id
     * returns to -1.
     */
    public void notifyDeleteItem(boolean isSuccess) {
        if (isSuccess) {
            ArrayList<FeedItemBean> list = new ArrayList<>();
            list.addAll(arrayList);
            arrayList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (willDeleteItem != list.get(i).getFeedId()) {
                    arrayList.add(list.get(i));
                }
            }
            list.clear();
            notifyDataSetChanged();
        }
        willDeleteItem = -1;
    }

    public void setDeleteItemCallback(DeleteItemCallback deleteItemCallback) {
        this.deleteItemCallback = deleteItemCallback;
    }

    /**
     * With cleanFirst true the new items replace the list; otherwise they are appended. addAll
     * copies the element references, so adding to or removing from the passed list later does not
     * change the adapter, and a null list throws NullPointerException.
     */
    public void updateDataList(boolean cleanFirst, ArrayList<FeedItemBean> arrayList) {
        if (cleanFirst) {
            this.arrayList.clear();
        }
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to delete the given feed id, which arrives as a decimal string. The
     * outcome must be reported through notifyDeleteItem, or willDeleteItem stays set.
     */
    public interface DeleteItemCallback {
        public void onDeleteItem(String id);
    }

    /**
     * Caches the views of one row. The static getters and setters take the holder as their first
     * argument, and each setter returns the view it was given.
     */
    public static class ViewHolder {

        public TextView feedTitle;
        public ImageView feedIcon;
        public TextView feedDesc;
        public TextView publishTime;
        public TextView voucherTitle;
        public TextView voucherDesc;
        public TextView voucherSubTitle;
        public TextView currencySymbol;
        public LinearLayout typeLayout;
        public TextView voucherMoney;
        public TextView validDate;
        public RelativeLayout newsItemLayout;
        public LinearLayout voucherLayout;
        public TextView commentNum, likeNum, shareNum, viewNum;
        public ImageView popView;

        public ViewHolder() {

        }


        public static TextView getFeedTitle(ViewHolder viewHolder) {
            return viewHolder.feedTitle;
        }

        public static TextView setFeedTitle(ViewHolder viewHolder, TextView feedTitle) {
            viewHolder.feedTitle = feedTitle;
            return feedTitle;
        }

        public static ImageView getFeedIcon(ViewHolder viewHolder) {
            return viewHolder.feedIcon;
        }

        public static ImageView setFeedIcon(ViewHolder viewHolder, ImageView feedIcon) {
            viewHolder.feedIcon = feedIcon;
            return feedIcon;
        }

        public static TextView getFeedDesc(ViewHolder viewHolder) {
            return viewHolder.feedDesc;
        }

        public static TextView setFeedDesc(ViewHolder viewHolder, TextView feedDesc) {
            viewHolder.feedDesc = feedDesc;
            return feedDesc;
        }

        public static TextView getPublishTime(ViewHolder viewHolder) {
            return viewHolder.publishTime;
        }

        public static TextView setPublishTime(ViewHolder viewHolder, TextView publishTime) {
            viewHolder.publishTime = publishTime;
            return publishTime;
        }

        public static TextView getVoucherTitle(ViewHolder viewHolder) {
            return viewHolder.voucherTitle;
        }

        public static TextView setVoucherTitle(ViewHolder viewHolder, TextView voucherTitle) {
            viewHolder.voucherTitle = voucherTitle;
            return voucherTitle;
        }

        public static TextView getCommentNum(ViewHolder viewHolder) {
            return viewHolder.commentNum;
        }

        public static TextView setCommentNum(ViewHolder viewHolder, TextView commentNum) {
            viewHolder.commentNum = commentNum;
            return commentNum;
        }

        public static TextView getLikeNum(ViewHolder viewHolder) {
            return viewHolder.likeNum;
        }

        public static TextView getVoucherDesc(ViewHolder viewHolder) {
            return viewHolder.voucherDesc;
        }

        public static TextView setVoucherDesc(ViewHolder viewHolder, TextView voucherDesc) {
            viewHolder.voucherDesc = voucherDesc;
            return voucherDesc;
        }

        public static TextView setLikeNum(ViewHolder viewHolder, TextView likeNum) {
            viewHolder.likeNum = likeNum;
            return likeNum;
        }

        public static TextView getVoucherSubTitle(ViewHolder viewHolder) {
            return viewHolder.voucherSubTitle;
        }

        public static TextView setVoucherSubTitle(ViewHolder viewHolder, TextView voucherSubTitle) {
            viewHolder.voucherSubTitle = voucherSubTitle;
            return voucherSubTitle;
        }

        public static TextView getCurrencySymbol(ViewHolder viewHolder) {
            return viewHolder.currencySymbol;
        }

        public static TextView setCurrencySymbol(ViewHolder viewHolder, TextView currencySymbol) {
            viewHolder.currencySymbol = currencySymbol;
            return currencySymbol;
        }

        public static LinearLayout getTypeLayout(ViewHolder viewHolder) {
            return viewHolder.typeLayout;
        }

        public static LinearLayout setTypeLayout(ViewHolder viewHolder, LinearLayout typeLayout) {
            viewHolder.typeLayout = typeLayout;
            return typeLayout;
        }

        public static TextView getVoucherMoney(ViewHolder viewHolder) {
            return viewHolder.voucherMoney;
        }

        public static TextView setVoucherMoney(ViewHolder viewHolder, TextView voucherMoney) {
            viewHolder.voucherMoney = voucherMoney;
            return voucherMoney;
        }

        public static TextView getValidDate(ViewHolder viewHolder) {
            return viewHolder.validDate;
        }

        public static TextView setValidDate(ViewHolder viewHolder, TextView validDate) {
            viewHolder.validDate = validDate;
            return validDate;
        }

        public static RelativeLayout getNewsItemLayout(ViewHolder viewHolder) {
            return viewHolder.newsItemLayout;
        }

        public static RelativeLayout setNewsItemLayout(ViewHolder viewHolder, RelativeLayout newsItemLayout) {
            viewHolder.newsItemLayout = newsItemLayout;
            return newsItemLayout;
        }

        public static LinearLayout getVoucherLayout(ViewHolder viewHolder) {
            return viewHolder.voucherLayout;
        }

        public static LinearLayout setVoucherLayout(ViewHolder viewHolder, LinearLayout voucherLayout) {
            viewHolder.voucherLayout = voucherLayout;
            return voucherLayout;
        }

        public static TextView getShareNum(ViewHolder viewHolder) {
            return viewHolder.shareNum;
        }

        public static TextView setShareNum(ViewHolder viewHolder, TextView shareNum) {
            viewHolder.shareNum = shareNum;
            return shareNum;
        }

        public static ImageView getPopView(ViewHolder viewHolder) {
            return viewHolder.popView;
        }

        public static ImageView setPopView(ViewHolder viewHolder, ImageView popView) {
            viewHolder.popView = popView;
            return popView;
        }

        public static TextView getViewNum(ViewHolder viewHolder) {
            return viewHolder.viewNum;
        }

        public static TextView setViewNum(ViewHolder viewHolder, TextView viewNum) {
            viewHolder.viewNum = viewNum;
            return viewNum;
        }
    }
}
