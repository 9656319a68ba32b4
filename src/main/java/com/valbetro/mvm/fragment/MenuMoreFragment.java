/*
 * Builds the overflow "more" menu: onCreateView inflates the rows and sends each tap through
 * onClick to one ItemSelectEventListener callback. It also positions the menu for the current
 * orientation. Screen size is captured once in onCreateView and kept in fields. On each rotation,
 * swapScreenValuesIfNeed reorders those fields before changeOrientation resizes the menu and
 * centres the arrow under it. The host must call setOnItemSelectEventListener before rows are
 * tapped. Methods that use mView or mArrow need onCreateView to have run first.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.BaseFragment;

public class MenuMoreFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Callbacks the host implements; onViewCreated fires once the view is ready, and the others
	 * map one-to-one to the menu rows handled in onClick.
	 */
	public interface ItemSelectEventListener {
        void onViewCreated();

		void onChattingSelect();

		void onSMSInviteSelect();

		void onEmailInviteSelect();

		void onCallInfoSelect();

        void onStatusbarSettingSelect();

		void onExitApplication();
	}

    /**
     * Screen size in pixels captured in onCreateView; swapScreenValuesIfNeed reorders the pair so
     * width is the longer side in landscape and the shorter in portrait.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private View mView;
	private LinearLayout mArrow;
    /**
     * Returned by getView in place of the root, so callers that take this fragment's view act on
     * this inner layout.
     */
    private View mAnimView;


    private ItemSelectEventListener mItemSelectEventListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

		mView = inflater.inflate(R.layout.fragment_menu_more, container, false);
		mArrow = (LinearLayout)mView.findViewById(R.id.more_fragment_arrow);
        mAnimView = mView.findViewById(R.id.more_anim_layout);

		// Tapping the outer layout closes the menu through BaseFragment's close listener, when one
		// is set.
		mView.findViewById(R.id.more_fragment_layout).setOnClickListener(v -> {
            if (onCloseFragmentListener != null) {
                onCloseFragmentListener.close();
            }
        });

        // When JSP_WEB is false the four remaining rows get a fixed 75dp height, for example 225px
        // at density 3.0, and both invite rows are hidden; they still receive click listeners
        // below.
        if (!MvConstants.JSP_WEB) {
            int heightValue = (int)(75.0f * displayMetrics.density);

            mView.findViewById(R.id.more_fragment_chatting_layout).getLayoutParams().height = heightValue;
            mView.findViewById(R.id.more_fragment_call_info_layout).getLayoutParams().height = heightValue;
            mView.findViewById(R.id.more_fragment_exit_application).getLayoutParams().height = heightValue;
            mView.findViewById(R.id.more_fragment_statusbar_layout).getLayoutParams().height = heightValue;

            // 앱 초대 버튼을 막아둔다.
            mView.findViewById(R.id.more_fragment_invite_sms_layout).setVisibility(View.GONE);
            mView.findViewById(R.id.more_fragment_invite_email_layout).setVisibility(View.GONE);
        }

        mView.findViewById(R.id.more_fragment_chatting_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_invite_sms_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_invite_email_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_call_info_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_exit_application).setOnClickListener(this);
        mView.findViewById(R.id.more_fragment_statusbar_layout).setOnClickListener(this);

		return mView;
	}

    /**
     * Metrics read in onCreateView can be stale after rotation, for example 1080x1920 captured in
     * portrait becomes width 1920 and height 1080 once in landscape; other orientation values
     * leave the fields unchanged.
     */
    private void swapScreenValuesIfNeed() {
        Resources resources = getActivity().getResources();
        Configuration configuration = resources.getConfiguration();

        switch (configuration.orientation) {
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

	@Override
	public void onClick(View v) {
		// Each row id is forwarded to its matching callback; ids not listed are ignored.
		switch(v.getId())
		{
		case R.id.more_fragment_chatting_layout:
			mItemSelectEventListener.onChattingSelect();
			break;

		case R.id.more_fragment_invite_sms_layout:
			mItemSelectEventListener.onSMSInviteSelect();
			break;

		case R.id.more_fragment_invite_email_layout:
			mItemSelectEventListener.onEmailInviteSelect();
			break;

		case R.id.more_fragment_call_info_layout:
			mItemSelectEventListener.onCallInfoSelect();
			break;
        case R.id.more_fragment_statusbar_layout:
            mItemSelectEventListener.onStatusbarSettingSelect();
            break;
		case R.id.more_fragment_exit_application:
			mItemSelectEventListener.onExitApplication();
			break;
		}
	}

	/**
	 * Only the email invite row is toggled; removing its listener leaves the row visible but
	 * unresponsive, and calls made before onCreateView have no effect.
	 */
	public void setInviteEnabled(boolean enabled){
		if(mView == null)
			return;

		if(enabled){
			mView.findViewById(R.id.more_fragment_invite_email_layout).setOnClickListener(this);
		}
		else{
			mView.findViewById(R.id.more_fragment_invite_email_layout).setOnClickListener(null);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored size is reordered first because changeOrientation uses mScreenWidth directly
        // to size the menu.
        swapScreenValuesIfNeed();
        changeOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here because changeOrientation looks up views in mView; the host is told last so it
        // can read values such as getArrowPosition.
        swapScreenValuesIfNeed();
        changeOrientation(getActivity().getResources().getConfiguration().orientation);

        if (mItemSelectEventListener != null) {
            mItemSelectEventListener.onViewCreated();
        }
    }

    private void changeOrientation(int orientation) {
        // In landscape the menu takes the middle half of the width, e.g. 960px wide with a 480px
        // left margin on a 1920px screen; in portrait it spans the full width with no margin. The
        // same params object is then applied to the root view.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.findViewById(R.id.more_fragment_layout).getLayoutParams();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = mScreenWidth / 2;
            params.leftMargin = mScreenWidth / 4;
        }
        else {
            params.width = mScreenWidth;
            params.leftMargin = 0;
        }

        mView.setLayoutParams(params);

        // On tablets the arrow keeps the position from its layout.
        if (isTablet()) {
            return;
        }

        // The arrow is measured unconstrained because it may not be laid out yet, then centred
        // under the menu, e.g. 960 / 2 - 40 / 2 = 460 for a 40px arrow.
        mArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int arrowWidth = mArrow.getMeasuredWidth();

        try {
            setArrowPosition(params.width / 2 - arrowWidth / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the margin on the existing params object changes, so the arrow moves when its parent
     * next lays it out.
     */
    public void setArrowPosition(int left) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
        params.leftMargin = left;
    }

	public void setOnItemSelectEventListener(ItemSelectEventListener itemSelectEventListener) {
		mItemSelectEventListener = itemSelectEventListener;
	}

	/**
	 * Returns the arrow's left margin as a fraction of the screen width, e.g. 520 / 1080 ≈ 0.48.
	 */
	public float getArrowPosition() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		return (float)params.leftMargin / mScreenWidth;
	}

    @Override
    public View getView() {
        return mAnimView;
    }

	/**
	 * Shows or hides the overlay on the chat row; mView must already exist.
	 */
	public void showNewOverlayOnChatBtn(boolean show) {
		mView.findViewById(R.id.more_fragment_newov).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
