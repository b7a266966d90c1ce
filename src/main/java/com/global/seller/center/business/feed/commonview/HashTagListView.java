/*
 * Shows hashtags fetched from a remote list service for given item ids and a feed type, inside a
 * pull-to-refresh container with separate error and empty-state views. setItenId resets the state
 * and starts the request. On success the parsed list gets a hide entry at index 0, is handed to
 * HashTagListAdapter, and the paging token from the response is kept for the next request. A
 * tapped row is looked up in the same list and passed to the registered OnHashTagItemOperation.
 * Every constructor inflates the layout and wires the children, so the child views exist before
 * any public call.
 */
package com.global.seller.center.business.feed.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.feed.feedmain.model.FeedMainModel;
import com.global.seller.center.business.feed.newitems.presenters.BottomItemView;
import com.global.seller.center.business.feed.voucher.beans.HashTagItem;
import com.global.seller.center.business.feed.voucher.beans.HashTagItemList;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HashTagListView extends LinearLayout {
    private CoPullToRefreshView mCoPullToRefreshView;
    private ListView mRecyclerView;
    private View mErrorView;
    private View mNoContentView;
    private Context mContext;
    private BottomItemView.IBottomItemViewPresenter mPresenter;
    /**
     * Paging token sent with each request and replaced by the one from each successful response;
     * setItenId clears it so a new item selection does not send the previous token.
     */
    private String attachInfo = "";
    private String mFeedType;
    private String ids;
    /**
     * The same list handed to the adapter, including the hide entry at index 0, so a clicked
     * position maps straight onto it; it stays null until the first successful response.
     */
    private List<HashTagItem> hashTagItems;
    private HashTagListAdapter hashTagListAdapter;

    public void setOnHashTagItemOperation(
        OnHashTagItemOperation onHashTagItemOperation) {
        this.onHashTagItemOperation = onHashTagItemOperation;
    }

    private OnHashTagItemOperation onHashTagItemOperation;


    public interface OnHashTagItemOperation {
        void onItemSelected(HashTagItem item);


    }


    public HashTagListView(Context context) {
        super(context);
        initWholeView(context);
    }

    public HashTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWholeView(context);
    }

    public HashTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWholeView(context);
    }

    private void initListener() {
        mCoPullToRefreshView.setEnableHeader(false);
        mCoPullToRefreshView.setEnableFooter(true);
        mCoPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {

            }

            @Override
            public void onPullUp() {
            }
        });

        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onHashTagItemOperation != null) {
                    // Row positions match indices here because the adapter was filled from this
                    // same list, in the same order.
                    onHashTagItemOperation.onItemSelected(hashTagItems.get(position));
                }
            }
        });

    }

    private void initView() {
        mCoPullToRefreshView = (CoPullToRefreshView) findViewById(R.id.news_pull);
        mRecyclerView = (ListView) findViewById(R.id.recycleview);
        hashTagListAdapter = new HashTagListAdapter(getContext());
        mRecyclerView.setAdapter(hashTagListAdapter);
        mErrorView = findViewById(R.id.error_page);
        mNoContentView = findViewById(R.id.no_data_view);

    }

    private void initWholeView(Context context) {
        // The layout is inflated into this view itself, so initView can find the children with
        // findViewById. initView must run before initListener, which uses the views it fetched.
        LayoutInflater.from(context).inflate(R.layout.hash_tag_list_layout, this);
        mContext = context;
        initView();
        initListener();

    }

    private void requestData() {
        // Parameters start from the shared feed defaults, then add the item ids, paging token,
        // feed type and keyword; ids and mFeedType come from setItenId.
        Map<String, String> params = FeedMainModel.generateParams();
        params.put("itemIdList", ids);
        params.put("attachInfo", attachInfo);
        params.put("feedType", mFeedType);
        params.put("keyword", "");
        NetUtil.sendMtopRequest("mtop.lazada.lsms.feeds.hashtag.list", params, false, new AbsMtopListener() {
            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                LogPrinter.e(LZDLogBase.Module.HOME, "Feed", "loadHashTag error:" + jsonObject.toString());
                // Only the error view is shown; list contents from an earlier success stay in
                // place.
                mErrorView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                LogPrinter.logInfo(LZDLogBase.Module.HOME, "Feed", "loadHashTag:" + jsonObject.toString());
                // The whole response is serialized again and bound by fastjson into
                // HashTagItemList, whose model field holds the tags.
                HashTagItemList hashTag = JSON.parseObject(jsonObject.toString(), HashTagItemList.class);
                hashTagItems = hashTag.model;
                // Prepend an entry that lets the user hide the hashtag
                HashTagItem item = new HashTagItem();
                item.hashTagId = -1;
                item.hashTagName = getContext().getResources().getString(R.string.lazada_feed_hashtag_hide);
                // Inserting at index 0 shifts every server tag down one place, which matches the
                // adapter drawing position 0 as the plain hide row.
                hashTagItems.add(0, item);
                hashTagListAdapter.setHashTagItemList(hashTagItems);
                attachInfo = hashTag.attachInfo;
                // The size counts the hide entry, so more than one means at least one real tag.
                // For example, an empty server list gives a size of 1, and the empty-state view
                // appears while the hide entry is still listed.
                if (hashTagItems.size() > 1) {
                    mNoContentView.setVisibility(View.GONE);

                } else {
                    mNoContentView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Entry point: stores the ids and feed type, clears the paging token, hides the error and
     * empty views, then requests. ids is passed through unchanged as the itemIdList parameter.
     */
    public void setItenId(final String ids, String ftype) {

        this.ids = ids;
        this.mFeedType = ftype;
        attachInfo = "";
        mErrorView.setVisibility(GONE);
        mNoContentView.setVisibility(GONE);
        requestData();

    }


}
