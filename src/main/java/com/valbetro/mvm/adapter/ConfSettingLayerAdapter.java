/*
 * Builds a settings panel of collapsible sections (device, personal, personal menu, multi-room,
 * video/sound, layout), each a toggle button over a container whose height animates between 0 and
 * a stored full height. The constructor finds each section's views, measures and collapses its
 * container with initPart, creates the per-section adapters and attaches one shared click listener
 * to every button. The hosting activity type decides which sections can appear. setWithRole
 * re-measures stored heights after the personal-menu content changes and shows or hides the
 * presider-only sections; refresh replays the last role. A click flips the button's selection and
 * showhideContainer animates the container open or shut, scrolling the panel after an opening.
 */
package com.valbetro.mvm.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;

public class ConfSettingLayerAdapter {
	/**
	 * Last role given to setWithRole; refresh passes it back in so visibility and heights can be
	 * recomputed without the caller tracking the role.
	 */
	private boolean 		bAmIPresider = false;

	Context  				mContext;
    public ViewGroup 		mSettingLayerContainer;
	ViewGroup 				mSettingLayer;
	public ConfSettingLayerDeviceAdapter mDeviceAdt;
	public ConfSettingLayerPersonalAdapter mPersonalAdt;
	public ConfSettingLayerPersonalMenuAdapter mPersonalMenuAdt;
    public ConfSettingLayerMultiRoomAdapter mMultiRoomAdt;
    public ConfSettingLayerVideoSoundAdapter mVideoSoundAdt;

    MainActivity ma;
    ConferenceRoomActivity cr;

    public ScrollView mScrollView;

	ViewGroup mDevice;
	ViewGroup mDeviceBtn;
	ViewGroup mDeviceContainer;
	/**
	 * Each container height field stays -1 until the constructor stores the natural content height
	 * from initPart; this is the target when a section expands. setWithRole re-measures every
	 * section except layout, which is measured afresh on each open.
	 */
	int mDeviceContainerHeight = -1;
	
	ViewGroup mPersonal;
	ViewGroup mPersonalBtn;
	ViewGroup mPersonalContainer;
    int mPersonalContainerHeight = -1;

    ViewGroup mPersonalMenu;
    ViewGroup mPersonalMenuBtn;
    ViewGroup mPersonalMenuContainer;
    int mPersonalMenuContainerHeight = -1;

    ViewGroup mMultiRoom;
    ViewGroup mMultiRoomBtn;
    ViewGroup mMultiRoomContainer;
    int mMultiRoomContainerHeight = -1;

    ViewGroup mVideoSound;
    ViewGroup mVideoSoundBtn;
    ViewGroup mVideoSoundContainer;
    int mVideoSoundContainerHeight = -1;

    public ViewGroup mLayout;
    ViewGroup mLayoutBtn;
    ViewGroup mLayoutContainer;
    int mLayoutContainerHeight = -1;

    /**
     * Most recently started height animator; every showhideContainer call replaces it.
     */
    ValueAnimator mHeightAnimation = null;
    /**
     * Duration in milliseconds for every expand and collapse animation.
     */
    final int HEIGHT_ANI_DURATION = 200;

    /**
     * One listener serves all six section buttons. The selection is flipped first, so isSelected()
     * afterwards means "this section should now be open".
     */
    View.OnClickListener onClickBtn = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            v.setSelected(!v.isSelected());

