/*
 * Turns the camera, microphone or speaker on or off for whichever screen owns the context, then
 * refreshes that screen's device list if the change succeeded. The constructor checks the context
 * once and keeps a typed reference to either the main screen or the conference room. For the main
 * screen, set only persists the setting. For the conference room, it also pauses or resumes the
 * media streams, updates the local user's device info and can show a toast. If the context is
 * neither screen, set changes nothing and returns false.
 */
package com.valbetro.mvm.manager;

import android.content.Context;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.setting.Setting;

public class DeviceManager {

	Context mContext;
	Setting mSetting;
	BaseActivity		mActivity	= null;

	/**
	 * At most one of ma and cr is non-null, chosen once in the constructor; if both are null,
	 * every set call returns false.
	 */
	MainActivity 		ma			= null;
	ConferenceRoomActivity	cr			= null;

	
	public DeviceManager(Context context, Setting setting) {
		mContext = context;
		mSetting = setting;

		if( mContext instanceof BaseActivity ) {
			mActivity = (BaseActivity) mContext;
		}

		// The else-if means that a context matching both types is treated as the main screen.
		if( mContext instanceof MainActivity ) {
			ma = (MainActivity)mContext;
		}
		else if( mContext instanceof ConferenceRoomActivity ) {
			cr = (ConferenceRoomActivity)mContext;
		}		

	}
	
	/**
	 * Returns false when no screen is bound or when set_conf rejects a microphone change. The
	 * device items are refreshed only on true, so a rejected change leaves the list as it was.
	 */
	public boolean set(int type, boolean on, boolean msg, boolean save_setting) {
		boolean ret = false;

		if( ma != null ) {
			ret = set_main(type, on);
			if( ret ) {
				ma.refreshDeviceItems();
			}
		} else if( cr != null ) {
			ret = set_conf(type, on, msg, save_setting);
			if( ret ) {
				cr.ui.refreshDeviceItems();
			}
		}

		return ret;
	}
	
	/**
	 * On the main-screen path msg and save_setting have no effect, because set_main always saves
	 * and never shows a toast.
	 */
	public boolean set(int type, boolean on, boolean msg) {
		return set(type, on, msg, true);
	}

	public boolean set(int type, boolean on) {
		return set(type, on, true, true);
	}
	
	// for MainActivity
	boolean set_main(int type, boolean on) {

		// Every type returns true, including unknown ones; an unknown type changes nothing but
		// still triggers a refresh of the device items.
		switch(type) {
		case 0:
			mSetting.setCamOn(on);
			mSetting.save();
			break;
		case 1:
			mSetting.setMicOn(on);
			mSetting.save();
			break;
		case 2:
			mSetting.setSpeakerOn(on);
			mSetting.save();
			break;
		}

		return true;
	}

	// for ConferenceRoomActivity
	// type: 0 = camera, 1 = microphone, 2 = speaker
	boolean set_conf(int type, boolean on, boolean send_msg, boolean save_setting) {
		boolean ret = false;

		switch(type) {
		case 0:

			if( save_setting ) {
				mSetting.setCamOn(on);
				mSetting.save();
			}
	
			cr.mMvLibManager.pauseSendVideo(!on);
	
			// The reported state is read back from mSetting, not from on, so the value sent is 1
			// when the stored setting is off and 0 when it is on. With save_setting false it
			// reflects the stored value rather than the requested one.
			cr.mRoom.getMe().updateUserDeviceInfo(0, !mSetting.isCamOn() ? 1 : 0);
	
			if( send_msg ) {
				cr.showBaseToast(mContext.getString(mSetting.isCamOn() ? R.string.toast_msg_cam_on : R.string.toast_msg_cam_off));
			}

			ret = true;
			break;

		case 1:
			// Only turning the mic on needs audio authority. Both checks return false before any
			// setting is saved or any stream is touched, and both show the same not-authorized
			// toast.
			if( !cr.mRoom.getMe().hasAuthForAudio() && 
					on )
			{						
				cr.showBaseToast(mContext.getString(R.string.toast_msg_mic_not_authorized));
				return false;
			}
	
			// The availability check applies whether the mic is being turned on or off.
			if( !cr.mRoom.getMe().isDeviceAvailable(1) ) {
				cr.showBaseToast(mContext.getString(R.string.toast_msg_mic_not_authorized));
				return false;
			}
	
			if( save_setting ) {
				mSetting.setMicOn(on);
				mSetting.save();
			}
	
			cr.mMvLibManager.pauseSendAudio(!on);
	
			cr.mRoom.getMe().updateUserDeviceInfo(1, !mSetting.isMicOn() ? 1 : 0);
			// Only the microphone branch pushes the updated local user to the status bar.
			cr.ui.mStatusBarLayer.setLocalConferenceUser(cr.mRoom.getMe());
	
			if( send_msg ) {
				cr.showBaseToast(mContext.getString(mSetting.isMicOn() ? R.string.toast_msg_mic_on : R.string.toast_msg_mic_off));
			}

			ret = true;
			break;

		case 2:
			if( save_setting ) {
				mSetting.setSpeakerOn(on);
				mSetting.save();
			}
	
			cr.mMvLibManager.pauseRecvAudio(!on);

    		// The receive-side RTP pause runs after the library-level pause. Any exception it
    		// throws is printed and swallowed, so the device info update and the toast still
    		// happen.
    		try {
    			cr.mMvLibManager.getRtpManager().setPauseRecvRtpAudio(1, !on);
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
    		
	
			cr.mRoom.getMe().updateUserDeviceInfo(2, !mSetting.isSpeakerOn() ? 1 : 0);
	
			if( send_msg ) {
				cr.showBaseToast(mContext.getString(mSetting.isSpeakerOn() ? R.string.toast_msg_speaker_on : R.string.toast_msg_speaker_off));
			}

			ret = true;
			break;

		default:
			ret = true;
			break;
		}

		return ret;
	}


	
}
