/*
 * A settings panel for the status-bar text drawn over video, covering the screen mode (PIP or
 * mixing), which of six corner or centre slots holds the text, whether the text is hidden, and its
 * font size. Each control writes its choice into static fields of MvConstants and then reports it
 * to one static OnSettingChangedListener. initControls reads those same fields back into the
 * controls, on view creation and again on every resume, so the panel always reflects the stored
 * values. After the view exists, changeOrientation places a pointer arrow by setting its left
 * margin from the screen width captured in initLayout.
 */
package com.valbetro.mvm.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;

/**
 * 영상 정보 표시 설정
 *
 */
@SuppressLint("ValidFragment")
public class StatusbarSettingFragment extends BaseFragment {

    /**
     * Mode codes passed to onModeChanged: the PIP button sends TYPE_NORMAL when it becomes
     * checked, and the mixing button sends TYPE_TRANSPARENT.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_TRANSPARENT = 1;
    public final static int TYPE_TRANSPARENT2 = 2;

    /** Application TAG */
    private final String TAG = getClass().getSimpleName();

    /**
     * Root inflated in onCreateView from the tablet or phone layout; every control below is looked
     * up inside it.
     */
    private View mView;
    /**
     * Read only by the tablet complete button, which calls back() on it when it is non-null.
     */
    private OptionFragment mParent;
    /**
     * Returned by the getView override in place of the inflated root.
     */
    private View mAnimView;

    private RadioButton mScreenModePIP;
    private RadioButton mScreenModeMixing;
    private TextView mSetLocViewTL;
    private TextView mSetLocViewTC;
    private TextView mSetLocViewTR;
    private TextView mSetLocViewBL;
    private TextView mSetLocViewBC;
    private TextView mSetLocViewBR;
    /**
     * The slot marker currently shown; each slot click hides it before showing its own marker, so
     * exactly one marker stays visible.
     */
    private TextView mPrevTV;
    private SeekBar mFontScaler;
    private LinearLayout mSetLocTL;
    private LinearLayout mSetLocTC;
    private LinearLayout mSetLocTR;
    private LinearLayout mSetLocBL;
    private LinearLayout mSetLocBC;
    private LinearLayout mSetLocBR;
    private LinearLayout mSettingLayout;
    /**
     * Its left margin is written by setArrowPosition and read back as a screen fraction by
     * getArrowPosition.
     */
    private LinearLayout mArrow;
    private FrameLayout mSetLocViewParent;
    private CheckBox mIsStatusbarVisible;

    private Button mCompleteButton;

    /**
     * Pixel width of the display at the time initLayout runs; changeOrientation derives its
     * offsets from it and getArrowPosition divides by it.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /** 설정 변경 Listener */
    private static OnSettingChangedListener sListener;

    /**
     * Used when the framework recreates the fragment; mParent stays null on this path.
     */
    public StatusbarSettingFragment() {
    }

    /**
     * Constructor
     *
     * @param parent
     */
    public StatusbarSettingFragment(OptionFragment parent) {
        mParent = parent;
    }

    /**
     * Replaces the single listener shared by every instance of this fragment; each callback site
     * checks for null, so passing null simply silences the callbacks.
     */
    public static void setOnSettingChangedListener(OnSettingChangedListener l){
        sListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mParent across configuration changes. The no-argument
        // constructor (a state restore) leaves mParent null, and the tablet complete button then
        // has no page to go back through.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Tablets get their own layout and an extra complete button; phones have no such button.
        if ( isTablet() ) {
            mView = inflater.inflate(R.layout.statusbar_setting_tablet, container, false);
            mCompleteButton = (Button)mView.findViewById(R.id.tablet_complete_btn);
            mCompleteButton.setOnClickListener(v -> { if (mParent != null) mParent.back(); });
        } else {
            mView = inflater.inflate(R.layout.statusbar_setting, container, false);
        }

        initLayout();
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Binds the views, captures the display size, attaches all handlers and syncs the controls
     * from MvConstants, so it must run after mView has been inflated.
     */
    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mAnimView = mView.findViewById(R.id.setting_statusbar_anim_layout);
        mScreenModePIP = (RadioButton)mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
        mScreenModeMixing = (RadioButton)mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);

