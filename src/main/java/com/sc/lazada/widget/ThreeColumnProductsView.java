/*
 * Shows up to three products in three fixed slots. Each slot is a container that keeps one child
 * at index 0 and holds a product card at index 1 when filled. initData resets all three slots and
 * fills them from the front of the list, tagging each filled container with the item's auction id.
 * removeData empties one slot again, and getEmptyContent reports which slots hold a card.
 * setStatus switches the edit button, hint and see-more views for three display modes.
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

public class ThreeColumnProductsView extends FrameLayout{
    /**
     * Modes handled by setStatus in this class.
     */
    public enum STATUS { EDIT_MODE,SHOW_NO_CONTENT_MODE, SHOW_MODE }

    private View firstNoContent;
    private ViewGroup firstContent;
    private View secondNoContent;
    private ViewGroup secondContent;
    private View thirdNoContent;
    private ViewGroup thirdContent;
    private View seeMoreLayout;

    private TextView btnEdit;
    private TextView layoutHint;

    public ThreeColumnProductsView(Context context) {
        this(context, null);
    }

    /**
     * An entry is true when that slot has more than one child, meaning a card is present; indexes
     * 0 to 2 map to the first to third slots.
     */
    public boolean[] getEmptyContent()
    {
        boolean[] emptyContent = new boolean[3];
        if(firstContent.getChildCount() > 1)
        {
            emptyContent[0] = true;
        }
        if(secondContent.getChildCount() > 1)
        {
            emptyContent[1] = true;
        }
        if(thirdContent.getChildCount() > 1)
        {
            emptyContent[2] = true;
        }
        return emptyContent;
    }

    /**
     * Starts by showing every placeholder and removing any card at index 1, so a repeat call
     * replaces cards instead of stacking them. Tags from an earlier call are not cleared by this
     * reset. A null list leaves all three slots empty. Only the first three items are placed.
     */
    public void initData(List<ItemBean> contentList) {
        //set up no content
        this.firstNoContent.setVisibility(View.VISIBLE);
        // Removing only index 1 assumes at most one card per slot, which initData and removeData
        // keep true.
        if(firstContent.getChildCount() > 1) {
            firstContent.removeViewAt(1);
        }
        this.secondNoContent.setVisibility(View.VISIBLE);
        if(secondContent.getChildCount() > 1) {
            secondContent.removeViewAt(1);
        }

        this.thirdNoContent.setVisibility(View.VISIBLE);
        if(thirdContent.getChildCount() > 1) {
            thirdContent.removeViewAt(1);
        }

        if(contentList == null) {
            return ;
        }

        for (int i = 0; i< contentList.size(); i++) {
            // initViewType runs after initData here. The three-column type gives a 106dp cover,
            // hides the title, the discount and the struck-through price, and shows the plain
            // price.
            ProductItemVertical productItemVertical = new ProductItemVertical(this.getContext());
            productItemVertical.initData(contentList.get(i));
            productItemVertical.initViewType(ProductItemVertical.ProductItemVerticalType.THREE_COLUMN_PRODUCT);
            // Slots follow list order: item 0 goes to the first slot, item 1 to the second, item 2
            // to the third.
            if (i == 0) {
                // hide the no content view
                firstNoContent.setVisibility(View.GONE);
                // add item view into first view
                firstContent.addView(productItemVertical);
                // set tag
                firstContent.setTag(contentList.get(i).getAuctionId());
            } else if (i == 1) {
                // hide the no content view
                secondNoContent.setVisibility(View.GONE);
                // add item view into second view
                secondContent.addView(productItemVertical);
                // set tag
                secondContent.setTag(contentList.get(i).getAuctionId());

            } else if (i == 2) {
                // hide the no content view
                thirdNoContent.setVisibility(View.GONE);
                // add item view into third view
                thirdContent.addView(productItemVertical);
                // set tag
                thirdContent.setTag(contentList.get(i).getAuctionId());
            }

        }

    }

    /**
     * Column is 0-based. A column outside 0 to 2, or a slot with no card, does nothing. Emptying a
     * slot also clears its tag, so it no longer carries an auction id.
     */
    public void removeData(int column)
    {
        if((column == 0) && (firstContent.getChildAt(1) != null))
        {
            firstNoContent.setVisibility(View.VISIBLE);
            firstContent.removeViewAt(1);
            firstContent.setTag(null);
        }
        else if((column == 1) && (secondContent.getChildAt(1) != null))
        {
            secondNoContent.setVisibility(View.VISIBLE);
            secondContent.removeViewAt(1);
            secondContent.setTag(null);
        }
        else if((column == 2) && (thirdContent.getChildAt(1) != null))
        {
            thirdNoContent.setVisibility(View.VISIBLE);
            thirdContent.removeViewAt(1);
            thirdContent.setTag(null);
        }
    }

    /**
     * The edit button is hidden only in edit mode. The hint shows only with no content, and
     * see-more shows only in show mode. Any other value changes nothing.
     */
    public void setStatus(STATUS status)
    {
        if(status == STATUS.EDIT_MODE)
        {
            btnEdit.setVisibility(View.GONE);
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.GONE);
        }
        else if(status == STATUS.SHOW_NO_CONTENT_MODE)
        {
            btnEdit.setVisibility(View.VISIBLE);
            layoutHint.setVisibility(View.VISIBLE);
            seeMoreLayout.setVisibility(View.GONE);
        }
        else if(status == STATUS.SHOW_MODE)
        {
            btnEdit.setVisibility(View.VISIBLE);
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    public ThreeColumnProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors chain here. All lookups follow inflate, since the slot views exist
     * only after it attaches them.
     */
    public ThreeColumnProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_three_columns_products_list, this, true);

        btnEdit = (TextView) findViewById(R.id.btn_edit);
        layoutHint = (TextView) findViewById(R.id.tv_three_product_list);

        firstContent = (ViewGroup) findViewById(R.id.first_container);
        firstNoContent = findViewById(R.id.first_no_content);
        secondContent = (ViewGroup) findViewById(R.id.second_container);
        secondNoContent = findViewById(R.id.second_no_content);
        thirdContent = (ViewGroup) findViewById(R.id.third_container);
        thirdNoContent = findViewById(R.id.third_no_content);
        seeMoreLayout = findViewById(R.id.layout_see_more);
    }

}
