/*
 * Binds each Notice to a row that shows its time, title, HTML content, icon, picture, name,
 * key-value rows from the extra JSON and a see-more action. Each optional part is shown only when
 * its string is non-empty. A tap anywhere on the row builds a URL through NoticeService and
 * navigates to it, then sends a click event and reports the notice's log value. The last row gets
 * an extra bottom margin.
 */
package com.sc.lazada.notice.noticelist;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.message.notify.report.NotifyLogReporter;
import com.global.seller.center.middleware.core.utils.DisplayUtil;
import com.global.seller.center.middleware.core.utils.TextUtil;
import com.global.seller.center.middleware.core.utils.DateUtil;
import com.global.seller.center.middleware.track.TrackHelper;
import com.global.seller.center.middleware.image.loader.ImageLoaderUtil;
import com.sc.lazada.notice.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.ui.view.KeyValueTextView;
import com.sc.lazada.notice.NoticeService;
import com.sc.lazada.notice.domain.Notice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseRecyclerAdapter<Notice> {
    public static final String TAG = "NoticeListAdapter";

    public NoticeListAdapter(Context context, List<Notice> datas) {
        super(context, R.layout.list_item_notice, datas);
    }

    @Override
    public void convertView(RecyclerViewHolder holder, final Notice notice) {
        // A new format is created on each bind; gmtCreate is read as epoch milliseconds.
        SimpleDateFormat df = DateUtil.createDateFormat("dd/MM/yyyy HH:mm:ss");
        String gmtTime = df.format(new Date(notice.getGmtCreate()));
        ImageLoaderUtil.loadImage((ImageView) holder.findView(R.id.img_icon)
                , notice.getIcon(), R.drawable.shape_placeholder_grey_corner, R.drawable.shape_placeholder_grey_corner);
        ImageLoaderUtil.loadImage((ImageView) holder.findView(R.id.img_picture)
                , notice.getPicture(), R.drawable.shape_placeholder_grey_corner, R.drawable.shape_placeholder_grey_corner);
        // Visibility and text are set together in one chain; content is shown through
        // Html.fromHtml and set to "" when empty.
        holder.setText(R.id.txt_notice_time, gmtTime)
                .setText(R.id.txt_notice_title, notice.getTitle())
                .setVisible(R.id.txt_notice_content, TextUtil.isNotEmpty(notice.getContent()))
                .setText(R.id.txt_notice_content, TextUtil.isNotEmpty(notice.getContent()) ? Html.fromHtml(notice.getContent()) : "")
                .setVisible(R.id.img_picture, TextUtil.isNotEmpty(notice.getPicture()))
                .setVisible(R.id.txt_name, TextUtil.isNotEmpty(notice.getName()))
                .setText(R.id.txt_name, notice.getName())
                .setVisible(R.id.lyt_extra, TextUtil.isNotEmpty(notice.getExtraJson()))
                .setVisible(R.id.divider, TextUtil.isNotEmpty(notice.getPicture()) && TextUtil.isNotEmpty(notice.getExtraJson()))
                .setVisible(R.id.txt_notice_action, TextUtil.isNotEmpty(notice.getProtocolJson()))
                .setText(R.id.txt_notice_action, context.getResources().getString(R.string.lazada_message_see_more_detail) + " >")
                .setOnClickListener(R.id.lyt_notice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice id and creation time are turned into strings by concatenating
                        // them with "", and the URL is built from them together with the protocol
                        // JSON.
                        String url = NoticeService.buildProtocolUrl(notice.getProtocolJson(), "" + notice.getNoticeId(), "" + notice.getGmtCreate());
                        Navigator.getInstance().navigate(url);
                        HashMap<String, String> utArgs = new HashMap<>();
                        utArgs.put("msgId", String.valueOf(notice.getNoticeId()));
                        utArgs.put("title", notice.getTitle());
                        // The click time uses a different pattern from the row's display time,
                        // taken from the moment of the tap.
                        SimpleDateFormat df = DateUtil.createDefaultDateFormat("yyyy-MM-dd HH:mm:ss");
                        utArgs.put("clicktime", df.format(Calendar.getInstance().getTime()));
                        utArgs.put("msgType", notice.getCategoryCode());
                        TrackHelper.trackEvent("Page_notification_list", "Page_notification_list_click_notice", utArgs);
                        NotifyLogReporter.report(notice.getNoticeLog());
                    }
                });
        // When extraJson is null, lyt_extra is hidden above, and this block leaves its old child
        // views in place.
        if (notice.getExtraJson() != null) {
            // The JSON is parsed, written back out and parsed again into a LinkedHashMap, so the
            // key-value rows keep the order of the keys in the JSON.
            String jsonStr = JSON.parseObject(notice.getExtraJson()).toJSONString();
            LinkedHashMap<String, String> map = JSON.parseObject(jsonStr, new TypeReference<LinkedHashMap<String, String>>() {
            });
            LinearLayout extraLayout = (LinearLayout) holder.findView(R.id.lyt_extra);
            // Row views are reused, so earlier key-value rows are removed before the new ones are
            // added; without this, rows would pile up.
            extraLayout.removeAllViews();
            for (Map.Entry entry : map.entrySet()) {
                KeyValueTextView tv = new KeyValueTextView(context);
                tv.setText((String) entry.getKey(), (String) entry.getValue());
                extraLayout.addView(tv);
            }
        }
        // Only the last position gets an 8dp bottom margin on its container.
        if (getPosition(holder) == getItemCount() - 1) {
            int margin = DisplayUtil.dp2px(8);
            holder.setMargins(R.id.lyt_container, 0, 0, 0, margin);
        }
    }
}