            if( v == mDeviceBtn ) {
                showhideContainer(v.isSelected(), mDeviceContainer, mDeviceContainerHeight);
            } else if( v == mPersonalBtn ) {
                showhideContainer(v.isSelected(), mPersonalContainer, mPersonalContainerHeight);
            } else if( v == mPersonalMenuBtn ) {
                showhideContainer(v.isSelected(), mPersonalMenuContainer, mPersonalMenuContainerHeight);
            } else if( v == mMultiRoomBtn ) {
                // The soft keyboard is closed only when the multi-room section is closing; the
                // cast requires mContext to be an Activity.
                if( !v.isSelected() )
                    MVUtil.closeSoftKeyboard((Activity)mContext);
                showhideContainer(v.isSelected(), mMultiRoomContainer, mMultiRoomContainerHeight);
            } else if( v == mVideoSoundBtn ) {
                showhideContainer(v.isSelected(), mVideoSoundContainer, mVideoSoundContainerHeight);
            } else if( v == mLayoutBtn ) {
                if( v.isSelected()) {
                    // measure the full content height, then collapse again before animating open
                    ViewGroup.LayoutParams params = mLayoutContainer.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mLayoutContainer.setLayoutParams(params);

                    mLayoutContainer.measure(0, 0);
                    mLayoutContainerHeight = mLayoutContainer.getMeasuredHeight();

                    ViewGroup.LayoutParams params2 = mLayoutContainer.getLayoutParams();
                    params2.height = 0;
                    mLayoutContainer.setLayoutParams(params2);

                    mLayoutContainer.measure(0, 0);
                    // Posting lets the zero-height params be laid out before slideHeightAnimation
                    // reads getMeasuredHeight as its start value, so the section grows from 0 up
                    // to the height just measured.
                    mLayoutContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            showhideContainer(v.isSelected(), mLayoutContainer, mLayoutContainerHeight);
                        }
                    });
                }
                else {
                    showhideContainer(v.isSelected(), mLayoutContainer, mLayoutContainerHeight);
                }
            }
        }
    };
	/**
	 * Each section is measured and collapsed before its adapter is created, and the listeners are
	 * attached after every section exists. The multi-room adapter receives the whole section view
	 * rather than its container, and the layout section gets no adapter.
	 */
	public ConfSettingLayerAdapter(Context context, ViewGroup settingLayer) {
		mContext = context;
		mSettingLayer = settingLayer;
	
		mSettingLayerContainer = (ViewGroup) mSettingLayer.findViewById(R.id.conf_setting_container);
        mScrollView = (ScrollView)mSettingLayer.findViewById(R.id.conf_setting_scrollview);

        mDevice = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_device);
		mDeviceBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_device_btn);
		mDeviceContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_device_container);
		mDeviceContainerHeight = initPart(mDeviceBtn, mDeviceContainer);
		mDeviceAdt = new ConfSettingLayerDeviceAdapter(mContext, mDeviceContainer);
		
		mPersonal = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal);
		mPersonalBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal_btn);
		mPersonalContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal_container);
		mPersonalContainerHeight = initPart(mPersonalBtn, mPersonalContainer);
		mPersonalAdt = new ConfSettingLayerPersonalAdapter(mContext, mPersonalContainer);

        mPersonalMenu = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal_menu);
        mPersonalMenuBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal_menu_btn);
        mPersonalMenuContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_personal_menu_container);
        mPersonalMenuContainerHeight = initPart(mPersonalMenuBtn, mPersonalMenuContainer);
		mPersonalMenuAdt = new ConfSettingLayerPersonalMenuAdapter(mContext, mPersonalMenuContainer);

        mMultiRoom = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_multi_room);
        mMultiRoomBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_multi_room_btn);
        mMultiRoomContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_multi_room_container);
        mMultiRoomContainerHeight = initPart(mMultiRoomBtn, mMultiRoomContainer);
        mMultiRoomAdt = new ConfSettingLayerMultiRoomAdapter(mContext, mMultiRoom);

        mVideoSound = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_videosound);
        mVideoSoundBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_videosound_btn);
        mVideoSoundContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_videosound_container);
        mVideoSoundContainerHeight = initPart(mVideoSoundBtn, mVideoSoundContainer);
        mVideoSoundAdt = new ConfSettingLayerVideoSoundAdapter(mContext, mVideoSoundContainer);

        mLayout = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_layout);
        mLayoutBtn = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_layout_btn);
        mLayoutContainer = (ViewGroup)mSettingLayer.findViewById(R.id.conf_setting_layout_container);
        mLayoutContainerHeight = initPart(mLayoutBtn, mLayoutContainer);

		mDeviceBtn.setOnClickListener(onClickBtn);
		mPersonalBtn.setOnClickListener(onClickBtn);
        mPersonalMenuBtn.setOnClickListener(onClickBtn);
        mMultiRoomBtn.setOnClickListener(onClickBtn);
        mVideoSoundBtn.setOnClickListener(onClickBtn);
        mLayoutBtn.setOnClickListener(onClickBtn);

        // From the main activity only the device and personal sections stay visible.
        if( mContext instanceof MainActivity ) {
            ma = (MainActivity) mContext;
            mPersonalMenu.setVisibility(View.GONE);
            mMultiRoom.setVisibility(View.GONE);
            mVideoSound.setVisibility(View.GONE);
            mLayout.setVisibility(View.GONE);

            setWithRole(false);
        }

        // In a conference room the panel starts in the non-presider state until setWithRole is
        // called with the real role.
        if( mContext instanceof ConferenceRoomActivity ) {
            cr = (ConferenceRoomActivity) mContext;
            setWithRole(false);
        }

        // The panel starts with every button deselected and every container animating to height 0.
        hideAllContainer();
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED for both dimensions, so the result is the content's natural
	 * height regardless of the container's current params. A container whose button is not
	 * selected is pinned to height 0, and a selected one keeps its params. The natural height is
	 * returned either way for later expansion.
	 */
	int initPart(ViewGroup btn, ViewGroup container) {
        int height = 0;
        container.measure(0, 0);
        height = container.getMeasuredHeight();

        if( !btn.isSelected() ) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = 0;
            container.setLayoutParams(params);
        }
        return height;
	}
    /**
     * The height argument matters only when showing; hiding always animates to 0, which is why
     * hideAllContainer passes 0.
     */
    public void showhideContainer(boolean show, ViewGroup container, int height) {
		if (show) {
            mHeightAnimation = slideHeightAnimation(container, height, HEIGHT_ANI_DURATION);
		} else {
            mHeightAnimation = slideHeightAnimation(container, 0, HEIGHT_ANI_DURATION);
		}
	}

    /**
     * Each frame writes the animated value into layoutParams.height. For example, with a measured
     * height of 0 and an endHeight of 300, the height climbs from 0 to 300 over 200 ms. An
     * animation that ends above 0 then scrolls the panel.
     */
    private ValueAnimator slideHeightAnimation(final View view, final int endHeight, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getMeasuredHeight(), endHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if( endHeight != 0 ) {
                    // Scrolls 50dp further down from the current position so newly opened content
                    // moves into view.
                    mScrollView.smoothScrollTo(mScrollView.getScrollY(), mScrollView.getScrollY() + MVUtil.getDp(50));
                }
            }
        });
        anim.setDuration(duration);

        anim.start();

        return anim;
    }
	
	/**
	 * Clearing the selections keeps the next click consistent with the flip-then-check logic in
	 * onClickBtn.
	 */
	public void hideAllContainer() {
		mDeviceBtn.setSelected(false);
		mPersonalBtn.setSelected(false);
        mPersonalMenuBtn.setSelected(false);
        mMultiRoomBtn.setSelected(false);
        mVideoSoundBtn.setSelected(false);
        mLayoutBtn.setSelected(false);

        showhideContainer(false, mDeviceContainer, 0);
        showhideContainer(false, mPersonalContainer, 0);
        showhideContainer(false, mPersonalMenuContainer, 0);
        showhideContainer(false, mMultiRoomContainer, 0);
        showhideContainer(false, mVideoSoundContainer, 0);
        showhideContainer(false, mLayoutContainer, 0);
	}
	
	public void refresh() {
		setWithRole(bAmIPresider);
	}
	/**
	 * The personal-menu adapter updates its content first, so the resize that follows measures the
	 * new content. The stored heights of the other four sections are then refreshed too. The
	 * layout section is skipped because onClickBtn measures it on every open.
	 */
	public void setWithRole(boolean bAmIPresider) {
		this.bAmIPresider = bAmIPresider;

        mPersonalMenuAdt.setWithRole(bAmIPresider);
        mPersonalMenuContainerHeight = resize(mPersonalMenuBtn, mPersonalMenuContainer);
        mDeviceContainerHeight = resize(mDeviceBtn, mDeviceContainer);
        mPersonalContainerHeight = resize(mPersonalBtn, mPersonalContainer);
        mMultiRoomContainerHeight = resize(mMultiRoomBtn, mMultiRoomContainer);
        mVideoSoundContainerHeight = resize(mVideoSoundBtn, mVideoSoundContainer);

		if( bAmIPresider ) {
		    mMultiRoom.setVisibility(View.VISIBLE);
            mVideoSound.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.VISIBLE);
		}
		else {
            mMultiRoom.setVisibility(View.GONE);
            mVideoSound.setVisibility(View.GONE);
            mLayout.setVisibility(View.GONE);
		}

        // These checks guard the get(0) call against a missing web option or an empty mode list.
        // The layout section is hidden even for a presider when the first room mode is 0 or
        // bLayoutAsync is set.
        if( cr != null && cr.mRoom.getWebOption() != null && cr.mRoom.getWebOption().mRoomMode.size() != 0 ) {
            if( cr.mRoom.getWebOption().mRoomMode.get(0) == 0 )
                mLayout.setVisibility(View.GONE);
            if( cr.mRoom.getWebOption().bLayoutAsync )
                mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The container is reset to WRAP_CONTENT before initPart runs. A section that is open (button
     * selected) therefore keeps wrapping its possibly changed content, while a closed one is
     * pinned back to 0.
     */
    private int resize(ViewGroup vg1, ViewGroup vg2) {
        ViewGroup.LayoutParams params = vg2.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vg2.setLayoutParams(params);

        return initPart(vg1, vg2);
    }
}
