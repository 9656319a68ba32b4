/*
 * Wires the device section's controls: a front/back/off camera choice, a flash toggle, speaker and
 * microphone toggles and their volume bars. A camera choice is saved to Setting and the host
 * activity is asked to refresh its device UI. Volume changes are saved, and in a conference room
 * they are also pushed to the RTP manager. The constructor records whether the host is the main
 * activity or a conference room, and that choice steers every handler. refresh shows or hides the
 * camera rows according to the room's video option.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.setting.Setting;

public class ConfSettingLayerDeviceAdapter {
	Context 	 	mContext;
	BaseActivity 	mActivity = null;
    MainActivity ma = null;
    ConferenceRoomActivity cr = null;
	Setting  		mSetting;
	
	ViewGroup 		mContainer;
	
	public ViewGroup mFrontCameraBtn;
	public ViewGroup mBackCameraBtn;
	public ViewGroup mCameraOffBtn;
	public ViewGroup mFlashBtn;
	
	public ViewGroup mSpeakerBtn;
	public SeekBar   mSpeakerBar;
	public ViewGroup mMicBtn;
	public SeekBar   mMicBar;
	
	/**
	 * The three camera buttons act as a radio group: all are cleared and only the tapped one is
	 * selected. The flash button is handled separately.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
            if (v == mFlashBtn) {
                onClickFlashBtn();
            } else {
                mFrontCameraBtn.setSelected(false);
                mBackCameraBtn.setSelected(false);
                mCameraOffBtn.setSelected(false);
                if (v == mFrontCameraBtn) mFrontCameraBtn.setSelected(true);
                else if (v == mBackCameraBtn) mBackCameraBtn.setSelected(true);
                else mCameraOffBtn.setSelected(true);

                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Front maps to 1, back to 0, and anything else (the off button) to 2, and
                        // the camera counts as on unless the mode is 2. For example, tapping back
                        // gives mode 0 with camOn true and leaves the flash as it is.
                        int camMode = v == mFrontCameraBtn ? 1 : (v == mBackCameraBtn ? 0 : 2);
                        boolean camOn = camMode == 2 ? false : true;

                        // SharedPreference를 저장해야 한다.
                        mSetting.setCameraStatus(camMode);
                        mSetting.setCamOn(camOn);
                        mSetting.save();

                        if (camMode == 1 || camMode == 2) // 전면 모드나, 카메라 끄기 모드인 경우에 플래시를 켜져 있다면, 끌 수 있도록 UI를 갱신한다.
                            if (mFlashBtn.isSelected()) {
                                mFlashBtn.setSelected(false);
                                onFlash(false);                             // 플래시 켰었다면, 끄도록 한다.
                            }

                        if (ma != null) {
                            ma.refreshDeviceItems();               // 카메라 상태 UI 갱신
                        }
                        else if (cr != null) {
                            // A conference room applies the camera mode directly before refreshing
                            // its device items.
                            cr.setCameraMode(camMode);
                            cr.ui.refreshDeviceItems();
                        }
                    }
                });
            }
		}
	};
	/**
	 * Passes the opposite of the button's current selection to mDeviceManager.set, with 2 for the
	 * speaker and 1 for the mic; this listener does not change the button's selection itself.
	 */
	View.OnClickListener onClick2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v == mSpeakerBtn ) {
				boolean val = mSpeakerBtn.isSelected();
				((BaseActivity)mActivity).mDeviceManager.set(2, !val);
			}
			else if( v == mMicBtn ) {
				boolean val = mMicBtn.isSelected();
				((BaseActivity)mActivity).mDeviceManager.set(1, !val);
			}
		}
	};
	/**
	 * Acts only when the thumb is released, so Setting is saved once per drag rather than on every
	 * progress step. The RTP volume call is made only in a conference room.
	 */
	SeekBar.OnSeekBarChangeListener onSeek = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if( seekBar == mSpeakerBar ) {
				mSetting.setSpeakerVolume(seekBar.getProgress());
				mSetting.save();
				if (cr != null) {
					cr.mMvLibManager.getRtpManager().setSpkVolume(0, seekBar.getProgress());
				}
			}
			else if( seekBar == mMicBar ) {
				mSetting.setMicVolume(seekBar.getProgress());
				mSetting.save();
				if (cr != null) {
					cr.mMvLibManager.getRtpManager().setMicVolume(0, seekBar.getProgress());
				}
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 	{}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
	};
	
	/**
	 * ma and cr are mutually exclusive through the else-if, while mActivity is set for any
	 * BaseActivity host.
	 */
	public ConfSettingLayerDeviceAdapter(Context context,
			ViewGroup container) {
		mContext = context;
        if( mContext instanceof BaseActivity)
            mActivity = (BaseActivity) mContext;
        if( mContext instanceof MainActivity)
            ma =  (MainActivity)mContext;
        else if( mContext instanceof ConferenceRoomActivity)
            cr =  (ConferenceRoomActivity) mContext;

		mContainer = container;
	
		mSetting = Setting.getInstance(mContext);
		
		// >>> 디바이스 
		mFrontCameraBtn 		= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_front_camera_btn);
		mBackCameraBtn 			= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_back_camera_btn);
		mCameraOffBtn 			= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_camera_off_btn);
		mFlashBtn 				= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_flash_btn);
		
		mSpeakerBtn 			= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_speaker_btn);
		mSpeakerBar 			= (SeekBar)   mContainer.findViewById(R.id.conf_setting_device_speaker_seekbar);
		mMicBtn 				= (ViewGroup) mContainer.findViewById(R.id.conf_setting_device_mic_btn);
		mMicBar 				= (SeekBar)   mContainer.findViewById(R.id.conf_setting_device_mic_seekbar);
		
        mFrontCameraBtn.setOnClickListener(onClick);
		mBackCameraBtn.setOnClickListener(onClick);
		mCameraOffBtn.setOnClickListener(onClick);
		mFlashBtn.setOnClickListener(onClick);

        mSpeakerBtn.setOnClickListener(onClick2);
        mMicBtn.setOnClickListener(onClick2);
        
        mSpeakerBar.setOnSeekBarChangeListener(onSeek);
        mMicBar.setOnSeekBarChangeListener(onSeek);
	}

    /**
     * Does nothing outside a conference room or without a web option. Otherwise it applies
     * bVideoUse to the parent of each camera and flash button, so the whole row is hidden or
     * shown.
     */
    public void refresh() {
        if( cr == null ) return;
        ConfRoomWebOption mOpt = cr.mRoom.getWebOption();
        if( mOpt  == null ) return;

        setBtnEnable((View)mFrontCameraBtn.getParent(), mOpt.bVideoUse);
        setBtnEnable((View)mBackCameraBtn.getParent(), mOpt.bVideoUse);
        setBtnEnable((View)mCameraOffBtn.getParent(), mOpt.bVideoUse);
        setBtnEnable((View)mFlashBtn.getParent(), mOpt.bVideoUse);
    }
    /**
     * Enabled rows are shown and disabled rows are removed from layout with GONE, not merely
     * greyed out.
     */
    void setBtnEnable(View btn, boolean enable) {
        btn.setEnabled(enable);
        if( enable )
            btn.setVisibility(View.VISIBLE);
        else
            btn.setVisibility(View.GONE);
    }

    /**
     * The flash turns on only in a conference room when the saved camera status is 0 (back
     * camera). A front or off status, or any tap outside a conference room, shows the flash
     * message and deselects the button again.
     */
    void onClickFlashBtn() {
        boolean bShowPopup = false;

        mFlashBtn.setSelected(!mFlashBtn.isSelected());
        if (cr != null) {
            if (mFlashBtn.isSelected()) {  // 이번에 누른 버튼 상태가 켜짐상태이고,
                int mCamMode = mSetting.getCameraStatus();
                if (mCamMode == 1 || mCamMode == 2) {  // 전면 모드면, 후면 모드일 때만 플래시가 된다고 팝업을 띄운다.
                    bShowPopup = true;
                } else {        // 켜짐상태이고, 후면모드이면 플래시를 킨다.
                    onFlash(true);
                }
            } else {            // 이번에 누른 버튼 상태가 꺼짐상태일 경우 플래시를 끈다.
                onFlash(false);
            }
        } else {
            bShowPopup = true;
        }

        if (bShowPopup == true) {
            String msg = mContext.getString(R.string.msg_flash_mode_msg_conf);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

            mFlashBtn.setSelected(false);
        }
    }
    /**
     * Has no effect outside a conference room. If the RTP call throws, the button is deselected so
     * the UI does not show the flash as on.
     */
    void onFlash(boolean bOn) {
        if (cr != null) {
            try {
                cr.mMvLibManager.getRtpManager().setCameraFlash(bOn);
            } catch (Exception e) {
                mFlashBtn.setSelected(false);
            }
        }
    }
    /**
     * Keeps the button state and the camera flash in step for callers outside this class.
     */
    public void setFlash(boolean bOn) {
        mFlashBtn.setSelected(bOn);
        onFlash(bOn);
    }
}
