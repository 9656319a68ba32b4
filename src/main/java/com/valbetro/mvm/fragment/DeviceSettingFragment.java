/*
 * Presents a device-settings panel with a camera choice (front, back or off), microphone, speaker
 * and flash toggles, mic and speaker volume sliders, and an arrow pointing at the menu button that
 * opened it. Each user change is written to the shared Setting object, saved, and forwarded to the
 * host's OnDeviceChangeListener. onCreateView binds the views and loads saved state through
 * loadSettings. onViewCreated and onConfigurationChanged place the arrow using a screen width that
 * swapScreenValuesIfNeed keeps in step with the orientation. The host can push state back in;
 * loadSettingsWithOutListener and setFlashOff assume onCreateView has run, while setConfUser and
 * relocation check for it first.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.setting.Setting;

public class DeviceSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String KEY_TYPE = "type";

    /**
     * Puts the type into the arguments bundle under KEY_TYPE rather than a field, because
     * arguments survive the fragment being recreated by the framework.
     */
    public static DeviceSettingFragment newInstance(final int type) {
        final DeviceSettingFragment f = new DeviceSettingFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_TYPE, type);
        f.setArguments(b);

        return f;
    }

    private View mAnimView;
    private View mView;
    private int mScreenWidth;
    private int mScreenHeight;
    private Setting mSetting;

    private LinearLayout mSettingLayout;

    /**
     * Supplied by the host through setOnDeviceChangeListener; it may be null, and most
     * notification points check for that before calling it.
     */
    private OnDeviceChangeListener mDeviceChangeListener;

    private SeekBar mMicVolume;
    private SeekBar mSpeakerVolume;
    private TextView mCameraFrontText;
    private TextView mCameraBackText;
    private TextView mCameraOffText;

    private RadioGroup rg_camera;
    private RadioButton rb_cameraFront;
    private RadioButton rb_cameraBack;
    private RadioButton rb_cameraOff;
    private CheckBox btn_mic;
    private CheckBox btn_speaker;
    private CheckBox btn_flash;

    private LinearLayout mCameraFrontLayout;
    private LinearLayout mCameraBackLayout;
    private LinearLayout mCameraOffLayout;
    private ImageView mCameraFrontImage;
    private ImageView mCameraBackImage;
    private ImageView mCameraOffImage;

    private LinearLayout mArrow;
    private ConfUser mUser;

    private int mWebOnmAutoMicOnOptionRoomAuth = 0;
    private int mWebOnmAutoMicOnOptionAuth = 0;
    private boolean mIsFirstJoin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields, such as mSetting, mUser and the listener, across
        // activity recreation, so the host need not set them again.
        setRetainInstance(true);
    }

    /**
     * mUser is stored even when the fragment is not attached, but the checkbox and slider are only
     * updated once it is added. The mic box is checked only if the saved setting says the mic is
     * on and the user has audio rights, so a user without rights sees it unchecked and disabled.
     */
    public void setConfUser(ConfUser user){
        mUser = user;
        AuthInfo mAuthInfo = mUser.getCurrentAuth();
        if(!isAdded()) return;

        // The listener is removed while setChecked runs, so this programmatic change does not
        // reach onCheckedChanged, which would otherwise save the setting and notify the host.
        btn_mic.setOnCheckedChangeListener(null);
        btn_mic.setChecked(mSetting.isMicOn() && mAuthInfo.hasAuthForAudio());
        btn_mic.setOnCheckedChangeListener(this);
        btn_mic.setEnabled(mAuthInfo.hasAuthForAudio());
        mMicVolume.setEnabled(mAuthInfo.hasAuthForAudio());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;

        // Corrects width and height to match the reported orientation before the layout is chosen
        // and the arrow is positioned.
        swapScreenValuesIfNeed();

        if(isTablet()){
            mView = inflater.inflate(R.layout.fragment_device_setting_tablet, container, false);
        }else{
            mView = inflater.inflate(R.layout.fragment_device_setting, container, false);
        }
        mAnimView = mView.findViewById(R.id.deviceSetting_anim_layout);
        mSetting = Setting.getInstance(getActivity());
        rg_camera = (RadioGroup) mView.findViewById(R.id.deviceSetting_camera);
        rb_cameraFront = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_front);
        rb_cameraBack = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_back);
        rb_cameraOff = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_off);

        btn_mic = (CheckBox) mView.findViewById(R.id.deviceSetting_mic);
        btn_speaker = (CheckBox) mView.findViewById(R.id.deviceSetting_speaker);
        btn_flash = (CheckBox) mView.findViewById(R.id.deviceSetting_flash);
        mSettingLayout = (LinearLayout) mView.findViewById(R.id.deviceSetting_parent_layout);

        // swallow clicks so they don't reach the outer close-on-click layout
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
		// Only the enabled flag is cleared; the click listener set just above still catches taps
		// inside the panel.
		mSettingLayout.setEnabled(false);

        mCameraFrontLayout = (LinearLayout)mView.findViewById(R.id.setting_camera_front_layout);
        mCameraBackLayout   = (LinearLayout)mView.findViewById(R.id.setting_camera_back_layout);
        mCameraOffLayout    = (LinearLayout)mView.findViewById(R.id.setting_camera_off_layout);

        mCameraFrontLayout.setOnClickListener(mOnClickListener);
        mCameraBackLayout.setOnClickListener(mOnClickListener);
        mCameraOffLayout.setOnClickListener(mOnClickListener);

        mCameraFrontImage   = (ImageView)mView.findViewById(R.id.setting_camera_front_image);
        mCameraBackImage    = (ImageView)mView.findViewById(R.id.setting_camera_back_image);
        mCameraOffImage     = (ImageView)mView.findViewById(R.id.setting_camera_off_image);

        mCameraFrontText    = (TextView)mView.findViewById(R.id.setting_camera_front_text);
        mCameraBackText     = (TextView)mView.findViewById(R.id.setting_camera_back_text);
        mCameraOffText      = (TextView)mView.findViewById(R.id.setting_camera_off_text);

        mArrow               = (LinearLayout) mView.findViewById(R.id.setting_arrow);

        rg_camera.setOnCheckedChangeListener(this);
        btn_mic.setOnCheckedChangeListener(this);
        btn_speaker.setOnCheckedChangeListener(this);
        btn_flash.setOnCheckedChangeListener(this);

        mMicVolume = (SeekBar) mView.findViewById(R.id.devicesetting_mic_control);
        mSpeakerVolume = (SeekBar) mView.findViewById(R.id.devicesetting_speaker_control);
        // The mic volume is stored, sent to the listener and saved only when the user lifts their
        // finger, so dragging produces one update rather than one per progress step.
        mMicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSetting.setMicVolume(seekBar.getProgress());
                if(mDeviceChangeListener != null){
                    mDeviceChangeListener.onMicVolumeChanged(seekBar.getProgress());
                }
                mSetting.save();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        mSpeakerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSetting.setSpeakerVolume(seekBar.getProgress());
                if(mDeviceChangeListener != null){
                    mDeviceChangeListener.onSpeakerVolumeChanged(seekBar.getProgress());
                }
                mSetting.save();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // A tap on the outer area, outside the panel that swallows its own clicks, asks the host
        // to close the fragment.
        mView.findViewById(R.id.deviceSetting_layout).setOnClickListener(v -> {
            if(onCloseFragmentListener != null){
                onCloseFragmentListener.close();
            }
        });

        // Must run after every view field is bound, because loadSettings touches the radio group,
        // checkboxes and sliders.
        init();
        return mView;
    }

    private void init() {
        loadSettings();
    }

    public void loadSettings() {
        // camera status: 0 = back, 1 = front, 2 = off
        int resId = R.id.deviceSetting_camera_front;
        int status = mSetting.getCameraStatus();
        if(status == 0){
            resId = R.id.deviceSetting_camera_back;
        }else if(status == 2){
            resId = R.id.deviceSetting_camera_off;
        }

        // RadioGroup.check does nothing when the id is already checked. The explicit
        // setCameraButton call below therefore styles the buttons and notifies the listener even
        // when no change event fires.
        rg_camera.check(resId);
        setCameraButton(resId, true);

        // The listeners are still attached here, so a change from the current box state goes
        // through onCheckedChanged, which saves the setting and notifies the host.
        btn_mic.setChecked(mSetting.isMicOn());
        btn_speaker.setChecked(mSetting.isSpeakerOn());

        mMicVolume.setProgress(mSetting.getMicVolume());
        // Each slider is usable only while its device is on, matching the enable rule in
        // onCheckedChanged.
        mMicVolume.setEnabled(mSetting.isMicOn());

        mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
        mSpeakerVolume.setEnabled(mSetting.isSpeakerOn());
    }
	
	
	 /**
	  * Like loadSettings, but all four check listeners are detached while state is applied and
	  * setCameraButton is called with false. The host therefore gets no callbacks, although
	  * setCameraButton still saves. The volume sliders are not touched here.
	  */
	 public void loadSettingsWithOutListener() {
        rg_camera.setOnCheckedChangeListener(null);
        btn_mic.setOnCheckedChangeListener(null);
        btn_speaker.setOnCheckedChangeListener(null);
        btn_flash.setOnCheckedChangeListener(null);
 
        int resId = R.id.deviceSetting_camera_front;
        int status = mSetting.getCameraStatus();
        if(status == 0){
            resId = R.id.deviceSetting_camera_back;
        }else if(status == 2){
            resId = R.id.deviceSetting_camera_off;
        }

        rg_camera.check(resId);
        setCameraButton(resId, false);

        btn_mic.setChecked(mSetting.isMicOn());
        btn_speaker.setChecked(mSetting.isSpeakerOn());
 
        // All four listeners are reattached so later user taps are handled again.
        rg_camera.setOnCheckedChangeListener(this);
        btn_mic.setOnCheckedChangeListener(this);
        btn_speaker.setOnCheckedChangeListener(this);
        btn_flash.setOnCheckedChangeListener(this);
    }
	

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires for user taps and for programmatic check() calls that change the selection, so
        // every camera switch goes through setCameraButton with notification on.
        setCameraButton(checkedId, true);
    }

    /**
     * Resets all three camera rows to the default icon, colour and no tick, then highlights only
     * the chosen one. It maps the radio id to a status (back 0, front 1, off 2), saves it, and
     * reports it to the listener only when smsg is true. An unknown id leaves status at 1, so the
     * front camera is saved.
     */
    void setCameraButton(int checkedId, boolean smsg){
        rb_cameraFront.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rb_cameraBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rb_cameraOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The tick is looked up by the incoming id, so the id must belong to a RadioButton inside
        // mView.
        RadioButton rb = (RadioButton) mView.findViewById(checkedId);
        rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_press, 0);

        mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_def);
        mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_def);
        mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_def);


        mCameraFrontText.setTextColor(Color.parseColor("#333333"));
        mCameraBackText.setTextColor(Color.parseColor("#333333"));
        mCameraOffText.setTextColor(Color.parseColor("#333333"));
        int status = 1;
        switch (checkedId){
            case R.id.deviceSetting_camera_front:
                mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_on);

                mCameraFrontText.setTextColor(Color.parseColor("#0074EB"));

                // Choosing the front camera or turning the camera off switches off an active
                // flash; the listener is told first, then the box is unchecked.
                if(btn_flash.isChecked()){
                    mDeviceChangeListener.onFlash(false);
                    btn_flash.setChecked(false);
                }

                status = 1;
                break;
            case R.id.deviceSetting_camera_back:
                mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_on);

                mCameraBackText.setTextColor(Color.parseColor("#0074EB"));
                status = 0;
                break;
            case R.id.deviceSetting_camera_off:
                mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_on);

                mCameraOffText.setTextColor(Color.parseColor("#0074EB"));

                if(btn_flash.isChecked()){
                    mDeviceChangeListener.onFlash(false);
                    btn_flash.setChecked(false);
                }

                status = 2;
                break;
            default:
                break;
        }

        // The status is saved on every call, including refreshes from loadSettings, so the stored
        // value always matches the highlighted row.
        mSetting.setCameraStatus(status);

        mSetting.save();
        if(mDeviceChangeListener != null && smsg){
            mDeviceChangeListener.onCameraChanged(status);
        }
    }

    /**
     * Uses performClick rather than setChecked so the uncheck follows the normal click path. The
     * flash case of onCheckedChanged then sends onFlash(false) to the listener.
     */
    public void setFlashOff(){
        if(btn_flash.isChecked()){
            btn_flash.performClick();
        }
    }

    /**
     * Shared handler for the mic, speaker and flash boxes; every case ends with mSetting.save().
     * For mic and speaker the listener receives !isChecked, so a box that becomes checked arrives
     * as false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.deviceSetting_mic:

                mSetting.setMicOn(isChecked);

                // The slider is reset to the saved volume when toggled, so any unsaved drag
                // position is dropped.
                mMicVolume.setProgress(mSetting.getMicVolume());
                mMicVolume.setEnabled(isChecked);
                if(mDeviceChangeListener != null){
                    mDeviceChangeListener.onMicChanged(!isChecked);
                }
                break;
				
            case R.id.deviceSetting_speaker:
                mSetting.setSpeakerOn(isChecked);
				
                mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
                mSpeakerVolume.setEnabled(isChecked);
				
                if(mDeviceChangeListener != null){
                    mDeviceChangeListener.onSpeakerChanged(!isChecked);
                }
                break;
				
            case R.id.deviceSetting_flash:
                if(mDeviceChangeListener != null) {
                    if(isChecked){
                        // flash is only available with the back camera
                        int camera = mSetting.getCameraStatus();
                        // Example: with the front camera (status 1) selected, checking flash shows
                        // the toast and unchecks the box. That uncheck re-enters this method with
                        // isChecked false, which sends onFlash(false). Only status 0, the back
                        // camera, reaches onFlash(true).
                        if(camera == 1 || camera == 2) {
                            String msg = getString(R.string.msg_flash_mode_msg_conf);
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            btn_flash.setChecked(false);
                        }else{
                            mDeviceChangeListener.onFlash(true);
                        }
                    }else{
                        mDeviceChangeListener.onFlash(false);
                    }
                }else{
                    // With no listener there is nothing to control the flash, so the box is always
                    // reverted.
                    String msg = getString(R.string.msg_flash_mode_msg_conf);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    btn_flash.setChecked(false);
                }
                break;
        }

        mSetting.save();
    }

    public interface OnDeviceChangeListener {
        void onCameraChanged(int status);
        void onMicChanged(boolean isOn);
        void onSpeakerChanged(boolean isOn);
        void onFlash(boolean isOn);
        void onSpeakerVolumeChanged(int volume);
        void onMicVolumeChanged(int volume);
    }

    public void setOnDeviceChangeListener(OnDeviceChangeListener l){
        mDeviceChangeListener = l;
    }

    /**
     * Only the arrow's left margin changes; the new value applies the next time the view is laid
     * out.
     */
    public void setArrowPosition(int destLeft){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mArrow.getLayoutParams();
        lp.leftMargin = destLeft;
    }


    /**
     * Tapping a whole camera row checks the matching radio button, which then runs the group's
     * change listener and setCameraButton.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.setting_camera_front_layout:
                    rg_camera.check(R.id.deviceSetting_camera_front);
                    break;
                case R.id.setting_camera_back_layout:
                    rg_camera.check(R.id.deviceSetting_camera_back);
                    break;
                case R.id.setting_camera_off_layout:
                    rg_camera.check(R.id.deviceSetting_camera_off);
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        swapScreenValuesIfNeed();

        changeOrientation();
    }

    /**
     * Places the arrow under slot v of a row split into equal columns of width w, centred in that
     * slot: dest = v*w + w/2 - arrowW/2. Example: MainActivity with a 1080 px wide screen gives w
     * = 216 and v = 2; with a 40 px arrow, dest = 432 + 108 - 20 = 520, so the arrow centre sits
     * at 540, the middle of the third of five columns.
     */
    private void changeOrientation() {
        // The arrow is measured unconstrained so its natural width is known even before the first
        // layout pass.
        mArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int arrowW = mArrow.getMeasuredWidth();
        try {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            getResources().getDisplayMetrics();
            LinearLayout mainLayout = (LinearLayout) mView.findViewById(R.id.deviceSetting_main);
            // Only phones in landscape lay out the sections side by side; tablets, and phones in
            // portrait, stack them vertically.
            mainLayout.setOrientation(!isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

            int v = 3;
            // If the host is neither activity type, w stays 0 and dest becomes -arrowW/2, placing
            // the arrow just off the left edge.
            int w = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mView.findViewById(R.id.setting_divide_layout).setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    v = 2;
                    w = mScreenWidth / 5;

                } else if (getActivity() instanceof ConferenceRoomActivity) {
                    if (!isTablet()) {
                        v = 3;
                        w = mScreenWidth / 6;
                    }else{

                        if (!MvConstants.JSP_WEB) {
                            v = 2;
                            w = mScreenWidth / 7;
                        }else{
                            v = 3;
                            w = mScreenWidth / 8;
                        }
                    }
                }
            } else {
                mView.findViewById(R.id.setting_divide_layout).setVisibility(View.VISIBLE);
                if (getActivity() instanceof MainActivity) {
                    v = 2;
                    w = mScreenWidth / 5;
                } else if (getActivity() instanceof ConferenceRoomActivity) {
                    v = 3;
                    w = mScreenWidth / 6;
                }
            }

            // Integer division truncates each term, so the result can be off by a pixel or two
            // from the exact centre.
            int dest = v * w + w/2 - arrowW/2;
            setArrowPosition(dest);

            // On tablets the panel is shifted so its centre lines up with the arrow centre:
            // leftMargin = dest - panelWidth/2 + arrowW/2.
            if(isTablet()){
                LinearLayout settingLayout = (LinearLayout) mView.findViewById(R.id.deviceSetting_parent_layout);
                FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams)settingLayout.getLayoutParams();

                settingLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int settingLayoutW = settingLayout.getMeasuredWidth();

                slp.leftMargin = dest - settingLayoutW/2 + arrowW/2;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures width is the longer side in landscape and the shorter side in portrait. Example:
     * landscape with metrics 1080x1920 becomes width 1920 and height 1080. Other orientation
     * values leave both unchanged.
     */
    private void swapScreenValuesIfNeed() {
        int orientation = getActivity().getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mScreenWidth < mScreenHeight) {
                    swapValues();
                }
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                if (mScreenWidth > mScreenHeight) {
                    swapValues();
                }
                break;
        }
    }

    private void swapValues() {
        int temp = mScreenWidth;
        mScreenWidth = mScreenHeight;
        mScreenHeight = temp;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first arrow placement needs the inflated view, so it runs here rather than in
        // onCreateView.
        changeOrientation();
    }


    Handler mHandler = new Handler();
    /**
     * Raises the panel and the arrow by the bottom menu height minus 10 dp. Example: with a 168 px
     * menu and 10 dp equal to 30 px, a zero bottom margin becomes 138. The amount is added to the
     * current margin, so each call shifts both views further.
     */
    public void relocation(final int arrowPos){
        if(mSettingLayout != null && mArrow != null){
            ViewGroup.MarginLayoutParams settingLayoutParams = (ViewGroup.MarginLayoutParams) mSettingLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) mArrow.getLayoutParams();

            settingLayoutParams.setMargins(settingLayoutParams.leftMargin, settingLayoutParams.topMargin, settingLayoutParams.rightMargin, (int)(settingLayoutParams.bottomMargin+getResources().getDimension(R.dimen.bottom_menu_height)) - MVUtil.getDp(10));
            arrowParams.setMargins(arrowParams.leftMargin, arrowParams.topMargin, arrowParams.rightMargin, (int)(arrowParams.bottomMargin+getResources().getDimension(R.dimen.bottom_menu_height)) - MVUtil.getDp(10));
        }else{
            // views not ready yet, retry shortly
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    relocation(arrowPos);
                }
            }, 100);
        }
    }

    /**
     * Returns the arrow's left margin as a fraction of the screen width. Example: 520 / 1080 gives
     * about 0.48.
     */
    public float getArrowPosition(){
        return (float)((FrameLayout.LayoutParams)mArrow.getLayoutParams()).leftMargin/mScreenWidth;
    }

    @Override
    public View getView() {
        return mAnimView; // 애니메이션을 보여주는 view
    }

    /**
     * Unchecks the flash box directly; with the listener attached this still runs the flash case
     * of onCheckedChanged, which reports onFlash(false).
     */
    public void flashCheckOff() {
        btn_flash.setChecked(false);
    }

    public void setAutoMicOnOption(int webOnmAutoMicOnOptionRoomAuth, int webOnmAutoMicOnOptionAuth) {
        mWebOnmAutoMicOnOptionRoomAuth = webOnmAutoMicOnOptionRoomAuth;
        mWebOnmAutoMicOnOptionAuth = webOnmAutoMicOnOptionAuth;
    }

    public void setIsFirstJoin(boolean isFirst) {
        mIsFirstJoin = isFirst;
    }
}
