/*
 * A counter view built in code: a minus text, the number and a plus text in one row. Both buttons
 * go through initNumber, which stores the value and sets the text, so the stored value and the
 * shown text change together.
 */
package com.sc.lazada.share.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count with minus and plus buttons; it never goes below zero.
 */
public class NumberLayout extends LinearLayout {

    private final TextView numberView;
    private int number;

    public NumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView minus = new TextView(context);
        minus.setText("-");
        numberView = new TextView(context);
        TextView plus = new TextView(context);
        plus.setText("+");
        addView(minus);
        addView(numberView);
        addView(plus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at zero: minus at 0 stays 0, and minus at 3 gives 2.
                initNumber(Math.max(0, number - 1));
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNumber(number + 1);
            }
        });
    }

    /**
     * Takes any value, negatives included; only the minus button clamps. Until the first call, the
     * text is empty while number is 0.
     */
    public void initNumber(int number) {
        this.number = number;
        numberView.setText(String.valueOf(number));
    }

    public int getNumber() {
        return number;
    }
}
