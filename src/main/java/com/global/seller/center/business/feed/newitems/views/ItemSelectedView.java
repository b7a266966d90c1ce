/*
 * Builds an item picker: a horizontal strip of chosen items sits above a BottomItemSelectedView,
 * and the panel slides in and out with animations and can be dragged down to dismiss. The chosen
 * items are kept in selectedItems, which is updated on each toggle the bottom view reports and is
 * rendered by TopItemsAdapter; the strip is hidden while the list is empty. The bottom view's
 * resting Y is stored as a Float in its tag, first after layout and again when the slide-in ends,
 * and drag handling and the slide-out read it back. Done passes the list to
 * OnItemSelectedViewOperation, and close and data-load events are forwarded there too.
 */
package com.global.seller.center.business.feed.newitems.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.newitems.adapters.TopItemsAdapter;
import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectedView extends LinearLayout {

    /**
     * Backs TopItemsAdapter and is kept in step with the bottom view's own selection list.
     */
    private List<ItemBean> selectedItems;

    private RelativeLayout mTopSelectedViewRoot;

    private BottomItemSelectedView bottomSelectedView;

    private View mCloseView;

    private View mDragView;

    private RecyclerView topRecyclerView;

    private TopItemsAdapter topItemsAdapter;

    private TextView mBtnDone;

    /**
     * Set only by an ACTION_DOWN inside mDragView, and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean mDragTag = false;

    private VelocityTracker mVelocityTracker = null;

    private OnItemSelectedViewOperation onViewOperation;

    /**
     * Y of the down event in this view's own coordinates, the base for the drag offset.
     */
    private float startY;

    private Context mContext;

    public interface OnItemSelectedViewOperation{
        void onDoneClicked(List<ItemBean> itemBeans);
        void onClose();

        void onGetData();

        void onGetDataError();
    }


    /**
     * Replaces the selection, shows the top strip, and gives the bottom view its own copy so both
     * lists start with the same items. A null list changes nothing.
     */
    public void fromIntentData(List<ItemBean> itemBeans){
        if (itemBeans != null) {
            selectedItems.clear();
            selectedItems.addAll(itemBeans);
            if (topItemsAdapter != null){
                mTopSelectedViewRoot.setVisibility(VISIBLE);
                topItemsAdapter.notifyDataSetChanged();
            }
            if (bottomSelectedView != null){
                bottomSelectedView.setInitSelectedData(selectedItems);
            }
        }
    }
    public ItemSelectedView(Context context) {
        super(context);
        initWholeView(context);
    }

    public ItemSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWholeView(context);
    }

    public ItemSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWholeView(context);
    }

    public void onItemSelectedViewIn(){

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_select_item_view_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Records the settled Y after the slide-in, so that drags and the slide-out
                // measure from it.
                bottomSelectedView.setTag(bottomSelectedView.getY());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.top_select_item_in);

        mTopSelectedViewRoot.startAnimation(animation1);

        bottomSelectedView.startAnimation(animation);
    }

    public void onItemSelectedViewOut(){

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_select_item_view_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Puts the panel back at its resting Y before notifying the host, so the next
                // slide-in starts from there.
                bottomSelectedView.setY((Float)bottomSelectedView.getTag());

                if (onViewOperation != null){
                    onViewOperation.onClose();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.top_select_item_out);

        // Only a visible strip is animated out; the strip stays hidden while nothing is selected.
        if (mTopSelectedViewRoot.getVisibility() == VISIBLE) {

            mTopSelectedViewRoot.startAnimation(animation1);

        }
        bottomSelectedView.startAnimation(animation);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                // Raw screen coordinates are tested against the handle's on-screen bounds, while
                // startY keeps local coordinates for the offset.
                if (isTouchPointInView(mDragView, (int) event.getRawX(), (int) event.getRawY())){
                    mDragTag = true;
                    startY = event.getY();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragTag){
                    // Only downward movement moves the panel. For example, with resting Y 200,
                    // startY 50 and current Y 130, the panel moves to 280; an upward drag leaves
                    // it in place.
                    if ((event.getY() - startY) > 0) {
                        bottomSelectedView.setY((Float)bottomSelectedView.getTag() + (event.getY() - startY));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Runs even when no drag started; in that case Y equals the tag, and the panel
                // just snaps back. For example, on a 2000 px screen the limit is 500, so a drop
                // 600 px down dismisses the panel and a drop 300 px down restores it.
                mDragTag = false;
                // dragged down further than a quarter of the screen height: dismiss
                if ((bottomSelectedView.getY() - (Float)bottomSelectedView.getTag()) > DimenUtils.getScreenHeight() / 4.0F) {
                    onItemSelectedViewOut();
                } else {
                    bottomSelectedView.setY((Float)bottomSelectedView.getTag());
                }
                break;
            default:
                break;
        }
        // Returns true only during a drag, so an ACTION_DOWN outside the handle is not consumed
        // and this view gets no more events from that gesture.
        return mDragTag;
    }

    private void initFindView(){

        mTopSelectedViewRoot = (RelativeLayout) findViewById(R.id.top_selected_view_root);

        bottomSelectedView = (BottomItemSelectedView) findViewById(R.id.layout_bottom_selected_view);

        mCloseView = findViewById(R.id.close_view);

        mDragView = findViewById(R.id.drag_tag);

        // Posted so that getY is read after layout; the tag must hold a Float, because later code
        // unboxes it.
        bottomSelectedView.post(new Runnable() {
            @Override
            public void run() {
                bottomSelectedView.setTag(bottomSelectedView.getY());
            }
        });

        mBtnDone = ((TextView) findViewById(R.id.top_btn_confirm));

        // Created before initRecyerView, which hands it to the adapter; since it is still empty
        // here, the strip starts INVISIBLE.
        selectedItems = new ArrayList<>();

        initRecyerView();

        if(selectedItems.isEmpty()) {
            mTopSelectedViewRoot.setVisibility(INVISIBLE);
        }else{
            mTopSelectedViewRoot.setVisibility(VISIBLE);
        }

        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the close area dismisses the panel only while the top strip is not
                // visible.
                if (mTopSelectedViewRoot.getVisibility() != View.VISIBLE){
                    onItemSelectedViewOut();
                }

            }
        });

        mBtnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewOperation != null){
                    onViewOperation.onDoneClicked(selectedItems);
                }
            }
        });

        bottomSelectedView.setOnItemSelected(new BottomItemSelectedView.OnProductItemOperation() {
            @Override
            public void onItemSelected(ItemBean itemBean) {

                // This mirrors the bottom view's toggle, which runs just before this callback, so
                // both lists gain or lose the same bean.
                if(selectedItems.contains(itemBean)) {
                    int index = selectedItems.indexOf(itemBean);
                    if(index >= 0) {
                        selectedItems.remove(index);
                    }
                }else{
                    selectedItems.add(itemBean);
                }
                topItemsAdapter.notifyDataSetChanged();
                if(selectedItems.isEmpty()) {
                    mTopSelectedViewRoot.setVisibility(INVISIBLE);
                }else{
                    mTopSelectedViewRoot.setVisibility(VISIBLE);
                    // Scrolls to the end after an add or a removal, so the newest item is in view.
                    topRecyclerView.getLayoutManager().scrollToPosition(topItemsAdapter.getItemCount()-1);//手动上拉  滑到最底部
                }
            }

            @Override
            public void onTouchMove(float p) {
                // Applies the value as top padding on the bottom view, not as a margin.
                setBottomSelectedViewMargin((int) p);
            }

            @Override
            public void onClose() {
                onItemSelectedViewOut();
            }

            @Override
            public void onDataGet() {
                if (onViewOperation != null){
                    onViewOperation.onGetData();
                }
            }

            @Override
            public void onDataError() {
                if (onViewOperation != null){
                    onViewOperation.onGetDataError();
                }
            }
        });
    }

    private void initRecyerView(){
        topRecyclerView = (RecyclerView)findViewById(R.id.top_recycleview);

        topItemsAdapter = new TopItemsAdapter(selectedItems, mContext);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(manager);

        // Pixel spacing from a dimension resource, used as the gap in TopItemDecoration.
        int DecorationItemSpacing = getResources().getDimensionPixelOffset(R.dimen.top_item_decoration_padding);

        TopItemDecoration itemDecoration = new TopItemDecoration(DecorationItemSpacing);

        topRecyclerView.addItemDecoration(itemDecoration);

        topRecyclerView.setAdapter(topItemsAdapter);
    }

    private void initWholeView(Context context){

        // Must be set before initFindView, whose adapters and layout manager use mContext.
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.whole_item_selected_layout, this);
        initFindView();

    }

    /**
     * Checks the point against the view's on-screen box, edges included, using its measured width
     * and height.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    private void setBottomSelectedViewMargin(int p){
        bottomSelectedView.setPadding(0, p, 0, 0);
    }

    public void setOnViewOperation(OnItemSelectedViewOperation onViewOperation) {
        this.onViewOperation = onViewOperation;
    }
}
