/*
 * Shows a two-column grid of livestream entries: a full-width card for the room that is live now,
 * a full-width label row, then past recordings one per cell. loadData sends two requests to the
 * same list API, one for roomStatus 1 (one item, kept in currentLive only when its first stream
 * reports "Online") and one for roomStatus 3 (pages of 20 appended to livestreams). Each reply is
 * parsed on a background executor and then applied on the UI thread, where the empty view and the
 * refresh view swap visibility and the adapter is notified. Pull-down resets paging and reloads
 * both; pull-up asks for the page held in currentPage2. Tapping the card or a cell's play button
 * launches the "livestream" dynamic module and, on success, starts its activity with the chosen
 * model serialized to JSON.
 */
package com.sc.lazada.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seller.base.core.plugin.dynamic.launch.callback.DynamicLaunchCallback;
import app.seller.base.core.middleware.base.util.NumberUtils;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import app.seller.base.core.middleware.common.util.DateFormats;
import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.framework.service.core.manager.ServiceRouter;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.dynamic.base.api.IDynamicService;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.sc.lazada.R;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivestreamVideoListFragment extends NewsContentFragment {

    public static final String TAG = LivestreamVideoListFragment.class.getSimpleName();

    /**
     * Next history page to request. Set to the applied page plus one after each accepted reply and
     * reset to 1 on pull-down; replies for any page other than 1 or this value are dropped.
     */
    public int currentPage2 = 1;

    public CoPullToRefreshView refreshView2;

    public View noDataView2;

    private View rootView2;

    private RecyclerView recyclerView;

    public VideoListAdapter adapter2;

    private LinearLayout noDataContainer2;

    /**
     * Pixel width of one grid column, computed in onCreateView and used as both width and height
     * of every cover container, so covers are square.
     */
    public int itemWidth;

    /**
     * Room shown in the top card; null collapses the card. Written on the background thread when a
     * roomStatus 1 reply is parsed and read on the UI thread when binding.
     */
    public LivestreamInfo.Model currentLive;

    /**
     * History models behind adapter positions 2 and up, where position p reads index p - 2.
     * Changed only inside the UI-thread runnable of a reply.
     */
    public List<LivestreamInfo.Model> livestreams = new ArrayList<>();

    /**
     * Splits the screen width, less 25dp of total spacing, into two equal columns with integer
     * division; for example 1080px at density 3 gives 25dp = 75px, so (1080 - 75) / 2 = 502.
     */
    private int computeItemWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int totalSpace = DisplayUtils.dp2px(25);
        int itemWidth = (screenWidth - totalSpace) / 2;
        return itemWidth;
    }

    @Override
    public long getCategoryId2() {
        // Returns a fixed value instead of the inherited categoryId field, so setCategoryId does
        // not change what this method reports.
        return -1234567L;
    }

    /**
     * Sends seller id, page, page size and room status as a JSON string to the list API. Each
     * callback captures these arguments, so the two parallel requests from loadData each update
     * only their own roomStatus state; isRefresh only decides whether the pull indicator is
     * closed.
     */
    public void fetchDataFromServer(final int currentPage, final int pageSize, final int roomStatus, final boolean isRefresh) {
        LogUtils.log(TAG, "fetchDataFromServer. currentPage = " + currentPage + ", pageSize = " + pageSize + ", roomStatus = " + roomStatus + ", isRefresh = " + isRefresh);
        JSONObject param = new JSONObject();
        Long sellerId = NumberUtils.toLong(LoginModule.getInstance().getRealSellerId());
        try {
            param.put("sellerId", sellerId);
            param.put("currentPage", currentPage);
            param.put("pageSize", pageSize);
            param.put("roomStatus", roomStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.q("mtop.lazada.lsms.livestream.getlivelist", "1.0",
                param.toString(), new AbsMtopCacheResultListener() {

                    @Override
                    public void onResponseError(String retType, String errorCode, JSONObject dataJsonObj) {
                        // No retry here: any error hides the whole list behind the empty view,
                        // even if the other request already filled currentLive or livestreams.
                        LogUtils.log(TAG, "onResponseError, dataJson = " + dataJsonObj.toString());
                        if (isRefresh) {
                            refreshView2.setRefreshComplete("");
                        }
                        noDataView2.setVisibility(View.VISIBLE);
                        refreshView2.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponseSuccess(String retType, String dataStr, JSONObject dataJson) {
                        LogUtils.log(TAG, "onResponseSuccess, dataJson = " + dataJson.toString());
                        // Fresh replies go through onCache, so cached and network data share one
                        // path.
                        onCache(dataJson);
                    }

                    @Override
                    public void onCache(final JSONObject dataJson) {
                        LogUtils.log(TAG, "onCache, dataJson = " + dataJson.toString());
                        if (isRefresh) {
                            refreshView2.setRefreshComplete("");
                        }
                        // Parsing runs off the main thread; the results are handed back through
                        // the activity so that livestreams and the adapter are only touched on the
                        // main thread.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final LivestreamInfo livestreamInfo = JSON.parseObject(dataJson.toString(), LivestreamInfo.class);
                                // Only the roomStatus 1 reply writes currentLive, and it writes
                                // null whenever the list is empty or the first model's first
                                // stream status is not exactly "Online", which collapses the live
                                // card.
                                if (roomStatus == 1) {
                                    // 直播中
                                    LivestreamInfo.Model cl = null;
                                    if (livestreamInfo != null && livestreamInfo.model != null &&
                                            livestreamInfo.model.length > 0 && livestreamInfo.model[0].streamInfoList != null &&
                                            livestreamInfo.model[0].streamInfoList.length > 0 &&
                                            "Online".equals(livestreamInfo.model[0].streamInfoList[0].status)) {
                                        cl = livestreamInfo.model[0];
                                    }
                                    LivestreamVideoListFragment.this.currentLive = cl;
                                }

                                final Activity activity = LivestreamVideoListFragment.this.getActivity();
                                // If the fragment has lost its activity by the time parsing ends,
                                // the UI update is skipped, although currentLive may already have
                                // been replaced.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // History data is applied only when non-empty and for page
                                        // 1 or the page now expected. With currentPage2 = 3, a
                                        // late reply for page 2 is ignored, while a reply for page
                                        // 3 is appended and moves currentPage2 to 4. Page 1 clears
                                        // first so pull-down replaces old entries; an empty page
                                        // leaves currentPage2 unchanged, so the next pull-up asks
                                        // for the same page.
                                        if (roomStatus == 3) {
                                            if (livestreamInfo != null && livestreamInfo.model != null &&
                                                    livestreamInfo.model.length > 0 &&
                                                    (currentPage == 1 || currentPage == LivestreamVideoListFragment.this.currentPage2)) {
                                                if (currentPage == 1) {
                                                    livestreams.clear();
                                                }
                                                livestreams.addAll(Arrays.asList(livestreamInfo.model));
                                                LivestreamVideoListFragment.this.currentPage2 = currentPage + 1;
                                            }
                                        }
                                        // The empty view shows only when there is neither a live
                                        // room nor any history entry; both request types run this
                                        // check, so whichever reply is applied last sets the final
                                        // visibility.
                                        if (LivestreamVideoListFragment.this.currentLive == null &&
                                                LivestreamVideoListFragment.this.livestreams.size() == 0) {
                                            noDataView2.setVisibility(View.VISIBLE);
                                            refreshView2.setVisibility(View.INVISIBLE);
                                        } else {
                                            noDataView2.setVisibility(View.GONE);
                                            refreshView2.setVisibility(View.VISIBLE);
                                        }
                                        // A full refresh is needed because the live card and the
                                        // label row depend on currentLive and on the list size,
                                        // not only on the items that changed.
                                        adapter2.notifyDataSetChanged();
                                    }
                                });
                            }
                        }, "LiveStream");
                    }
                });
    }

    /**
     * Both requests go out at once with no ordering between their replies; each reply only changes
     * the state for its own room status.
     */
    public void loadData(boolean isRefresh) {
        // 查询当前正在直播的ROOM信息
        fetchDataFromServer(1, 1, 1, isRefresh);
        // 查询历史视频
        fetchDataFromServer(1, 20, 3, isRefresh);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the adapter creates holders, since history cells size their covers
        // from it.
        itemWidth = computeItemWidth();
        rootView2 = inflater.inflate(R.layout.livestream_video_list_layout, container, false);
        refreshView2 = rootView2.findViewById(R.id.livestream_pull_refresh_view);
        recyclerView = rootView2.findViewById(R.id.video_recycler_view);
        noDataView2 = rootView2.findViewById(R.id.no_data_view);
        noDataContainer2 = rootView2.findViewById(R.id.lv_news_nodata_container);

        return rootView2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Two columns, with the span lookup giving full width to positions 0 and 1 to match the
        // adapter's live-card and label view types.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 最前面两个index分别显示为"正在直播"和"历史回放"卡片。他们各占两列
                if (position == 0 || position == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Recycler子项目之间的间隔：偶数位置的右侧和每一项的底部留空
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Because positions 0 and 1 span both columns, history starts at position 2 in the
                // left column, so even positions are left cells and their right-hand gap separates
                // the two columns; every item also gets the gap below it.
                int space = DisplayUtils.dp2px(5);
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {
                    outRect.right = space;
                }
                outRect.bottom = space;
            }

        });

        adapter2 = new VideoListAdapter();
        recyclerView.setAdapter(adapter2);

        // The footer stays enabled permanently; pull-up keeps requesting currentPage2 even after a
        // page comes back empty.
        refreshView2.setEnableHeader(true);
        refreshView2.setEnableFooter(true);
        refreshView2.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                LogUtils.log(TAG, "onPullDown");
                // Resetting to 1 means late replies for earlier history pages no longer match the
                // expected page and are dropped, while the new page-1 reply replaces the list.
                currentPage2 = 1;
                loadData(true);
            }

            @Override
            public void onPullUp() {
                LogUtils.log(TAG, "onPullUp");
                // Passes true so the footer indicator is closed via setRefreshComplete when this
                // page's reply arrives.
                fetchDataFromServer(currentPage2, 20, 3, true);
            }
        });

        // This layout's empty-state container stays hidden; the empty case is shown through
        // noDataView2 instead.
        noDataContainer2.setVisibility(View.GONE);

        // Initial load passes false because no pull indicator was started that would need closing.
        loadData(false);
    }

    /**
     * Always reports two fixed rows ahead of the history entries, so the live card and label keep
     * positions 0 and 1 even when they are collapsed or hidden.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Type 1 is the live card, 2 the label, 3 a history cell; onCreateViewHolder inflates a
         * layout for each of these values.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            }
            return 3;
        }

        public String[] coverUrls = new String[]{
                "http://cdn.duitang.com/uploads/item/201410/16/20141016202155_5ycRZ.thumb.700_0.jpeg",
                "http://cdn.duitang.com/uploads/item/201407/24/20140724190906_MCkXs.thumb.700_0.jpeg",
                "http://b-ssl.duitang.com/uploads/item/201501/13/20150113110633_NcGef.jpeg",
                "http://img4q.duitang.com/uploads/item/201408/08/20140808171354_XkhfE.jpeg",
                "http://cdn.duitang.com/uploads/item/201601/08/20160108194244_JxGRy.thumb.700_0.jpeg",
                "http://b-ssl.duitang.com/uploads/item/201504/27/201504270412_cyndt.jpeg",
                "http://b-ssl.duitang.com/uploads/item/201606/04/20160604215718_BdhHJ.jpeg",
                "http://b-ssl.duitang.com/uploads/item/201812/07/20181207173003_zdddw.jpg",
                "http://b-ssl.duitang.com/uploads/item/201612/08/20161208204750_rS8N4.jpeg",
                "http://cdn.duitang.com/uploads/item/201509/10/20150910132531_XNn3u.thumb.700_0.jpeg"
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (1 == viewType) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.current_livestream_layout, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        // The activity starts only after the dynamic module launch succeeds, with
                        // mode 1 and currentLive serialized at that moment, so a room that has
                        // since changed is the one passed; failure does nothing.
                        ServiceRouter.getInstance().getService(IDynamicService.class).launch(getActivity(), "livestream", new DynamicLaunchCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                Intent i = new Intent();
                                i.setClassName(getContext().getPackageName(), "com.global.seller.center.livestream.LivestreamActivity");
                                i.putExtra("param_mode", 1);
                                i.putExtra("param_live_stream_info", JSON.toJSONString(LivestreamVideoListFragment.this.currentLive));
                                startActivity(i);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                });
                LiveCardViewHolder holder = new LiveCardViewHolder(view);
                holder.cover = view.findViewById(R.id.live_stream_cover_iv);
                holder.avatar = view.findViewById(R.id.avatar_iv);
                holder.anchorName = view.findViewById(R.id.anchor_name);
                holder.liveName = view.findViewById(R.id.live_stream_name);
                holder.watchingNum = view.findViewById(R.id.watching_num);
                holder.likeNum = view.findViewById(R.id.like_num_tv);
                return holder;
            } else if (2 == viewType) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.history_videos_label, parent, false);
                return new LabelViewHolder(view);

            } else {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.video_grid_view_item, parent, false);
                VideoViewHolder holder = new VideoViewHolder(view);
                holder.cover = view.findViewById(R.id.video_cover);
                holder.coverContainer = view.findViewById(R.id.video_cover_container);
                // Gives each history cover a square itemWidth by itemWidth container, set once
                // when the holder is created.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                holder.coverContainer.setLayoutParams(layoutParams);
                holder.duration = view.findViewById(R.id.video_duration);
                holder.playButton = view.findViewById(R.id.video_play_btn);
                holder.likeNum = view.findViewById(R.id.like_num_tv);
                holder.watchNum = view.findViewById(R.id.watch_num_tv);
                holder.liveName = view.findViewById(R.id.live_stream_name);
                holder.avatar = view.findViewById(R.id.avatar_iv);
                holder.anchorName = view.findViewById(R.id.anchor_name);
                return holder;
            }
        }

        /**
         * Formats the milliseconds between two dates as a clock string: 1000 ms or less gives "",
         * above that up to 3599000 ms uses "mm:ss", and longer spans use "HH:mm:ss". The pattern
         * is applied to the raw duration treated as a time value.
         */
        private String formatDuration(Date startTime, Date endTime) {
            long duration = endTime.getTime() - startTime.getTime();
            if (duration > 1000) {
                SimpleDateFormat sdf;
                if (duration > 3599000) {
                    sdf = DateFormats.get("HH:mm:ss");
                } else {
                    sdf = DateFormats.get("mm:ss");
                }
                return sdf.format(duration);
            }
            return "";
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LiveCardViewHolder) {
                // With no live room the card is collapsed to height 0 rather than removed, so
                // positions stay fixed; otherwise the height is set back to 200dp since a recycled
                // holder may still carry 0.
                if (currentLive == null) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.height = DisplayUtils.dp2px(200);
                    holder.itemView.setLayoutParams(layoutParams);
                    LiveCardViewHolder liveCardViewHolder = (LiveCardViewHolder) holder;
                    // The live card uses the 16:9 cover and a 36dp rounded avatar; each image is
                    // loaded only when its URL is present.
                    if (currentLive.coverUrlMap != null && currentLive.coverUrlMap.RATIO_16_9 != null) {
                        Phenix.instance().load(currentLive.coverUrlMap.RATIO_16_9).into(liveCardViewHolder.cover);
                    }
                    if (!TextUtils.isEmpty(currentLive.haedPic)) {
                        Phenix.instance().load(currentLive.haedPic).bitmapProcessors(new RoundedCornersBitmapProcessor(DisplayUtils.dp2px(36), 0)).into(liveCardViewHolder.avatar);
                    }
                    liveCardViewHolder.anchorName.setText(currentLive.userNick);
                    liveCardViewHolder.liveName.setText(currentLive.title);
                    liveCardViewHolder.watchingNum.setText(String.valueOf(currentLive.onlineCount));
                    liveCardViewHolder.likeNum.setText(String.valueOf(currentLive.praiseCount));
                }
            } else if (holder instanceof LabelViewHolder) {
                // The label row is hidden while there is no history, but it still occupies
                // position 1.
                if (livestreams.size() == 0) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Subtracting the two fixed rows turns the adapter position into an index into
                // livestreams.
                final LivestreamInfo.Model model = livestreams.get(position - 2);
                if (model.coverUrlMap != null && model.coverUrlMap.RATIO_1_1 != null) {
                    Phenix.instance().load(model.coverUrlMap.RATIO_1_1).into(videoViewHolder.cover);
                }
                // The duration text comes from the model's start and end times through
                // formatDuration.
                videoViewHolder.duration.setText(formatDuration(model.getStartTime(), model.getEndTime()));
                videoViewHolder.likeNum.setText(String.valueOf(model.praiseCount));
                videoViewHolder.watchNum.setText(String.valueOf(model.totalJoinCount));
                videoViewHolder.liveName.setText(model.title);
                if (!TextUtils.isEmpty(model.haedPic)) {
                    Phenix.instance().load(model.haedPic).bitmapProcessors(new RoundedCornersBitmapProcessor(DisplayUtils.dp2px(30), 0)).into(videoViewHolder.avatar);
                }
                videoViewHolder.anchorName.setText(model.userNick);
                // 观看

                videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        // Same launch path as the live card, but with mode 2 and the tapped
                        // history model.
                        ServiceRouter.getInstance().getService(IDynamicService.class).launch(getActivity(), "livestream", new DynamicLaunchCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                Intent i = new Intent();
                                i.setClassName(getContext().getPackageName(), "com.global.seller.center.livestream.LivestreamActivity");
                                i.putExtra("param_mode", 2);
                                i.putExtra("param_live_stream_info", JSON.toJSONString(model));
                                startActivity(i);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Two fixed rows plus one per history entry; with no data this is still 2.
            return 2 + livestreams.size();
        }
    }

    /**
     * Holds the views of the live card, looked up once in onCreateViewHolder for view type 1.
     */
    public static class LiveCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView avatar;
        public TextView anchorName;
        public TextView liveName;
        public TextView watchingNum;
        public TextView likeNum;

        public LiveCardViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one history cell, including the cover container that is resized to
     * itemWidth when the holder is created.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public RelativeLayout coverContainer;
        public TextView duration;
        public ImageView playButton;
        public ImageView avatar;
        public TextView likeNum;
        public TextView watchNum;
        public TextView anchorName;
        public TextView liveName;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
