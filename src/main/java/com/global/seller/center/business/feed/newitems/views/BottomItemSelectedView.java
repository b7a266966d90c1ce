/*
 * Shows a searchable, page-by-page product list in which taps add items to or remove them from a
 * selection capped at DefaultAddCount, and reports each change to the registered
 * OnProductItemOperation listener. Construction inflates the layout, builds the lists and views,
 * attaches the listeners, and then creates a BottomItemViewPresenter and requests the first page
 * with an empty keyword. The presenter answers through refreshRecylerView or showErrorPage, and
 * both move their view work onto the UI thread. mSelectedBeans is this view's own selection, and
 * it is handed to the adapter after every change so that rows can show their selected state.
 */
package com.global.seller.center.business.feed.newitems.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.newitems.adapters.ProductItemsAdapter;
import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.global.seller.center.business.feed.newitems.presenters.BottomItemView;
import com.global.seller.center.business.feed.newitems.presenters.BottomItemViewPresenter;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import com.global.seller.center.globalui.toast.ToastUtil;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * @Description: 用来进行FeedSelectItem的底部列表进行展示
 */
public class BottomItemSelectedView extends LinearLayout implements View.OnTouchListener, BottomItemView.IBottomItemView {

    private Context mContext;
    /**
     * Rows shown by the adapter: a fresh result clears it, and a load-more result appends to it.
     */
    private List<ItemBean> mItemBeanList;
    /**
     * Membership uses contains and remove, so it depends on ItemBean equality.
     */
    private List<ItemBean> mSelectedBeans;
    private ProductItemsAdapter bottomAdapter;

    private CoPullToRefreshView mCoPullToRefreshView;

    private RecyclerView mRecyclerView;

    private EditText mEditText;

    private LinearLayout mBtnItemClose;

    private LinearLayout mErrorPage;

    private BottomItemView.IBottomItemViewPresenter mPresenter;

    private OnProductItemOperation onItemSelected;

    /**
     * Public, static and mutable, so changing it affects every instance at once.
     */
    public static int DefaultAddCount = 50;

    /**
     * Of these callbacks, this class invokes only onItemSelected, onDataGet and onDataError.
     */
    public interface OnProductItemOperation{

        void onItemSelected(ItemBean itemBean);

        void onTouchMove(float p);

        void onClose();

        void onDataGet();

        void onDataError();
    }

    public BottomItemSelectedView(Context context) {
        super(context);
        initWholeView(context);
    }

