/*
 * LinearLayout meter of five equal-weight green segments, all hidden at first. It shows a level by
 * making a run of trailing segments visible, one segment per 20 units.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PeakmeterView extends LinearLayout {

    private View[] mPeakMeterUnitViews;
    private static final int mMaxLevel = 5;
    private static final float mWeight = 1f/(float)mMaxLevel;
    private static final int mPeakLevelUnit = 20;

    public PeakmeterView(Context context) {
        super(context);
        init();
    }

    public PeakmeterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        removeAllViews();

        mPeakMeterUnitViews= new View[mMaxLevel];
        for(int level=0; level<mMaxLevel; ++level){
            mPeakMeterUnitViews[level] = new View(getContext());
            mPeakMeterUnitViews[level].setBackgroundColor(Color.parseColor("#00FF00"));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            lp.weight = mWeight;
            if(level<(mMaxLevel-1)){
                // Every segment except the last gets a 1 px bottom margin as a gap.
                lp.bottomMargin=1;
            }
            mPeakMeterUnitViews[level].setLayoutParams(lp);
            addView(mPeakMeterUnitViews[level]);
            mPeakMeterUnitViews[level].setVisibility(View.INVISIBLE);
        }
    }

    public void setLevel(int level){
        // The number of lit segments is level/20 rounded up, counted back from the last child.
        // Level 45 gives ceil(2.25) = 3 and index 2, so children 2 to 4 show. A level of 0 or less
        // shows none, and 100 or more shows all.
        int index = mMaxLevel - (int)Math.ceil((double)level / (double)mPeakLevelUnit);
        for(int i=0; i<mMaxLevel; ++i) { mPeakMeterUnitViews[i].setVisibility((index <= i ? View.VISIBLE : View.INVISIBLE)); }
    }
}
