/*
 * Picks which of two stacked children to show for a flash-sale item. During the sale it shows a
 * FlashSaleProgress with stock figures, before the sale a grey hint with the start time, and with
 * no info neither. updateFlashSaleInfo does all the switching, and both children start hidden.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.core.view.FontTextView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.FlashSaleInfo;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlashSaleStateView extends FrameLayout {

    public final FlashSaleProgress progress;
    public final FontTextView hintTextView;

    public FlashSaleInfo flashSaleInfo;

    public FlashSaleStateView(@NonNull Context context) {
        this(context, null);
    }

    public FlashSaleStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashSaleStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        progress = new FlashSaleProgress(context, attrs, defStyleAttr);
        // The progress bar is 111.5 dp wide. The hint shares the same top-left corner 6 dp lower,
        // and only one of the two is visible at a time.
        LayoutParams progressParams = new LayoutParams(UIUtils.dpToPx(context, 111.5f), LayoutParams.WRAP_CONTENT);
        addView(progress, progressParams);

        // Both children receive this view's attrs and style, so XML attributes on this view also
        // reach them.
        hintTextView = new FontTextView(context, attrs, defStyleAttr);
        hintTextView.setTextColor(Color.parseColor("#999999"));
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LayoutParams hintTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTextParams.topMargin = UIUtils.dpToPx(context, 6);
        addView(hintTextView, hintTextParams);

        progress.setVisibility(GONE);
        hintTextView.setVisibility(GONE);
    }

    public void updateFlashSaleInfo(FlashSaleInfo info) {
        // When nothing is shown and nothing is given, there is no state to clear.
        if (info == null && flashSaleInfo == null) {
            return;
        }

        flashSaleInfo = info;
        if (info == null) {
            // Resetting cancels a running bar animation and zeroes the bar before it is hidden.
            progress.reset();
            progress.setVisibility(GONE);
            hintTextView.setVisibility(GONE);
        } else {
            if (info.isActivityStart) {
                hintTextView.setVisibility(GONE);
                progress.setVisibility(VISIBLE);

                // Set before setProgress because its small-value clamp reads the bar's max.
                progress.setMax(info.itemTotalStock);
                // These flags are set before setProgress, because setProgress updates the labels
                // from them.
                progress.setHot(info.almostSoldOut);
                progress.setSoldOut(!info.itemHaveStock);
                progress.setProgress(info.itemSoldCnt);
            } else {
                // Formats month-day hour:minute in the device's default time zone. Date reads
                // activityStartTime as epoch milliseconds.
                Format formatter = new SimpleDateFormat("MM-dd HH:mm");

                // Zeroing the bar here means that once the sale starts, the bar animates up from
                // 0.
                progress.reset();
                progress.setVisibility(GONE);
                hintTextView.setVisibility(VISIBLE);
                hintTextView.setText(getContext().getString(R.string.flash_sale_start_at, formatter.format(new Date(info.activityStartTime))));
            }
        }
    }
    
}
