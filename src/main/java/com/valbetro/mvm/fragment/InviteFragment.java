/*
 * Shows an invite panel with SMS and email choices and places its arrow, and on tablets the info
 * box, at fixed screen fractions. onCreateView captures the display size, inflates the phone or
 * tablet layout and wires the click handlers. onViewCreated and onConfigurationChanged recompute
 * the arrow margin, and the swap keeps the stored width matching the current orientation. Choices
 * go to the OnItemSelectEventListener, and a tap on the outer layout closes the fragment through
 * onCloseFragmentListener.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.BaseFragment;

public class InviteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Raw display pixels as captured. After swapScreenValuesIfNeed, width is the larger side in
     * landscape and the smaller side in portrait.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private View mView;
    private View mAnimView;
    private LinearLayout mInfoLayout;
    private LinearLayout mArrow;
    private LinearLayout mSmsBtn;
    private OnItemSelectEventListener mItemSelectEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        if (isTablet()) {
            mView = inflater.inflate(R.layout.fragment_invite_tablet, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_invite, container, false);
        }
        mAnimView = mView.findViewById(R.id.invite_anim_layout);
        mInfoLayout = mView.findViewById(R.id.invite_fragment_parent_layout);
        mArrow = mView.findViewById(R.id.invite_fragment_arrow);
        mSmsBtn = mView.findViewById(R.id.invite_fragment_sms);
        // Tablets cannot send SMS from here: the button is dimmed to 30% opacity and has no
        // listener.
        if (isTablet()) {
            mSmsBtn.setClickable(false);
            mSmsBtn.setAlpha(0.3f);
            mSmsBtn.setOnClickListener(null);
        } else {
            mSmsBtn.setOnClickListener(this);
        }
        mView.findViewById(R.id.invite_fragment_email).setOnClickListener(this);
        mView.findViewById(R.id.invite_fragment_layout).setOnClickListener(v -> {
            if (onCloseFragmentListener != null) {
                onCloseFragmentListener.close();
            }
        });
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_fragment_sms:
                mItemSelectEventListener.selectSms();
                break;
            case R.id.invite_fragment_email:
                mItemSelectEventListener.selectEmail();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swapping first means the arrow math uses the width of the orientation just entered.
        swapScreenValuesIfNeed();
        changeOrientation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeOrientation();
        swapScreenValuesIfNeed();
    }

    private void changeOrientation() {
        // ARROW WIDTH
        mArrow.measure(0, 0);
        int arrowWidth = mArrow.getMeasuredWidth();

        try {
            if (!isTablet()) {
                // The phone layout uses six columns, and the arrow is centered in the fifth. For
                // example, width 1080 and arrow width 40 give unit 180 and margin 720+90-20=790.
                final int unit = mScreenWidth / 6;
                setArrowPosition(unit * 4 + (unit / 2) - (arrowWidth / 2));
            } else {
                // The tablet layout uses seven columns, or nine when JSP_WEB is set, and the arrow
                // is centered in the seventh. For example, width 1600 in seven columns gives unit
                // 228 and margin 1368+114-20=1462.
                final int unit = !MvConstants.JSP_WEB ? mScreenWidth / 7 : mScreenWidth / 9;
                final int arrowMargin = unit * 6 + (unit / 2) - (arrowWidth / 2);

                setArrowPosition(arrowMargin);

                // INFO WIDTH
                mInfoLayout.measure(0, 0);
                int infoWidth = mInfoLayout.getMeasuredWidth();
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mInfoLayout.getLayoutParams());
                // Centers the info box on the arrow's center. With infoWidth 600 and the numbers
                // above, the left margin is 1462-300+20=1182.
                layoutParams.leftMargin = arrowMargin - (infoWidth / 2) + (arrowWidth / 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArrowPosition(int leftMargin) {
        ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).leftMargin = leftMargin;
    }

    public void setOnItemSelectEventListener(OnItemSelectEventListener listener) {
        mItemSelectEventListener = listener;
    }

    /**
     * Returns the arrow margin as a fraction of the screen side that runs across the display. For
     * example, 790/1080≈0.73 in portrait; on tablets the stored width is always used.
     */
    public float getArrowPosition() {
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mArrow.getLayoutParams());
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()) ? ((float) layoutParams.leftMargin / mScreenWidth) : ((float) layoutParams.leftMargin / mScreenHeight);
    }

    /**
     * Overrides Fragment.getView to return the animated child rather than the inflated root, so
     * every caller of getView gets that child.
     */
    public View getView() {
        return mAnimView;
    }

    private void swapScreenValuesIfNeed() {
        // Orientations other than portrait and landscape leave the stored values unchanged.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mScreenWidth > mScreenHeight) {
                    int temp = mScreenWidth;
                    mScreenWidth = mScreenHeight;
                    mScreenHeight = temp;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mScreenWidth < mScreenHeight) {
                    int temp = mScreenWidth;
                    mScreenWidth = mScreenHeight;
                    mScreenHeight = temp;
                }
                break;
        }
    }

    public interface OnItemSelectEventListener {
        void selectSms();
        void selectEmail();
    }
}
