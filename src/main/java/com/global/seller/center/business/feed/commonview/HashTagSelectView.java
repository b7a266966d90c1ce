/*
 * Hosts a panel with a title bar and a HashTagListView, animating both in and out and letting the
 * user drag the list down by a handle to dismiss it. The list's resting Y position is kept as a
 * Float in its view tag. It is recorded by a posted runnable and again after the in-animation,
 * read by the drag code to offset the list and snap it back, and restored after the out-animation.
 * Picking a hashtag or pressing cancel runs the out-animation, and onClose fires when that
 * animation ends; a selection is forwarded to onItemSelect first. setItenId only passes the ids
 * and feed type down to the list, which loads the tags.
 */
package com.global.seller.center.business.feed.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.global.seller.center.business.feed.voucher.beans.HashTagItem;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.sc.lazada.R;

public class HashTagSelectView extends LinearLayout {
    private HashTagListView bottomSelectedView;
    private Context mContext;
    private RelativeLayout mTopSelectedViewRoot;
    /**
     * True only while a gesture that began on the drag handle is in progress.
     */
    private boolean mDragTag = false;
    /**
     * Y of the down event in this view's coordinates; drag offsets are measured from it.
     */
    private float startY;
    private View mDragView;

    public void setOnViewOperation(
        OnItemSelectedViewOperation onViewOperation) {
        this.onViewOperation = onViewOperation;
    }

    private OnItemSelectedViewOperation onViewOperation;

    public interface OnItemSelectedViewOperation {
        void onItemSelect(HashTagItem tagItem);

        void onClose();
    }

    public HashTagSelectView(Context context) {
        super(context);
        initWholeView(context);
    }

    public HashTagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWholeView(context);
    }

    public HashTagSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWholeView(context);
    }

    private void initFindView() {
        mTopSelectedViewRoot = (RelativeLayout) findViewById(R.id.hashtag_title_bar);
        bottomSelectedView = (HashTagListView) findViewById(R.id.layout_bottom_selected_view);
        mDragView = findViewById(R.id.drag_tag);

        findViewById(R.id.tv_hashtag_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without a selection, so only onClose is reported.
                onItemSelectedViewOut();
            }
        });
        // Remember the resting Y position of the list in its tag
        bottomSelectedView.post(new Runnable() {
            @Override
            public void run() {
                bottomSelectedView.setTag(bottomSelectedView.getY());
            }
        });
        bottomSelectedView.setOnHashTagItemOperation(new HashTagListView.OnHashTagItemOperation() {
            @Override
            public void onItemSelected(HashTagItem item) {
                if (onViewOperation != null) {
                    onViewOperation.onItemSelect(item);
                }
                onItemSelectedViewOut();

            }
        });
    }

    private void initWholeView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.voucher_hashtag_select_layout, this);
        initFindView();
    }

    /**
     * Hit test in screen coordinates. The view's on-screen top-left corner plus its measured size
     * gives its box, edges inclusive, which is compared against the raw event coordinates; a null
     * view never matches.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) return false;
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

    public void onItemSelectedViewIn() {
        Animation bottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_select_item_view_in);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Records the resting Y again once the list has arrived, so drags are measured
                // from where it settled.
                bottomSelectedView.setTag(bottomSelectedView.getY());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation topAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_select_item_in);
        mTopSelectedViewRoot.startAnimation(topAnim);
        bottomSelectedView.startAnimation(bottomAnim);
    }

    public void onItemSelectedViewOut() {
        Animation bottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_select_item_view_out);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Putting back the resting Y clears any offset left by a drag, so the next time
                // the panel opens the list starts from its normal position.
                bottomSelectedView.setY((Float) bottomSelectedView.getTag());
                if (onViewOperation != null) {
                    onViewOperation.onClose();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation topAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_select_item_out);
        // The top bar is animated only when visible; the list animation and onClose run in either
        // case.
        if (mTopSelectedViewRoot.getVisibility() == VISIBLE) {
            mTopSelectedViewRoot.startAnimation(topAnim);
        }

        bottomSelectedView.startAnimation(bottomAnim);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The return value matters. Returning false on ACTION_DOWN stops later events of that
        // gesture from reaching this view, so moves and ups are handled only after a down on the
        // handle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (isTouchPointInView(mDragView, (int) event.getRawX(), (int) event.getRawY())) {
                    mDragTag = true;
                    startY = event.getY();

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with a 1920 px screen: the threshold is 480, so a list dragged 500 px
                // below rest closes, and one dragged 300 px springs back. Without a drag the
                // offset is zero and the list just stays at rest.
                mDragTag = false;
                // Dismiss when dragged down more than a quarter of the screen height
                if ((bottomSelectedView.getY() - (Float) bottomSelectedView.getTag()) > DimenUtils.getScreenHeight() / 4.0F) {
                    onItemSelectedViewOut();
                } else {
                    bottomSelectedView.setY((Float) bottomSelectedView.getTag());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragTag) {
                    // Only downward movement moves the list, so it never rises above rest.
                    // Example: with rest at 400 and startY at 100, a finger at 250 sets Y to 550.
                    if (event.getY() - startY > 0) {
                        bottomSelectedView.setY(event.getY() + (Float) bottomSelectedView.getTag() - startY);
                    }
                }

                return mDragTag;


        }
        // On ACTION_DOWN this is true only when the touch hit the handle, which is what keeps the
        // rest of the gesture coming here.
        return mDragTag;

    }

    /**
     * Delegates to the list, which resets its state and requests tags for these ids and this feed
     * type.
     */
    public void setItenId(String ids,String fType) {
        bottomSelectedView.setItenId(ids,fType);
    }
}
