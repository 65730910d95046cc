/*
 * Sets segment backgrounds on the child buttons once the group is inflated from layout: first,
 * middle and last drawables for two or more children, a single drawable for one child, and none
 * for an empty group.
 */
package com.belroto.meb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
      
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();    
        
        final int radioCount = super.getChildCount();
        
        if(radioCount > 1)
        {
            super.getChildAt(0).setBackgroundResource(R.drawable.switch_radio_first_bg);
            // With exactly two children the loop runs zero times, so only the first and last
            // drawables are set.
            for(int i = 1; i < radioCount-1; i++)
                super.getChildAt(i).setBackgroundResource(R.drawable.switch_radio_mid_bg);

            super.getChildAt(radioCount-1).setBackgroundResource(R.drawable.switch_radio_last_bg);
        }
        else if(radioCount == 1)
            // background for a lone segment
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
        
    }

}