        mSetLocViewTL = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_tl);
        mSetLocViewTC = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_tc);
        mSetLocViewTR = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_tr);
        mSetLocViewBL = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_bl);
        mSetLocViewBC = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_bc);
        mSetLocViewBR = (TextView)mView.findViewById(R.id.statusbar_setting_setloc_view_br);
        mFontScaler = (SeekBar)mView.findViewById(R.id.statusbar_setting_font_scaler);
        mSetLocTL = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_tl);
        mSetLocTC = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_tc);
        mSetLocTR = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_tr);
        mSetLocBL = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_bl);
        mSetLocBC = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_bc);
        mSetLocBR = (LinearLayout)mView.findViewById(R.id.statusbar_setting_setloc_br);
        mSetLocViewParent = (FrameLayout)mView.findViewById(R.id.statusbar_setting_setloc_parent);
        mIsStatusbarVisible = (CheckBox) mView.findViewById(R.id.statusbar_setting_name_visible);

        mSettingLayout = (LinearLayout)mView.findViewById(R.id.setting_statusbar_layout);
        mArrow = (LinearLayout)mView.findViewById(R.id.setting_arrow);

        // 배경 클릭 시 설정 창 닫기
        mView.findViewById(R.id.setting_statusbar_parent).setOnClickListener((v)->{
                    if ( onCloseFragmentListener != null ) onCloseFragmentListener.close();
        });

        // 정보 표시 영역 disable 처리
         mSettingLayout.setEnabled(false);
         // A clickable view consumes touches even when disabled, so taps inside the panel never
         // reach the background listener that closes the fragment.
         mSettingLayout.setOnClickListener((view)->{});

        // Runs before any change listener is attached, so restoring the radio buttons and checkbox
        // here writes nothing back and sends nothing to sListener.
        initControls();

        // In the conference room the screen mode is shown but cannot be changed, and its title is
        // greyed to match.
        if ( getActivity() instanceof MainActivity ) {
            mScreenModePIP.setClickable(true);
            mScreenModeMixing.setClickable(true);
        } else if ( getActivity() instanceof ConferenceRoomActivity ) {
            mScreenModePIP.setEnabled(false);
            mScreenModeMixing.setEnabled(false);
            TextView label = mView.findViewById(R.id.statusbar_setting_screen_mode_title);
            label.setTextColor(Color.GRAY);
        }

        // Switching between the two radio buttons fires both listeners, one with b false and one
        // with b true. The settings are written so both calls agree, and onModeChanged is called
        // only by the button that becomes checked.
        mScreenModePIP.setOnCheckedChangeListener((v,b)->{
            MvConstants.DEPLOY_IS_PIP_MODE = b;
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = b;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = !b;
            if(sListener != null && b)
                sListener.onModeChanged(TYPE_NORMAL);
        });

        mScreenModeMixing.setOnCheckedChangeListener((v,b)->{
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = !b;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = b;
            if(sListener != null && b)
                sListener.onModeChanged(TYPE_TRANSPARENT);
        });

        // Slot codes are 1 to 6 in the order TL, TC, TR, BL, BC, BR, the same codes initControls
        // reads back. Each handler depends on mPrevTV having been set by initControls.
        mSetLocTL.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewTL.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewTL;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 1;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });
        mSetLocTC.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewTC.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewTC;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 2;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });
        mSetLocTR.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewTR.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewTR;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 3;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });
        mSetLocBL.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewBL.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewBL;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 4;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });
        mSetLocBC.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewBC.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewBC;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 5;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });
        mSetLocBR.setOnClickListener((v)->{
            mPrevTV.setVisibility(View.INVISIBLE);
            mSetLocViewBR.setVisibility(View.VISIBLE);
            mPrevTV = mSetLocViewBR;
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 6;
            if(sListener != null)
                sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
        });

        // Checked means the text is hidden, so the preview area of slot markers is hidden along
        // with it.
        mIsStatusbarVisible.setOnCheckedChangeListener((v,b)-> {
                    MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = b;
                    mSetLocViewParent.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                    if(sListener != null)
                        sListener.onCheckChanged(b);
            });

        mFontScaler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress maps to a stored size of progress/10 + 10. For example, progress 40
                // gives 14, which is previewed at 14/2 = 7 on a phone or 7 + 5 = 12 on a tablet.
                MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = (float) ((float)seekBar.getProgress()/10f) + 10f;
                float size;
                if ( isTablet() ) {
                    size = (float)(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE) / 2f + 5f;
                } else {
                    size = (float)(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE) / 2f ;
                }
                setLocViewTextSize(size);
                if(sListener != null)
                    sListener.onNameSizeChanged(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ( isTablet() ) {
                    setLocViewTextSize((float)(seekBar.getProgress()) / 20f + 10f);
                } else
                    setLocViewTextSize((float)(seekBar.getProgress())/20f + 5f);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume "+MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);
        // Hides all six markers first, because initControls only turns on the marker for the
        // stored slot and would otherwise leave a stale one visible.
        clearLoc();
        initControls();
    }

    private void clearLoc() {
        try {
            mSetLocViewBL.setVisibility(View.INVISIBLE);
            mSetLocViewBC.setVisibility(View.INVISIBLE);
            mSetLocViewBR.setVisibility(View.INVISIBLE);
            mSetLocViewTL.setVisibility(View.INVISIBLE);
            mSetLocViewTC.setVisibility(View.INVISIBLE);
            mSetLocViewTR.setVisibility(View.INVISIBLE);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes MvConstants into the controls. When it is called from onResume the listeners are
     * already attached, so any change of checked state here also writes MvConstants and notifies
     * sListener.
     */
    private void initControls() {
        if ( MvConstants.DEPLOY_IS_NON_MIXING_MODE )
            mScreenModePIP.setChecked(true);
        else
            mScreenModeMixing.setChecked(true);

        if ( MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ) {
            mIsStatusbarVisible.setChecked(true);
            mSetLocViewParent.setVisibility(View.INVISIBLE);
        } else {
            mIsStatusbarVisible.setChecked(false);
            mSetLocViewParent.setVisibility(View.VISIBLE);
        }

        // A code outside 1 to 6 shows no marker and leaves mPrevTV as it was.
        switch ( MvConstants.SETTING_STATUSBAR_CONTENT_LOC ) {
            case 1 :
                mPrevTV = mSetLocViewTL;
                mSetLocViewTL.setVisibility(View.VISIBLE);
                break;
            case 2 :
                mPrevTV = mSetLocViewTC;
                mSetLocViewTC.setVisibility(View.VISIBLE);
                break;
            case 3 :
                mPrevTV = mSetLocViewTR;
                mSetLocViewTR.setVisibility(View.VISIBLE);
                break;
            case 4 :
                mPrevTV = mSetLocViewBL;
                mSetLocViewBL.setVisibility(View.VISIBLE);
                break;
            case 5 :
                mPrevTV = mSetLocViewBC;
                mSetLocViewBC.setVisibility(View.VISIBLE);
                break;
            case 6 :
                mPrevTV = mSetLocViewBR;
                mSetLocViewBR.setVisibility(View.VISIBLE);
                break;
        }

        // This inverts the seek bar mapping. With a stored size of 14, the phone size is 7 and the
        // progress is (7 - 5)*20 = 40; the tablet size is 12 and the progress is (12 - 10)*20 =
        // 40, the same value the slider started from.
        float size = (float)(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE)/2f + (isTablet() ? 5f:0f) ;
        setLocViewTextSize(size);
        if ( isTablet() ) {
            mFontScaler.setProgress((int)((size - 10f)*20f));
        } else {
            mFontScaler.setProgress((int)((size - 5f)*20f));
        }
    }

    private void setLocViewTextSize(float size) {
        mSetLocViewBL.setTextSize(size);
        mSetLocViewBC.setTextSize(size);
        mSetLocViewBR.setTextSize(size);
        mSetLocViewTL.setTextSize(size);
        mSetLocViewTC.setTextSize(size);
        mSetLocViewTR.setTextSize(size);
    }


    private void changeOrientation() {
        int offset = 0;
        // A measure spec of 0 is UNSPECIFIED with size 0, which gives the arrow's natural width
        // before any layout pass has run.
        mArrow.measure(0, 0);
        int arrow_width = mArrow.getMeasuredWidth();
        try {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            LinearLayout layout = mView.findViewById(R.id.setting_statusbar_layout);
            int newWidth = mScreenWidth;
            // Portrait, upside down, or any tablet. In MainActivity the offset is width/5; in a
            // conference room it is width/5 on phones, and width/8 (JSP_WEB) or width/7 on
            // tablets. An activity of any other type leaves the offset at 0.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
                    || isTablet()) {
                if(getActivity() instanceof MainActivity) {
                    offset = newWidth / 5;
                }
                else if(getActivity() instanceof ConferenceRoomActivity) {
                    if (isTablet()) {
                        offset = MvConstants.JSP_WEB ? newWidth / 8 : newWidth / 7;
                    }
                    else {
                        offset = newWidth / 5;
                    }
                }
            } else {
                if (getActivity() instanceof MainActivity) {
                    offset = mScreenWidth / 5;
                } else if (getActivity() instanceof ConferenceRoomActivity) {
                   offset = mScreenWidth / 5;
                }
            }
            // 화살표 중심을 기준 칸 위치에 맞춤
            int position = offset * 3 + offset / 2 + offset - arrow_width / 2;
            // The line above puts the arrow centre at 4.5 offsets; MainActivity or a tablet moves
            // it back one offset. For example, width 1080 in MainActivity gives offset 216 and 972
            // - arrow_width/2, minus 216, which is 736 for a 40 px arrow.
            if ((getActivity() instanceof MainActivity) || isTablet()) {
                position = position - offset;
            }
            setArrowPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the left margin into the arrow's existing params, which must be FrameLayout params,
     * or the cast throws.
     */
    public void setArrowPosition(final int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
        params.leftMargin = position;
    }

    @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called here rather than in onCreateView so that mArrow and mScreenWidth are set before
        // the arrow is measured and placed.
        changeOrientation();
    }

    /**
     * When the views are not yet bound, this retries itself every 100 ms with the same argument
     * until they are. Once bound, it applies each view's current margins again.
     */
    public void relocation(final int delayed) {
        if ( mSettingLayout != null && mArrow != null ) {
            ViewGroup.MarginLayoutParams paramSetting = (ViewGroup.MarginLayoutParams)mSettingLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams paramArrow = (ViewGroup.MarginLayoutParams)mArrow.getLayoutParams();
            paramSetting.setMargins(paramSetting.leftMargin, paramSetting.topMargin, paramSetting.rightMargin, paramSetting.bottomMargin);
            paramArrow.setMargins(paramArrow.leftMargin, paramArrow.topMargin, paramArrow.rightMargin, paramArrow.bottomMargin);
        } else {
            // The Handler is bound to the looper of the calling thread, so the retry runs on that
            // same thread.
            Handler handler = new Handler();
            handler.postDelayed(()->relocation(delayed), 100);
        }
    }

    public float getArrowPosition() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
        // The result is the left margin as a share of screen width, for example 736/1080 ≈ 0.68.
        // If initLayout has not run, the width is 0 and the float division gives NaN or Infinity.
        return (float)params.leftMargin/mScreenWidth;
    }

    @Override
    public View getView() {
        // Callers get the animated child layout rather than the inflated root, and they get null
        // before onCreateView has run.
        return mAnimView;
    }

    /**
     * Receives each change right after the matching MvConstants field has been written, so a
     * handler can read either the argument or the field.
     */
    public interface OnSettingChangedListener{
        void onModeChanged(int mode);
        void onLocChanged(int loc);
        void onNameSizeChanged(float size);
        void onCheckChanged(boolean check);
    }
}