    public BottomItemSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWholeView(context);
    }

    public BottomItemSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWholeView(context);
    }

    /**
     * Must run before initView, because the adapter is constructed around mItemBeanList.
     */
    private void initData(){
        mItemBeanList = new ArrayList<>();
        mSelectedBeans = new ArrayList<>();
    }

    private void initListener(){
        // Pull-down is disabled, so the empty onPullDown is never reached through the header and
        // only the footer's pull-up loads data.
        mCoPullToRefreshView.setEnableHeader(false);
        mCoPullToRefreshView.setEnableFooter(true);
        bottomAdapter.setItemClickListener(new ProductItemsAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(ItemBean itemBean) {
                if (itemBean == null) return;
                // An item with feed status "1" counts as already posted: a toast is shown and the
                // selection stays unchanged.
                if ("1".equals(itemBean.getFeedStatus())) {
                    ToastUtil.showToast(AppContextHolder.getContext(), getContext().getString(R.string.lazada_feed_already_posted));
                    return;
                }

                // Items are toggled only while a host listener is set; without one, taps do
                // nothing beyond the posted check.
                if (onItemSelected != null){
                    if (mSelectedBeans.contains(itemBean)){
                        mSelectedBeans.remove(itemBean);
                    }else{
                        // With DefaultAddCount at 50 and 50 items chosen, tapping a 51st
                        // unselected item returns silently, but tapping a chosen item still
                        // removes it.
                        if (mSelectedBeans.size() >= DefaultAddCount) {
                            return;
                        }
                        mSelectedBeans.add(itemBean);
                    }
                    bottomAdapter.setSelectedItems(mSelectedBeans);
                    bottomAdapter.notifyDataSetChanged();
                    // The listener gets the same bean for an add and for a removal, so it must
                    // work out the direction from its own list.
                    onItemSelected.onItemSelected(itemBean);
                }

            }
        });
        mCoPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {

            }

            @Override
            public void onPullUp() {
                //  加载更多
                if (mPresenter != null){
                    // Load-more reuses the current search text and passes true, so the result is
                    // appended to the list instead of replacing it.
                    mPresenter.remoteGetProductsList(mEditText.getText().toString(), true);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change sends a new query with isLoadMore false, and its result
                // replaces the list.
                String keyWord = editable.toString();
                if (mPresenter != null){
                    mPresenter.remoteGetProductsList(keyWord, false);
                }
            }
        });
    }

    private void initView(){

        mCoPullToRefreshView = (CoPullToRefreshView)findViewById(R.id.news_pull);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycleview);

        mEditText = (EditText)findViewById(R.id.et_item_search);

        mBtnItemClose = (LinearLayout)findViewById(R.id.btn_item_close);

        mErrorPage = (LinearLayout)findViewById(R.id.error_page);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        bottomAdapter = new ProductItemsAdapter(mItemBeanList, mContext, false);

        mRecyclerView.setAdapter(bottomAdapter);

    }

    /**
     * The order matters: inflate before any findViewById, build the lists before the adapter,
     * build the views before attaching listeners, and create the presenter last. At this point no
     * host listener is set yet, so onDataGet for the first page reaches a host only if it
     * registers before the result arrives.
     */
    private void initWholeView(Context context){

        LayoutInflater.from(context).inflate(R.layout.bottom_item_selected_layout, this);

        mContext = context;

        initData();

        initView();

        initListener();

        mPresenter = new BottomItemViewPresenter(mContext);
        mPresenter.setBottomItemView(this);
        mPresenter.remoteGetProductsList("", false);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case, so it never consumes the touch.
        if (v.getId() == R.id.btn_item_close) {
            event.getAction();
        }
        return false;
    }

    @Override
    public void refreshRecylerView(final List<ItemBean> data, final boolean isLoadMore) {
        // 加载数据
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mErrorPage.setVisibility(GONE);

                mCoPullToRefreshView.setVisibility(VISIBLE);

                // Ends the footer's loading state for both fresh and load-more results.
                mCoPullToRefreshView.setFooterRefreshComplete("");

                // A fresh result drops the old rows and tells the host that data arrived.
                if (!isLoadMore){
                    mItemBeanList.clear();
                    if (onItemSelected != null) {
                        onItemSelected.onDataGet();
                    }

                }
                // An empty load-more page leaves the existing rows in place and only shows a "no
                // more data" toast.
                if (data == null || data.size() == 0) {
                    if (isLoadMore) {
                        ToastUtil.showToastById(getContext(), R.string.lazada_no_more_data);
                        return;
                    }
                }
                mItemBeanList.addAll(data);
                // The adapter gets this same list instance back.
                bottomAdapter.setItems(mItemBeanList);
            }
        });

    }

    /**
     * A null list is ignored. The given beans are copied into mSelectedBeans, so the caller's list
     * is not changed by later taps.
     */
    public void setInitSelectedData(List<ItemBean> itemBeans){
        if (itemBeans != null) {
            mSelectedBeans.clear();
            mSelectedBeans.addAll(itemBeans);
            if (bottomAdapter != null) {
                bottomAdapter.setSelectedItems(mSelectedBeans);
                bottomAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnItemSelected(OnProductItemOperation onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    @Override
    public void showErrorPage() {
        // post runs the block on the UI thread, because the presenter may call back from
        // elsewhere.
        mErrorPage.post(new Runnable() {
            @Override
            public void run() {
                mErrorPage.setVisibility(VISIBLE);
                mCoPullToRefreshView.setVisibility(GONE);
                if (onItemSelected != null){
                    onItemSelected.onDataError();
                }
            }
        });

    }
}
