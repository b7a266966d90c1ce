/*
 * A four-slot product highlight card. Each slot is a container in which a child at index 1 is the
 * product view, with a separate placeholder shown while the slot is empty. The first slot holds a
 * vertical item and the other three hold horizontal items. Each filled slot's tag stores that
 * item's auction id. initData resets and refills all slots, removeData empties one slot,
 * getEmptyContent reports which slots hold a product, and setStatus toggles the edit button, the
 * hint, the see-more area and the bottom padding.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sc.lazada.R;
import com.sc.lazada.bean.ItemBean;

import java.util.List;

public class ProductHighLightView extends FrameLayout {

    private TextView btnEdit;
    private TextView layoutHint;

    private ViewGroup firstContent;
    private View firstNoContent;

    private ViewGroup secondContent;
    private View secondNoContent;

    private ViewGroup thirdContent;
    private View thirdNoContent;

    private ViewGroup forthContent;
    private View forthNoContent;

    private View seeMoreLayout;

    private View bottomPadding;

    public ProductHighLightView(Context context) {
        this(context, null);
    }

    public ProductHighLightView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProductHighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this frame, so every findViewById below searches it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_highlight, this, true);

        btnEdit = findViewById(R.id.btn_edit);

        layoutHint = findViewById(R.id.tv_product_highlights);

        firstContent = findViewById(R.id.high_light_first_product);
        firstNoContent = findViewById(R.id.high_light_first_no_content);

        secondContent = findViewById(R.id.high_light_second_product);
        secondNoContent = findViewById(R.id.high_light_second_no_content);

        thirdContent = findViewById(R.id.high_light_third_product);
        thirdNoContent = findViewById(R.id.high_light_third_no_content);

        forthContent = findViewById(R.id.high_light_forth_product);
        forthNoContent = findViewById(R.id.high_light_forth_no_content);

        seeMoreLayout = findViewById(R.id.layout_see_more);

        bottomPadding = findViewById(R.id.bottom_padding);
    }

    /**
     * Despite its name, this returns true for a slot that holds a product, meaning it has more
     * than one child. Two items give {true, true, false, false}.
     */
    public boolean[] getEmptyContent() {
        boolean[] flag = new boolean[4];
        if (firstContent.getChildCount() > 1) {
            flag[0] = true;
        }

        if (secondContent.getChildCount() > 1) {
            flag[1] = true;
        }

        if (thirdContent.getChildCount() > 1) {
            flag[2] = true;
        }

        if (forthContent.getChildCount() > 1) {
            flag[3] = true;
        }

        return flag;
    }


    /**
     * Each slot is emptied first, so calling this again replaces the earlier products instead of
     * stacking them. Null data leaves all four slots showing their placeholders.
     */
    public void initData(List<ItemBean> data) {
        firstNoContent.setVisibility(View.VISIBLE);
        if (firstContent.getChildCount() > 1) {
            firstContent.removeViewAt(1);
        }

        secondNoContent.setVisibility(View.VISIBLE);
        if (secondContent.getChildCount() > 1) {
            secondContent.removeViewAt(1);
        }

        thirdNoContent.setVisibility(View.VISIBLE);
        if (thirdContent.getChildCount() > 1) {
            thirdContent.removeViewAt(1);
        }

        forthNoContent.setVisibility(View.VISIBLE);
        if (forthContent.getChildCount() > 1) {
            forthContent.removeViewAt(1);
        }

        if (data == null) {
            return;
        }

        // Only indexes 0 to 3 are placed in slots. Views built for any later items are never
        // added, so at most four products are shown.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                ProductItemVertical view = new ProductItemVertical(getContext());
                view.initData(data.get(i));
                view.initViewType(ProductItemVertical.ProductItemVerticalType.PRODUCT_HIGHLIGHT);
                // INVISIBLE hides the placeholder but keeps its space in the layout.
                firstNoContent.setVisibility(View.INVISIBLE);
                firstContent.addView(view);
                firstContent.setTag(data.get(i).getAuctionId());
            } else {
                ProductItemHorizontal view = new ProductItemHorizontal(getContext());
                view.initData(data.get(i));
                if (i == 1) {
                    secondNoContent.setVisibility(View.INVISIBLE);
                    secondContent.addView(view);
                    secondContent.setTag(data.get(i).getAuctionId());
                } else if (i == 2) {
                    thirdNoContent.setVisibility(View.INVISIBLE);
                    thirdContent.addView(view);
                    thirdContent.setTag(data.get(i).getAuctionId());
                } else if (i == 3) {
                    forthNoContent.setVisibility(View.INVISIBLE);
                    forthContent.addView(view);
                    forthContent.setTag(data.get(i).getAuctionId());
                }
            }
        }
    }

    /**
     * Empties one slot and clears its tag. Positions outside 0 to 3 change nothing.
     */
    public void removeData(int position) {
        if (position == 0) {
            firstNoContent.setVisibility(View.VISIBLE);
            if (firstContent.getChildCount() > 1) {
                firstContent.removeViewAt(1);
            }

            firstContent.setTag(null);
        } else if (position == 1) {
            secondNoContent.setVisibility(View.VISIBLE);
            if (secondContent.getChildCount() > 1) {
                secondContent.removeViewAt(1);
            }

            secondContent.setTag(null);
        } else if (position == 2) {
            thirdNoContent.setVisibility(View.VISIBLE);
            if (thirdContent.getChildCount() > 1) {
                thirdContent.removeViewAt(1);
            }

            thirdContent.setTag(null);
        } else if (position == 3) {
            forthNoContent.setVisibility(View.VISIBLE);
            if (forthContent.getChildCount() > 1) {
                forthContent.removeViewAt(1);
            }

            forthContent.setTag(null);
        }

    }


    /**
     * EDIT_MODE hides the edit button, the hint, the see-more area and the bottom padding.
     * SHOW_NO_CONTENT_MODE shows the edit button and the hint. SHOW_MODE shows the edit button,
     * the see-more area and the bottom padding.
     */
    public void setStatus(STATUS status) {
        if (status == STATUS.EDIT_MODE) {
            btnEdit.setVisibility(View.GONE);
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_NO_CONTENT_MODE) {
            btnEdit.setVisibility(View.VISIBLE);
            layoutHint.setVisibility(View.VISIBLE);
            seeMoreLayout.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_MODE) {
            btnEdit.setVisibility(View.VISIBLE);
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.VISIBLE);
            bottomPadding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is a separate enum from BaseView.STATUS, because this class extends FrameLayout
     * directly rather than BaseView.
     */
    public enum STATUS {
        EDIT_MODE,
        SHOW_NO_CONTENT_MODE,
        SHOW_MODE,
    }
}
