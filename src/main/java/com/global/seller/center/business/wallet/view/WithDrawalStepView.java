/*
 * Draws a withdrawal progress bar of two or three steps, each shown as a text view or, once
 * passed, as an image view. The constructor inflates the layout and looks up every step view.
 * setStepCounts hides or shows the third step with its divider, and setCurrentStep selects the
 * current step's text and swaps earlier steps to their images.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.k.a.a.b.e.R;

/**
 * 提现的步骤条
 */
public class WithDrawalStepView extends LinearLayout {


    /**
     * Looked up once in initView; setCurrentStep and setStepCounts rely on them being non-null.
     */
    public TextView step1TextView, step2TextView, step3TextView;
    public ImageView step1ImageView, step2ImageView, step3ImageView;
    public FrameLayout step3Layout;
    public View divideLine2;
    public Context context;


    public WithDrawalStepView(Context context) {
        this(context, null);
    }

    public WithDrawalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithDrawalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_withdrawal_step, this, true);
        step1TextView = (TextView) findViewById(R.id.step_first_text);
        step2TextView = (TextView) findViewById(R.id.step_second_text);
        step3TextView = (TextView) findViewById(R.id.step_third_text);
        step1ImageView = (ImageView) findViewById(R.id.step_first_image);
        step2ImageView = (ImageView) findViewById(R.id.step_second_image);
        step3ImageView = (ImageView) findViewById(R.id.step_third_image);
        step3Layout = (FrameLayout) findViewById(R.id.step_third_layout);
        divideLine2 = findViewById(R.id.divide_line_2);
    }

    public void setCurrentStep(int step){
        setCurrentStep(step, false);
    }

    /**
     * Only the current step's text is selected; each earlier step's text is hidden and its image
     * shown, while the current and later images are hidden. No view is set back to visible or
     * enabled here, so going from step 3 to step 1 leaves the text of steps 1 and 2 hidden. Step
     * values other than 1, 2 or 3 change nothing.
     */
    public void setCurrentStep(int step, boolean ifDisableThird){

        switch(step){
            case 1:
                step1TextView.setSelected(true);
                step2TextView.setSelected(false);
                step3TextView.setSelected(false);
                step1ImageView.setVisibility(View.GONE);
                step2ImageView.setVisibility(View.GONE);
                step3ImageView.setVisibility(View.GONE);
                break;
            case 2:
                step1TextView.setSelected(false);
                step2TextView.setSelected(true);
                step3TextView.setSelected(false);
                step1TextView.setVisibility(View.GONE);
                step1ImageView.setVisibility(View.VISIBLE);
                step2ImageView.setVisibility(View.GONE);
                step3ImageView.setVisibility(View.GONE);
                break;
            case 3:
                step1TextView.setSelected(false);
                step2TextView.setSelected(false);
                step3TextView.setSelected(true);
                step1TextView.setVisibility(View.GONE);
                step2TextView.setVisibility(View.GONE);
                step1ImageView.setVisibility(View.VISIBLE);
                step2ImageView.setVisibility(View.VISIBLE);
                step3ImageView.setVisibility(View.GONE);
                // Takes effect only at step 3, and the third text stays disabled afterwards
                // because nothing re-enables it.
                if(ifDisableThird){
                    step3TextView.setEnabled(false);
                }

        }
    }


    /**
     * Only 2 and 3 are handled; any other count leaves the current visibility as it is. The third
     * step's layout and divideLine2 are always hidden or shown together.
     */
    public void setStepCounts(int total){

        switch(total){
            case 2:
                step3Layout.setVisibility(View.GONE);
                divideLine2.setVisibility(View.GONE);
                break;
            case 3:
                step3Layout.setVisibility(View.VISIBLE);
                divideLine2.setVisibility(View.VISIBLE);
                break;
        }

    }
}
