package kr.co.telbelio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.codec.MediaCodecDecoder;
import kr.co.telbelio.device.AudioDevice;
import kr.co.telbelio.device.CameraDeviceGL;
import kr.co.telbelio.device.VideoDevice;
import kr.co.telbelio.model.RtpStartAppParam;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IMediaRecvListener;
import kr.co.telbelio.model.interfaces.IMediaStream;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpExternalSendListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Extends PhoneStateListener so the same object can register itself with TelephonyManager (in the
 * constructor and again in createRtpManager) and receive onCallStateChanged while a session is
 * active.
 */
public class RtpManager extends PhoneStateListener{
	/**
	 * Orientation choices accepted by setOrientation, which maps them to the native orientation
	 * codes 0 to 3 and to camera preview rotations of 0, 270, 180 and 90 degrees.
	 */
	public static enum eOrientationType{
		eOrientationPortrait,
		eOrientationLandscapeRight,
		eOrientationLandscapeLeft,
		eOrientationPortraitUpDown,
	}
  public static final int e_audiocodec_g711u = 0;
  public static final int e_audiocodec_g711a = 8;
  public static final int e_audiocodec_g722 = 9;
  public static final int e_audiocodec_g723 = 4;
  public static final int e_audiocodec_speex = 97;
  public static final int e_audiocodec_ilbc_20 = 100;
  public static final int e_audiocodec_ilbc_30 = 101;
  public static final int e_audiocodec_silk = 102;
  public static final int e_audiocodec_aac = 103;
  public static final int e_audiocodec_opus = 104;
  public static final int e_audiocodec_g722_1 = 105;

  public static final int e_videocodec_h264 = 0;


  
  public static final int FILTER_TYPE_BLUR            = 1;
  public static final int FILTER_TYPE_IMAGE_OVERLAY   = 2;

  /**
   * Values held in mAudioDeviceMode; the headset receiver's timer selects one, and only the
   * speaker mode turns native echo cancellation on.
   */
  public static final int AUDIO_DEVICE_MODE_WIRED_HEADSET     = 0;
  public static final int AUDIO_DEVICE_MODE_BLUETOOTH_SCO     = 1;
  public static final int AUDIO_DEVICE_MODE_SPEAKER           = 2;
  
  /**
   * Camera indexes given to CameraDeviceGL; the same 0 and 1 are used as the native channel in
   * nativeSetCaptureVideoSize for the main and second camera.
   */
  public static final int MAIN_CAMERA     = 0;
  public static final int SECOND_CAMERA   = 1;
   
  
  /**
   * When true, startRtpAudio leaves audio I/O to the native side and creates no Java AudioDevice
   * for channel 0; the flag is also passed to nativeStartRtpAudio. Only the seven-argument
   * constructor sets it, and the shorter constructors pass true.
   */
  private boolean mNativeAudioUse = false;
  
  /**
   * Passed to every startEncoder call; createRtpManager clears it when Build.DEVICE is "rk30sdk",
   * so encoders created afterwards do not use the hardware codec.
   */
  private boolean mUseHWCodec = true;
  
  /**
   * Recomputed by createMainCamera and createSecondCamera as the inverse of mPreviewFullScreen, so
   * the second camera's setting overwrites the main camera's value here.
   */
  private boolean mKeepPreviewSizeRatio = true;
  
  /**
   * 0 means no native handler exists; deleteRtpManager zeroes it before deleting the native object
   * so guards in other calls see the handler as gone.
   */
  public int     mRtpKey = 0;
  /**
   * Filled from nativeGetRtpHandle right after the handler is created in createRtpManager.
   */
  public ByteBuffer     mRtpHandle = null;
  
  /**
   * When set, stopRtp and stopSecondCamera run stopCamera on a new thread and null the camera
   * field from that thread, so the field may still be non-null after those methods return.
   */
  private boolean           mUseCameraStopThread = false;            /* stop 을 thread 에서 사용할지 여부 */
  private Context           mContext = null;
  private CameraDeviceGL    mCameraDeviceMain = null;
  private CameraDeviceGL    mCameraDeviceSecond = null;  
  /**
   * Kept after the camera is created so HANDLER_RESTART_CAMERA and pauseDevice resume can rebuild
   * the main camera with the same settings; changePreviewEncInfo and changePreviewLayout edit it
   * in place.
   */
  private RtpStartPreviewParam mMainCameraParam;
  private RtpStartPreviewParam mSecondCameraParam;
  
  private int               mMyUserIndex = -1;
  
  /**
   * These three flags only mirror the last pause request made through the setters; the getters
   * return them without asking the native side, they ignore channelIndex, and createRtpManager
   * resets them to false.
   */
  private boolean mIsPausedRecvVideo 	= false;
  private boolean mIsPausedSendAudio 	= false;
  private boolean mIsPausedRecvAudio 	= false;
  
  /**
   * Applied to the native engine only while mAudioDeviceMode is the speaker mode; wired headset
   * routing turns native echo cancellation off regardless of this value.
   */
  private boolean 					mEnableEchoCancel = true;
  /**
   * Chooses AudioManager.MODE_IN_COMMUNICATION instead of MODE_NORMAL every time this class sets
   * the audio mode, and is handed to nativeStartRtpAudio and AudioDevice.
   */
  private boolean 					mUseVoiceCallMode = false;
  
  /**
   * Last state applied by pauseDevice, which uses it to ignore a request that repeats the current
   * state.
   */
  private boolean					mPauseDevice = false;
  /**
   * Rotation applied to each camera when it is created; setOrientation, setCameraPreviewDegree and
   * setPreviewRotateDegree write it.
   */
  private int mCameraPreviewRotateDegree = 0;
  
  /* Device 효과 필터 */
  private int               mFilterType = 0;
  
  /* 장치 회전 정보 */
  private int               mOrientation = 0;
  /**
   * mOrientation and mOrientationDegree are used one at a time: setOrientation zeroes the degree
   * and setOrientationDegree zeroes the code, and createRtpManager replays whichever is above 0,
   * checking the code first.
   */
  private int               mOrientationDegree = 0;
  
  /**
   * Starts in speaker mode; createRtpManager reads it to decide the initial native echo-cancel
   * setting, and the receiver timer in startRtpAudio updates it.
   */
  private int               mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
  /**
   * Set by the Bluetooth profile probe in startRtpAudio and by the headset receiver; read by the
   * delayed routing timers. When Bluetooth is disabled the probe leaves the previous value in
   * place.
   */
  private boolean           mBluetoothHeadsetConnected = false;
  /**
   * Set by startRtpAudio and the ACTION_HEADSET_PLUG receiver; when true, the call-idle timer
   * leaves routing alone and the receiver timer prefers the wired route over Bluetooth.
   */
  private boolean           mWiredHeadsetConnected = false;
  private BroadcastReceiver mHeadsetPlugin = null;
  private BluetoothHeadset  mBluetoothHeadset = null;
  /**
   * Repeating timer that polls nativeRtpAudioCheck; created once per startRtpAudio while null and
   * cancelled on the first failure or in stopRtpAudio.
   */
  private Timer             mAudioLibCheck = null;
  private TelephonyManager  mTelMgr = null;
  /**
   * Lets the IDLE branch of onCallStateChanged act only when the phone leaves a call or ringing
   * state, not on repeated IDLE reports.
   */
  private int               mPrevCallState = TelephonyManager.CALL_STATE_IDLE;
  /**
   * One-shot timer that restores audio routing 2000 ms after a phone call ends; cancelled by a
   * newer IDLE transition and by deleteRtpManager.
   */
  private Timer							mCallBluetoothRestartTimer = null;
  
  /**
   * Reacts to the device's own phone calls. On RINGING it drops Bluetooth SCO; on a transition
   * into IDLE (for example OFFHOOK then IDLE) it waits 2000 ms and restores the route: with no
   * wired headset, SCO is restarted when a Bluetooth headset is connected, otherwise the
   * speakerphone is set again. An IDLE followed by IDLE does nothing because mPrevCallState
   * already reads IDLE.
   */
  @Override
  public void onCallStateChanged(int state, String incomingNumber){
    RtpDbgMsg.printDbgMsg(8192, "onCallStateChanged. state:" + state);
    switch(state){
      case TelephonyManager.CALL_STATE_IDLE:
        RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_IDLE");
        if(mPrevCallState != TelephonyManager.CALL_STATE_IDLE){
        	// Cancels a restore still pending from an earlier IDLE so only one timer runs.
        	if(mCallBluetoothRestartTimer != null){
        		mCallBluetoothRestartTimer.cancel();
        		mCallBluetoothRestartTimer = null;
        	}
        	mCallBluetoothRestartTimer = new Timer();
        	mCallBluetoothRestartTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					try{
						if(mWiredHeadsetConnected == false){
						      AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
						      if(audioMgr != null){
						        if(mBluetoothHeadsetConnected == true){
						          audioMgr.setBluetoothScoOn(true);
						          audioMgr.startBluetoothSco();
						        }else{
						          // Writes false before true so the speakerphone setting is
						          // changed and set again even when it already reads on.
						          audioMgr.setSpeakerphoneOn(false);
						          audioMgr.setSpeakerphoneOn(true);
						        }
						      }
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						// The timer is one-shot; cancelling it from its own task lets its thread
						// end and clears the field for the next call.
						if(mCallBluetoothRestartTimer != null){
							mCallBluetoothRestartTimer.cancel();
							mCallBluetoothRestartTimer = null;
							}
					}
				}
			}, 2000);
        }
        break;
      // Releases SCO when the phone rings; the IDLE branch brings it back once the call has ended.
      case TelephonyManager.CALL_STATE_RINGING:{
        RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_RINGING");
        
        AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioMgr.isBluetoothScoOn()){
	          audioMgr.setBluetoothScoOn(false);
	          audioMgr.stopBluetoothSco();
        }
        break;}
      case TelephonyManager.CALL_STATE_OFFHOOK:
        RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_OFFHOOK");
        break;
      // Other states return before mPrevCallState is updated, so they never count as a prior
      // state.
      default:
        return;
    }
    mPrevCallState = state;
  }
   
  /**
   * Creates a decoder-backed VideoDevice for one (channelIndex, mixerID) pair, starts decoding and
   * records it in mMixerRenderers. A negative mixerID is ignored, and a pair already present is
   * only logged, so each pair has at most one renderer. The whole check-then-add runs under the
   * list's lock so it cannot interleave with removeMixerRenderer or jniOnChangedRenderSize.
   */
  public void addMixerRenderer(int channelIndex, int mixerID, RelativeLayout parent, int rotateDegree, boolean fullScreen){
  	RtpDbgMsg.printDbgMsg(8192, "addMixerRenderer. channelIndex:" + channelIndex + ", mixerID:" + mixerID +
  			", parent:" + parent + ", rotateDegree:" + rotateDegree + ", fullScreen:" + fullScreen);
  	synchronized (mMixerRenderers){
  		if(mixerID >= 0)
  		{
  			String strLog;
  			if(getMixerRenderer(channelIndex, mixerID) == null){
  				VideoDevice device = new VideoDevice(this, channelIndex, mRtpKey, mContext, parent, rotateDegree, fullScreen, mixerID);
  				device.startDec();
  				mMixerRenderers.add(device);
  				strLog = "addMixerRenderer. added:" + device;
  			}else{
  				strLog = "addMixerRenderer. failed. duplicated.";
  			}
  			RtpDbgMsg.printDbgMsg(8192, strLog);
  		}
  	}
  }
  
  /**
   * Linear search by both channel and mixer ID; callers must already hold the mMixerRenderers lock
   * because iterating a synchronized list is not itself atomic.
   */
  private VideoDevice getMixerRenderer(int channelIndex, int mixerID){
  	for(VideoDevice device : mMixerRenderers){
  		if(device.mChannelIndex == channelIndex && device.mMixerID == mixerID)
  			return device;
  	}
  	return null;
  }
  
  /**
   * Attaches or detaches the main camera preview view; throws when no handler exists or
   * startPreview has not created the main camera.
   */
  public void addPreview(boolean add)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("addPreview. handler not prepared. createRtpManager call first.");
    if(mCameraDeviceMain == null)
      throw new Exception("addPreview. no camera device created.");
    
    RtpDbgMsg.printDbgMsg(4096, "addPreview. add:" + add);
    if(add){
      mCameraDeviceMain.addPreviewFromView();
    }else{
      mCameraDeviceMain.removePreviewFromView();
    }
  }
  
  /**
   * Attaches or detaches the received-video view of one channel; throws unless a handler exists,
   * channel_index is below MAX_RTP_CHANNEL_COUNT and startRtpVideo created a renderer for that
   * channel.
   */
  public void addVideo(int channel_index, boolean add)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("addVideo. handler not prepared. createRtpManager call first.");
    if(channel_index>=MAX_RTP_CHANNEL_COUNT)
      throw new Exception("addVideo. channelIndex is invalid. " + channel_index);
    if(mRtpChannelMgr[channel_index].mVideoDevice == null)
      throw new Exception("addVideo. video device is not prepared.");
    
    RtpDbgMsg.printDbgMsg(4096, "addVideo. channelIndex:" + channel_index + ", add:" + add);
    if(add){
      mRtpChannelMgr[channel_index].mVideoDevice.addVideo();
    }else{
      mRtpChannelMgr[channel_index].mVideoDevice.removeVideo();
    }
  }
   
  /**
   * Returns false only when no handler exists; otherwise the value goes to the native engine and
   * true is returned, since the native setter reports nothing back.
   */
  public boolean changeBitrate(int bitrate){
    if(mRtpKey == 0){
      putRtpLog("changeBitrate. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    nativeSetRtpBitrate(mRtpKey, bitrate);
    return true;
  }
  
  /**
   * Moves a channel's renderer to another layout without touching the native side; returns false
   * for an index of 3 or more or a channel with no renderer.
   */
  public boolean changeDecLayout(int channelIndex, RelativeLayout layout){
    if(channelIndex >= MAX_RTP_CHANNEL_COUNT)
      return false;
    if(mRtpChannelMgr[channelIndex].mVideoDevice == null)
      return false;
    
    mRtpChannelMgr[channelIndex].mVideoDevice.changeParent(layout);
    return true;
  }
  
  public boolean changeEncSize(int width, int height){
    if(mRtpKey == 0){
      putRtpLog("changeEncSize. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    nativeSetRtpVideoEncSize(mRtpKey, width, height);
    return true;
  }
  
  public boolean changeFrameRate(int frameRate){
    if(mRtpKey == 0){
      putRtpLog("changeFrameRate. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    nativeSetRtpFrameRate(mRtpKey, frameRate);
    return true;
  }
  
  /**
   * Mixer calls always address native channel 0; the channelIndex argument of the native method is
   * fixed here.
   */
  public boolean changeMixerChannel(int mixerCH, int mixerID){
    if(mRtpKey == 0){
      putRtpLog("changeMixerChannel. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("changeMixerChannel.");
    nativeChangeMixerChannel(mRtpKey, 0, mixerCH, mixerID);
    return true;
  }
  
  /**
   * Unlike changeMixerChannel, this returns the native result, so false can also mean the native
   * side refused the rate.
   */
  public boolean changeMixerFramerate(int framerate){
    if(mRtpKey == 0){
      putRtpLog("changeMixerFramerate. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("changeMixerFramerate. framerate:" + framerate);
    return nativeChangeMixerFramerate(mRtpKey, 0, framerate);
  }
  
  public boolean changeMixerLayoutType(int type){
    if(mRtpKey == 0){
      putRtpLog("changeMixerLayoutType. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("changeMixerLayoutType. type:" + type);
    nativeChangeMixerLayout(mRtpKey, 0, type);
    return true;
  }
  
  public boolean changeMixerSize(int width, int height){
    if(mRtpKey == 0){
      putRtpLog("changeMixerSize. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("changeMixerSize. size:" + width + "x" + height);
    return nativeChangeMixerSize(mRtpKey, 0, width, height);
  }
  
  /**
   * Sizes the video mixer to match channel 0's renderer. Returns false without a handler, without
   * a renderer, or while either dimension is still 0 because nothing has been drawn; for a
   * 1280x720 renderer it calls changeMixerSize(1280, 720).
   */
  public boolean updateMixerSize(){
		if(mRtpKey == 0){
			putRtpLog("updateMixerSize. handler not prepared. createRtpManager call first.");
			return false;
		}
		
		if(mRtpChannelMgr[0].mVideoDevice == null)
			return false;
		
		int width = mRtpChannelMgr[0].mVideoDevice.getRenderWidth();
		int height = mRtpChannelMgr[0].mVideoDevice.getRenderHeight();
		
		if(width==0 || height==0)
			return false;
		return changeMixerSize(width, height);
	}
  
  /**
   * Updates the stored main-camera parameters first so a later camera rebuild uses the new values,
   * then applies them to a running camera. frameRate is written both as the capture rate and as
   * the encoder rate.
   */
  public void changePreviewEncInfo(int width, int height, int frameRate, int bitrate, int rotateDegree){
  	if(mMainCameraParam != null){
  		mMainCameraParam.mFrameRate = frameRate;
  		mMainCameraParam.mPreviewEncoderParam.mEncWidth = width;
  		mMainCameraParam.mPreviewEncoderParam.mEncHeight= height;
  		mMainCameraParam.mPreviewEncoderParam.mEncFramerate = frameRate;
  		mMainCameraParam.mPreviewEncoderParam.mEncBitrate = bitrate;
  	}
  	
  	if(mCameraDeviceMain != null){
			RtpDbgMsg.printDbgMsg(8192, "changePreviewEncInfo. width:" + width + 
					", height:" + height + ", framerate:" + frameRate + 
					", bitrate:" + bitrate + ", rotateDegree:" + rotateDegree);
  		mCameraDeviceMain.changePreviewEncInfo(width, height, frameRate, bitrate, rotateDegree);
  	}
  }
  
  /**
   * Only acts when the main camera exists; the stored parameters then remember the new parent for
   * a rebuild.
   */
  public void changePreviewLayout(RelativeLayout parent){
  	if(mCameraDeviceMain != null){
  		mCameraDeviceMain.changePreviewParent(parent);
  		mMainCameraParam.mParent = parent;
  	}
  }
  
  /**
   * Same as changePreviewEncInfo but for the second camera and its stored parameters.
   */
  public void changeSecondCameraEncInfo(int width, int height, int frameRate, int bitrate, int rotateDegree){
  	if(mSecondCameraParam != null){
  		mSecondCameraParam.mFrameRate = frameRate;
  		mSecondCameraParam.mPreviewEncoderParam.mEncWidth = width;
  		mSecondCameraParam.mPreviewEncoderParam.mEncHeight= height;
  		mSecondCameraParam.mPreviewEncoderParam.mEncFramerate = frameRate;
  		mSecondCameraParam.mPreviewEncoderParam.mEncBitrate = bitrate;
  	}

  	if(mCameraDeviceSecond != null){
			RtpDbgMsg.printDbgMsg(8192, "mSecondCameraParam. width:" + width + 
					", height:" + height + ", framerate:" + frameRate + 
					", bitrate:" + bitrate + ", rotateDegree:" + rotateDegree);
  		mCameraDeviceSecond.changePreviewEncInfo(width, height, frameRate, bitrate, rotateDegree);
  	}
  }
  
  /**
   * Size of the per-channel arrays; every channel check here tests only the upper bound, so valid
   * indexes are 0, 1 and 2.
   */
  private final int MAX_RTP_CHANNEL_COUNT = 3;
  /**
   * Pool entry for render buffers; use is true while the buffer is lent out through
   * allocateRenderBuffer.
   */
  private static class BufferMgr{
  	public boolean use;
  	public ByteBuffer byteBuffer;
  }
  /**
   * Render buffer pool; all access is synchronized on the list itself, and it only grows until
   * destroyRenderBuffer clears it.
   */
  private ArrayList<BufferMgr> mBufferMgr = new ArrayList<BufferMgr>();
  /**
   * Per-channel state: the start parameters, whether each media kind was started, the Java
   * devices, and the shared app-data buffer that native code fills before jniOnRecvApp.
   */
  private class RtpChannelMgr{
    public RtpStartAudioParam mRtpStartAudioParam = null;
    public RtpStartAppParam mRtpStartAppParam = null;
    public RtpStartVideoParam mRtpStartVideoParam = null;
    
    public boolean mStartedAudio = false;
    public boolean mStartedVideo = false;
    public boolean mStartedApp = false;
    
    public AudioDevice  mAudioDevice = null;
    public VideoDevice  mVideoDevice = null;
    
    public ByteBuffer   mRtpAppBuffer = null;
    public byte[]       mRtpAppData = null;
    
    /**
     * Start true and are cleared on the first received audio or video frame; nothing sets them
     * back, so only the first arrival per channel over this object's lifetime is reported through
     * the wait flags.
     */
    public boolean     mRtpFirstAudioRecvWait = true;
    public boolean     mRtpFirstVideoRecvWait = true;
    public boolean     mKeepDecSizeRatio = true;
  } //RtpChannel mgr.
  /**
   * Every slot is filled in the constructor, so entries are never null even before any media
   * starts.
   */
  private RtpChannelMgr[]   mRtpChannelMgr = new RtpChannelMgr[MAX_RTP_CHANNEL_COUNT];
  
  /**
   * Creates the native handler and applies settings made before it existed: call-state listening
   * (turned off by deleteRtpManager), reset pause mirrors, the stored orientation and the
   * echo-cancel choice. Throws if a handler already exists, so a second call needs
   * deleteRtpManager in between.
   */
  public void createRtpManager()throws Exception{
    if(mRtpKey != 0){
      throw new Exception("createRtpManager. Already been created");
    }
    RtpDbgMsg.printDbgMsg(8192, "createRtpManager. mEnableEchoCancel:" + mEnableEchoCancel);
    mRtpKey = nativeCreateRtpHandler();
    mRtpHandle = nativeGetRtpHandle(mRtpKey);
    if(mTelMgr!=null){
      mTelMgr.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    mIsPausedRecvVideo 	= false;
    mIsPausedSendAudio 	= false;
    mIsPausedRecvAudio 	= false;
  
    //Orientation 설정.
    if(mOrientation>0) 
    	nativeSetOrientation(mRtpKey, mOrientation);
  	else if(mOrientationDegree>0)
  		nativeSetOrientationDegree(mRtpKey, mOrientationDegree);
    
    // With echo cancellation disabled nothing is sent, leaving the native default; when enabled it
    // is switched on only for speaker routing.
    if(mEnableEchoCancel){
      if(mAudioDeviceMode == AUDIO_DEVICE_MODE_SPEAKER)
        nativeSetEnableEchoCancel(mRtpKey, 0, true);
      else
        nativeSetEnableEchoCancel(mRtpKey, 0, false);
    }
    
    RtpDbgMsg.printDbgMsg(8192, "Build.BOARD = " + Build.BOARD);
    RtpDbgMsg.printDbgMsg(8192, "Build.BRAND = " + Build.BRAND);
    RtpDbgMsg.printDbgMsg(8192, "Build.CPU_ABI = " + Build.CPU_ABI);
    RtpDbgMsg.printDbgMsg(8192, "Build.DEVICE = " + Build.DEVICE);
    RtpDbgMsg.printDbgMsg(8192, "Build.DISPLAY = " + Build.DISPLAY);
    RtpDbgMsg.printDbgMsg(8192, "Build.FINGERPRINT = " + Build.FINGERPRINT);
    RtpDbgMsg.printDbgMsg(8192, "Build.HOST = " + Build.HOST);
    RtpDbgMsg.printDbgMsg(8192, "Build.ID = " + Build.ID);
    RtpDbgMsg.printDbgMsg(8192, "Build.MANUFACTURER = " + Build.MANUFACTURER);
    RtpDbgMsg.printDbgMsg(8192, "Build.MODEL = " + Build.MODEL);
    RtpDbgMsg.printDbgMsg(8192, "Build.PRODUCT = " + Build.PRODUCT);
    RtpDbgMsg.printDbgMsg(8192, "Build.TAGS = " + Build.TAGS);
    RtpDbgMsg.printDbgMsg(8192, "Build.TYPE = " + Build.TYPE);
    RtpDbgMsg.printDbgMsg(8192, "Build.USER = " + Build.USER);
    RtpDbgMsg.printDbgMsg(8192, "Build.VERSION.RELEASE = " + Build.VERSION.RELEASE);
    RtpDbgMsg.printDbgMsg(8192, "Build.SERIAL = " + Build.SERIAL);
    
    // Hardware encoding is turned off for this board name before any encoder is started.
    if(Build.DEVICE.equalsIgnoreCase("rk30sdk")) {
      mUseHWCodec = false;
    }
  } /* createRtpManager. */
  
  /**
   * Creates the native video mixer on the given channel with audio mixing fixed off. With
   * disableLeftVideoMode the channel 0 renderer is told to disable Z ordering first, which
   * requires startRtpVideo to have created that renderer.
   */
  public void createVideoMixer(int channelIndex, int framerate, int width, int height, boolean pause, int bgColor,
  		int maxLeftVideoCount, boolean disableLeftVideoMode, String bgFilePath, String noCamFilePath,
  		String stopCamFilePath, String appBgCamFilePath){
  	RtpDbgMsg.printDbgMsg(8192, "createVideoMixer. channelIndex:" + channelIndex + ", size:" + width + "x" + height +
  			", pause:" + pause + ", bgColor:" + bgColor + ", framerate:" + framerate +
  			", maxLeftVideoCount:" + maxLeftVideoCount + ", disableLeftVideoMode:" + disableLeftVideoMode +
  			", bgFilePath:" + bgFilePath + ", noCamFilePath:" + noCamFilePath +
  			", stopCamFilePath:" + stopCamFilePath + ", appBgCamFilePath:" + appBgCamFilePath);
  	if(disableLeftVideoMode)
  		mRtpChannelMgr[0].mVideoDevice.setDisableZOrder(true);
  	
  	nativeCreateVideoMixer(mRtpKey, channelIndex, framerate, width, height, false, pause, bgColor, maxLeftVideoCount,
  			disableLeftVideoMode, bgFilePath, noCamFilePath, stopCamFilePath, appBgCamFilePath);
  }
  
  /**
   * Releases the native handler and stops call-state listening and the post-call restore timer. It
   * does not stop media; stopRtp must run first, because once mRtpKey is 0 stopRtp skips
   * nativeStopRtp and the first private stop throws, which skips the audio and video teardown.
   */
  public void deleteRtpManager(){
    RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. try.");
    if(mRtpKey != 0){
      // The key is copied and the field zeroed before the native delete so concurrent guards
      // already see no handler.
      int rtpKey = mRtpKey;
      mRtpKey = 0;
      nativeDeleteRtpHandler(rtpKey);
    }
    
    if(mTelMgr!=null){
      mTelMgr.listen(this, PhoneStateListener.LISTEN_NONE);
    }
    if(mCallBluetoothRestartTimer != null){
      mCallBluetoothRestartTimer.cancel();
      mCallBluetoothRestartTimer = null;
    }
    
    RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. done.");
  }
  
  /**
   * Passes every pooled buffer to destroyBuffer and empties the pool; buffers still held by
   * callers are no longer tracked afterwards.
   */
  private void destroyRenderBuffer(){
  	putRtpLog("@#@# destroyRenderBuffer");
  	synchronized (mBufferMgr)
	{
		for(BufferMgr buf_mgr : mBufferMgr)
		{
			destroyBuffer(buf_mgr.byteBuffer);
		}
		mBufferMgr.clear();
	}
  }
  
  /**
   * Lends out a pooled direct buffer, reusing the first free entry or growing the pool by one.
   * Each new buffer holds 3840*2160*3/2 = 12,441,600 bytes, the size of one 3840x2160 frame at 1.5
   * bytes per pixel as in a 4:2:0 layout.
   */
  public ByteBuffer allocateRenderBuffer(){
  	putRtpLog("@#@# allocateRenderBuffer");
  	synchronized (mBufferMgr)
	{
		ByteBuffer ret = null;
		
		for(BufferMgr buf_mgr : mBufferMgr)
		{
			if(buf_mgr.use==false)
			{
				buf_mgr.use  = true;
				ret = buf_mgr.byteBuffer;
				break;
			}
		}
		
		if(ret==null)
		{
			BufferMgr buf_mgr = new BufferMgr();
			buf_mgr.use  = true;
			buf_mgr.byteBuffer = ByteBuffer.allocateDirect(3840*2160*3/2);
			mBufferMgr.add(buf_mgr);
			ret = buf_mgr.byteBuffer;
		}
		
		return ret;
	}
  }
  
  /**
   * Marks a buffer free again by identity comparison; a buffer not in the pool is ignored.
   */
  public void freeRenderBuffer(ByteBuffer buf){
  	putRtpLog("@#@# freeRenderBuffer");
  	synchronized (mBufferMgr)
	{
		for(BufferMgr buf_mgr : mBufferMgr)
		{
			if(buf_mgr.byteBuffer==buf)
			{
				buf_mgr.use  = false;
				break;
			}
		}
	}
  }
  
  public int getBitrate(){
    if(mRtpKey == 0){
      putRtpLog("getBitrate. handler not prepared. createRtpManager call first.");
      return 0;
    }
    
    return nativeGetRtpBitrate(mRtpKey);
  }
  
  /**
   * Lists the camera's preview sizes in ascending width order, optionally cropped to an aspect
   * ratio. When frontCam is true camera 1 is tried first and camera 0 is the fallback. The camera
   * is opened only to read its parameters and is released before returning.
   */
  public List<Camera.Size> getCameraTable(boolean frontCam, int aspectWidth, int aspectHeight)throws Exception{
    Camera camera = null;
    
    if(frontCam){
      camera = Camera.open(1);
    }
    
    if(camera == null){
      camera = Camera.open(0);
    }
    
    if(camera == null){
      throw new Exception("execStartPreview. Cannot open the camera.");
    }
    
    List<Camera.Size> resList = new ArrayList<Camera.Size>();
    List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
    
    // The platform list may be ascending or descending; comparing the first and last widths picks
    // the walk direction so the result is always smallest first.
    Camera.Size s1 = sizes.get(0);
    Camera.Size s2 = sizes.get(sizes.size()-1);
    for(int i=0;i<sizes.size();i++)
    {
    	Camera.Size s;
    	if(s1.width < s2.width)
    	{s =  sizes.get(i);}
    	else
    	{s =  sizes.get(sizes.size()-1-i);}
    	
    	// The crop keeps the full width when the derived height fits, otherwise the full height.
    	// Example with 4:3 on 1920x1080: h = 1920*3/4 = 1440 exceeds 1080, so w = 1080*4/3 = 1440
    	// and the entry becomes 1440x1080. The Size objects themselves are overwritten.
    	if(aspectWidth>=0 && aspectHeight>0)
    	{
    		int w = s.width,h=s.width*aspectHeight/aspectWidth;
    		
    		if(h>s.height)
    		{
    			w = s.height*aspectWidth/aspectHeight;
    			h = s.height;
    		}
    		
    		s.width  = w;
    		s.height = h;
    	}
    	
	  resList.add(s);
    	
    }
    camera.release();
    return resList;
  }
  
  public String getEncSize(){
    if(mRtpKey == 0){
      putRtpLog("getEncSize. handler not prepared. createRtpManager call first.");
      return null;
    }
    
    return nativeGetRtpVideoEncSize(mRtpKey);
  }
  
  public int getFrameRate(){
    if(mRtpKey == 0){
      putRtpLog("getFrameRate. handler not prepared. createRtpManager call first.");
      return 0;
    }
    
    return nativeGetRtpFrameRate(mRtpKey);
  }
  
  /**
   * Neither duration getter checks the handler, so the native side receives key 0 when none
   * exists.
   */
  public int getMediaCurDuration(){
      return nativeGetMediaCurDuration(mRtpKey);
  }
  
  public int getMediaTotalDuration(){
    return nativeGetMediaTotalDuration(mRtpKey);
  }
  
  public int getMicVolume(int channelIndex){
    if(mRtpKey == 0){
      putRtpLog("getMicVolume. handler not prepared. createRtpManager call first.");
      return 0;
    }
    
    int volume = nativeGetMicVolume(mRtpKey, channelIndex);
    putRtpLog("getMicVolume. channelIndex:" + channelIndex + ", volume:" + volume);
    return volume;
  }
  
  public int getMixerUnitCount(){
    if(mRtpKey == 0){
      putRtpLog("getMixerUnitCount. handler not prepared. createRtpManager call first.");
      return -1;
    }
    
    putRtpLog("getMixerUnitCount.");
    return nativeGetMixerUnitCount(mRtpKey, 0);
  }
  
  public byte[] getMixerUnitDataFromCH(int mixerCH){
    if(mRtpKey == 0){
      putRtpLog("getMixerUnitDataFromCH. handler not prepared. createRtpManager call first.");
      return null;
    }
    
    putRtpLog("getMixerUnitDataFromCH. mixerCH:" + mixerCH);
    return nativeGetMixerUnitDataFromCH(mRtpKey, 0, mixerCH);
  }
  
  public String getMixerUnitPositionFromCH(int mixerCH){
    if(mRtpKey == 0){
      putRtpLog("getMixerUnitPositionFromCH. handler not prepared. createRtpManager call first.");
      return null;
    }
    
    putRtpLog("getMixerUnitPositionFromCH. mixerCH:" + mixerCH);
    return nativeGetMixerUnitPositionFromCH(mRtpKey, 0, mixerCH);
  }
  
  public String getMixerUnitPositionFromID(int mixerID){
    if(mRtpKey == 0){
      putRtpLog("getMixerUnitPositionFromID. handler not prepared. createRtpManager call first.");
      return null;
    }
    
    putRtpLog("getMixerUnitPositionFromID. mixerID:" + mixerID);
    return nativeGetMixerUnitPositionFromID(mRtpKey, 0, mixerID);
  }
  
  public boolean getPauseRecvRtpAudio(){
    return mIsPausedRecvAudio;
  }
  
  public boolean getPauseRecvRtpVideo(){
    return mIsPausedRecvVideo;
  }
  
  public boolean getPauseSendRtpAudio(){
    return mIsPausedSendAudio;
  }
  
  /**
   * Read from the main camera's encoder state rather than a mirror flag; false when no main camera
   * exists.
   */
  public boolean getPauseSendRtpVideo(){
    if(mCameraDeviceMain == null)
      return false;
    
    return mCameraDeviceMain.getPauseEnc();
  }
  
  /**
   * Returns the native description of the received video size; throws without a handler.
   */
  public String getRecvVideoSize(int channel_index)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("getRecvVideoSize. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "getRecvVideoSize");
    return nativeGetVideoRecvSize(mRtpKey, channel_index);
  }

  public int getSpkVolume(int channelIndex){
    if(mRtpKey == 0){
      putRtpLog("getSpkVolume. handler not prepared. createRtpManager call first.");
      return 0;
    }
    
    int volume = nativeGetSpkVolume(mRtpKey, channelIndex);
    putRtpLog("getSpkVolume. channelIndex:" + channelIndex + ", volume:" + volume);
    return volume;
  }
  
  public String getVideoMixerSize(){
    if(mRtpKey == 0){
      putRtpLog("getVideoMixerSize. handler not prepared. createRtpManager call first.");
      return null;
    }
    
    putRtpLog("getVideoMixerSize.");
    return nativeGetVideoMixerSize(mRtpKey, 0);
  }
  
  /**
   * Remembers the hidden state in the stored parameters so a rebuilt camera comes back hidden or
   * shown as before.
   */
  public void hidePreview(boolean hide)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("hidePreview. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(4096, "hidePreview. hide:" + hide);
    if(mCameraDeviceMain!=null){
      mMainCameraParam.mHide = hide;
      if(hide)
        mCameraDeviceMain.hidePreview();
      else
        mCameraDeviceMain.showPreview();
    }
  }
  
  public void hideVideo(int channel_index, boolean hide)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("hideVideo. handler not prepared. createRtpManager call first.");
    if(channel_index>=MAX_RTP_CHANNEL_COUNT)
      throw new Exception("hideVideo. channelIndex is invalid. " + channel_index);
    if(mRtpChannelMgr[channel_index].mVideoDevice == null)
      throw new Exception("hideVideo. video device is not prepared.");
    
    RtpDbgMsg.printDbgMsg(4096, "hideVideo. channelIndex:" + channel_index + ", hide:" + hide);
    if(hide){
      mRtpChannelMgr[channel_index].mVideoDevice.hideVideo();
    }else{
      mRtpChannelMgr[channel_index].mVideoDevice.showVideo();
    }
  }
  
  /**
   * Hands any previous buffer to destroyBuffer and returns a fresh direct buffer; startRtpApp uses
   * it for the 8192-byte app buffer.
   */
  public static ByteBuffer allocateByteBuffer(Buffer ref, int size){
    if(ref != null)
      destroyBuffer(ref);
    return ByteBuffer.allocateDirect(size);
  }
  
   /**
    * Native callback when the shared media ends or closes; it runs the same teardown as a
    * caller-initiated stopMediaStream.
    */
   public void jniClosedMedia(){
     stopMediaStream();
   }
   
   public void jniDrawOpenGLPreview(int width, int height){
	   if(mCameraDeviceMain!=null)
	   {
		   mCameraDeviceMain.jniDrawOpenGLPreview(width, height);
	   }
   }

  /**
   * Native end-of-stream callback: the channel's audio track is reset before the stream listener
   * is told, so playback left over from the file is cleared first.
   */
  public void jniEndOfStream(int channelIndex, String streamPath){
    if(channelIndex>=MAX_RTP_CHANNEL_COUNT){
      putRtpLog("jniEndOfStream. channel is invalid");
      return;
    }
    
   if(mRtpChannelMgr[channelIndex].mAudioDevice != null)
  	 mRtpChannelMgr[channelIndex].mAudioDevice.resetAudioTrack();
    
    if(mIMediaStream!=null){
  	  mIMediaStream.onEndOfStream(streamPath);
    }
  }

  /**
   * Native callback with a new render size. A mixer_id other than -1 is routed to the first mixer
   * renderer with that ID and nothing else happens. For a channel renderer the first report also
   * counts as the first received video and is posted to mHandler; the renderer update and the
   * media listener run on the calling thread.
   */
  public void jniOnChangedRenderSize(int channel_index, int width, int height, int mixer_id){
    if(channel_index>=MAX_RTP_CHANNEL_COUNT){
      putRtpLog("jniOnChangedRenderSize. channel is invalid");
      return;
    }
    
    /* mixer 렌더러 크기 변경은 해당 mixer 렌더러에만 전달한다. */
    if(mixer_id != -1){
      synchronized(mMixerRenderers){
        for(VideoDevice device : mMixerRenderers){
          if(device.mMixerID == mixer_id){
            device.onDrawRender(width, height);
            break;
          }
        }
      }
      return;
    }
    
    // The flag is cleared before posting so later size changes do not repeat the first-video
    // notification; jniVideoRawStream shares the same flag, so whichever arrives first reports it.
    if(mRtpChannelMgr[channel_index].mRtpFirstVideoRecvWait){
      mRtpChannelMgr[channel_index].mRtpFirstVideoRecvWait = false;
      Message msg = new Message();
      msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(new Integer(channel_index));
      list.add(new Integer(width));
      list.add(new Integer(height));
      msg.obj = list;
      mHandler.sendMessage(msg);
    }

    if(mRtpChannelMgr[channel_index].mVideoDevice != null)
      mRtpChannelMgr[channel_index].mVideoDevice.onDrawRender(width, height);

    if(mIMediaRecvListener != null)
    {
      mIMediaRecvListener.onRecvVideo(channel_index,null,width,height);
    }
  }
  
  /**
   * Copies size bytes from the direct buffer registered with nativeSetRtpAppPtr into the reusable
   * byte array and passes that array to the listener; the contents are overwritten on the next
   * callback. A size above the 8192-byte capacity makes get throw.
   */
  public void jniOnRecvApp(int channelIndex, int size){
    if(mIMediaRecvListener != null && channelIndex < MAX_RTP_CHANNEL_COUNT){
      // Rewind is needed so each copy starts at offset 0 of the shared buffer.
      mRtpChannelMgr[channelIndex].mRtpAppBuffer.rewind();
      mRtpChannelMgr[channelIndex].mRtpAppBuffer.get(mRtpChannelMgr[channelIndex].mRtpAppData, 0, size);
      mIMediaRecvListener.onRecvApp(channelIndex, mRtpChannelMgr[channelIndex].mRtpAppData, size);
    }
  }
  
  /**
   * Native request for a key frame; forwarded to the listener given to startRtpVideo, which may be
   * null for the one-argument overload.
   */
  public void jniOnRequestKeyFrame(int channel_index){
    RtpDbgMsg.printDbgMsg(8192, "jniOnRequestKeyFrame. channel_index:" + channel_index);
    if(mIRequestIFrameListener != null){
      mIRequestIFrameListener.onRequestedIFrame(channel_index);
    }
  }
  
  /**
   * Native callback carrying outbound data for external transport; delivered to the listener on
   * the calling thread.
   */
  public void jniOnSendExternalData(int channelIndex, int external_id, byte[] inputClassData){
  	if(mIRtpExternalSendListener!=null){
		  Log.d("###", "########### externalId:" + external_id + ", len:" + inputClassData.length);
  		mIRtpExternalSendListener.onSendExternalData(external_id, inputClassData);
  	}
  }
  
  /**
   * Passes the media's render size to the channel renderer when one exists.
   */
  public void jniPutMediaRenderSize(int channelIndex, int width, int height){
    if(mRtpChannelMgr[channelIndex].mVideoDevice != null)
      mRtpChannelMgr[channelIndex].mVideoDevice.putMediaRenderSize(width, height);
  }
/* 
 *  native 에서 콜백으로 호출된다.
 *  초기 오디오 데이터 수신을 알린다.
 */ 
  public void jniRecvFirstAudioData(int channelIndex, int size){
  	// Unlike jniWriteAudioData, this posts the first-audio message without consulting
  	// mRtpFirstAudioRecvWait, so every call reaches the listener.
  	if(channelIndex >= MAX_RTP_CHANNEL_COUNT){
  		putRtpLog("jniRecvFirstAudioData. channel is invalid");
  		return;
  	}
  		
    Message msg = new Message();
    msg.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
    ArrayList<Object> list = new ArrayList<Object>();
    list.add(new Integer(channelIndex));
    list.add(new Integer(size));
    msg.obj = list;
    mHandler.sendMessage(msg);
  }
  
  /**
   * Native status callback; null strings become "" so the handler's length check skips parsing for
   * that category while the others are still delivered.
   */
  public void jniRtpStatusInfo(String audioInfoJson, String videoInfoJson, String appInfoJson){
    Message msg = new Message();
    msg.what = HANDLER_ON_RECV_CALL_STATE_INFO;
    ArrayList<Object> paramList = new ArrayList<Object>();
    paramList.add(audioInfoJson == null ? "" : audioInfoJson);
    paramList.add(videoInfoJson == null ? "" : videoInfoJson);
    paramList.add(appInfoJson  == null ? "" : appInfoJson);
    msg.obj = paramList;
    mHandler.sendMessage(msg);
  }
  
  /**
   * Only used to signal the first video frame of a channel; the frame contents are not read here.
   */
  public void jniVideoRawStream(int channelIndex, byte[] data, int offset, int width, int height){
    if(channelIndex >= MAX_RTP_CHANNEL_COUNT){
      putRtpLog("jniVideoRawStream. channel is invalid");
      return;
    }
  
    if(mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait){
      mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait = false;
      Message msg = new Message();
      msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(new Integer(channelIndex));
      list.add(new Integer(width));
      list.add(new Integer(height));
      msg.obj = list;
      mHandler.sendMessage(msg);
    }
  }
  
  /**
   * Native callback after audio data is ready: the channel's AudioDevice writes size to its track,
   * the first-audio notification is posted once per channel, then the media listener is called on
   * the native thread.
   */
  public void jniWriteAudioData(int channelIndex, int size){
  	if(channelIndex >= MAX_RTP_CHANNEL_COUNT){
  		putRtpLog("jniWriteAudioData. channel is invalid");
  		return;
  	}
  	
    if(mRtpChannelMgr[channelIndex].mAudioDevice != null)
        mRtpChannelMgr[channelIndex].mAudioDevice.writeAudioTrack(size);
    
    if(mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait){
      mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait = false;
      Message msg = new Message();
      msg.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(new Integer(channelIndex));
      list.add(new Integer(size));
      msg.obj = list;
      mHandler.sendMessage(msg);
    }
    
    if(mIMediaRecvListener != null)
    {
      mIMediaRecvListener.onRecvAudio(channelIndex,null,size);
    }
  }
  
  /**
   * The three static checks need no handler and only inspect the file at the given path through
   * native code.
   */
  public static boolean checkAudio(String filePath){
  	return RtpManager.nativeCheckAudio(filePath);
  }
  
  public static boolean checkAvalibleVideo(String filePath){
  	return RtpManager.nativeCheckAvailableVideo(filePath);
  }
  
  public static boolean checkVideo(String filePath){
  	return RtpManager.nativeCheckVideo(filePath);
  }
  
  /**
   * Pauses or resumes device use, holding the mMixerRenderers lock as a general guard. Pausing
   * stops and drops both cameras, tells the native side and sets MODE_NORMAL. Resuming schedules a
   * main-camera rebuild through restartCamera (the second camera is not rebuilt), restores the
   * audio mode and then resumes native; a repeat of the current state returns true at once.
   */
  public boolean pauseDevice(boolean pause){
  	RtpDbgMsg.printDbgMsg(8192, "pauseDevice:" + pause);
  	synchronized(mMixerRenderers){
  		if(mPauseDevice == pause) {
  			RtpDbgMsg.printDbgMsg(8192, "ignore request.");
  			return true;
  		}
  	
  		// The new state is stored before any work, so when the native resume fails and false is
  		// returned, mPauseDevice already reads false and a repeated resume is ignored.
  		mPauseDevice = pause;
  	
  		if(mPauseDevice){
  			if(mCameraDeviceMain != null){
    			mCameraDeviceMain.stopCamera();
    			mCameraDeviceMain = null;
  			}
  			if(mCameraDeviceSecond != null){
    			mCameraDeviceSecond.stopCamera();
    			mCameraDeviceSecond = null;
  			}
  			if(mRtpKey != 0){
  				nativeSetPauseDevice(mRtpKey, mPauseDevice);
  			}
  			
  	    AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
  	    if(audioMgr!=null)
  	    {
  	    	audioMgr.setMode(AudioManager.MODE_NORMAL);
  	    }
  		}else{
  			// The rebuild happens about 1000 ms later on the handler thread, so the camera is not
  			// yet running when this method returns.
  			restartCamera();
  	    AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
  	    if(audioMgr!=null)
  	    {
  	    	if(mUseVoiceCallMode == true)
  	    		audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION); 
  	    	else
  	    		audioMgr.setMode(AudioManager.MODE_NORMAL);
  	    }
  			if(mRtpKey != 0){
  				if(!nativeSetPauseDevice(mRtpKey, mPauseDevice)){
  					RtpDbgMsg.printDbgMsg(8192, "nativeSetPauseDevice() failed.");
  					return false;
  				}
  			}
  		}
  	}
  	
  	return true;
  }
  
  /**
   * Pauses only the main camera's preview; returns false when no main camera exists.
   * resumeRtpVideoPreview is the counterpart.
   */
  public boolean pauseRtpVideoPreview(){
    if(mCameraDeviceMain != null){
      RtpDbgMsg.printDbgMsg(8192, "pauseRtpVideoPreview");
			mCameraDeviceMain.setPausePreview(true);
			return true;
    }
    return false;
  }

	/**
	 * Sends external data on native channel 0 without a handler check.
	 */
	public void putExternalSendData(byte external_idx,byte[] inputClassData){
		nativePutExternalSendData(mRtpKey, 0, external_idx, inputClassData);
	}
	
	public void putOnTouchEvent(int channelIndex, MotionEvent event){
		if(channelIndex >= MAX_RTP_CHANNEL_COUNT)
			return;
		
		if(mRtpChannelMgr[channelIndex].mVideoDevice != null)
			mRtpChannelMgr[channelIndex].mVideoDevice.putOnTouchEvent(event);
	}
 
  /**
   * Tears down one mixer renderer in order: stop decoding, free its buffer, detach its view, then
   * remove it through the iterator so the list is not modified mid-iteration. Only the first match
   * is removed; an unknown pair does nothing.
   */
  public void removeMixerRenderer(int channelIndex, int mixerID){
  	RtpDbgMsg.printDbgMsg(8192, "removeMixerRenderer. channelIndex:" + channelIndex + ", mixerID:" + mixerID);
  	synchronized (mMixerRenderers){
  		Iterator<VideoDevice> it = mMixerRenderers.iterator();
  		while(it.hasNext()){
  			VideoDevice device = it.next();
  			if(device.mChannelIndex != channelIndex || device.mMixerID != mixerID)
  				continue;
  			
  			device.stopDec();
  			device.destroyBuffer();
  			device.removeMixerRenderer();
  			it.remove();
  			break;
  		}
  	}
  }
  
  /**
   * Asks each existing camera encoder to produce a key frame.
   */
  public void reserveIFrame(){
  	if(mCameraDeviceMain != null)
  		mCameraDeviceMain.reserveIFrame();
  	if(mCameraDeviceSecond != null)
  		mCameraDeviceSecond.reserveIFrame();
  }
  
  /**
   * Only the upper bound of channelIndex is checked before the renderer is used.
   */
  public void resetTouch(int channelIndex){
  	if(channelIndex >= MAX_RTP_CHANNEL_COUNT){
  		return;
  	}
  	mRtpChannelMgr[channelIndex].mVideoDevice.resetTouch();
  }
  
  /**
   * Sleeps 1000 ms on a new thread and then posts HANDLER_RESTART_CAMERA, so the main camera is
   * stopped and rebuilt from mMainCameraParam on the handler thread rather than here.
   */
  public void restartCamera(){
  	RtpDbgMsg.printDbgMsg(8192, "restartCamera");
  	Thread th = new Thread(){
  		public void run(){
  			try{
  				Thread.sleep(1000);
  			}catch(InterruptedException e){
  				e.printStackTrace();
  			}    			
  			
  			Message msg = new Message();
  			msg.what = HANDLER_RESTART_CAMERA;
  			mHandler.sendMessage(msg);
  		}
  	};
  	th.start();
  }
  
  /**
   * Stops every channel decoder on the calling thread at once, then restarts them from a worker
   * thread after delay milliseconds; renderers created in between are started as well because the
   * loop re-reads the slots.
   */
  public void restartRender(final int delay){
  	RtpDbgMsg.printDbgMsg(8192, "restartRender");
  	for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
  		if(mRtpChannelMgr[i].mVideoDevice != null){
  			mRtpChannelMgr[i].mVideoDevice.stopDec();
  		}
  	}
  	
  	Thread th = new Thread(){
  		public void run(){
  			try{
  				Thread.sleep(delay);
  			}catch(InterruptedException e){
  				e.printStackTrace();
  			}
  			
  			for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
  				if(mRtpChannelMgr[i].mVideoDevice != null){
  					mRtpChannelMgr[i].mVideoDevice.startDec();
  				}
  			}
  		}
  	};
  	th.start();
  }
  
  /**
   * Forwards a restart to each existing channel renderer; logs an error and returns without a
   * handler.
   */
  public void restartVideo(){
  	if(mRtpKey == 0){
  		RtpDbgMsg.printDbgErrMsg(4096, "restartVideo. handler not prepared. createRtpManager call first.");
  		return;
  	}
  	
  	for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
  		if(mRtpChannelMgr[i].mVideoDevice != null){
  			mRtpChannelMgr[i].mVideoDevice.restartVideo();
  		}
  	}
  }
  
  public boolean resumeRtpVideoPreview(){
    if(mCameraDeviceMain != null){
      RtpDbgMsg.printDbgMsg(8192, "resumeRtpVideoPreview");
			mCameraDeviceMain.setPausePreview(false);
			return true;
    }
    return false;
  }
  
  /**
   * Asks the native side to save a channel's audio to filePath and returns its result; false
   * without a handler.
   */
  public boolean saveAudioData(int channelIndex, String filePath){
    if(mRtpKey == 0){
      putRtpLog("saveAudioData. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("saveAudioRawPCM. channelIndex:" + channelIndex + ", savePath:" + filePath);
    return nativeSaveAudioData(mRtpKey, channelIndex, filePath);
  }

 /**
  * Multiplies by 1000 before passing the value on, so 1500 becomes 1,500,000; inputs above
  * 2,147,483 overflow int.
  */
 public void seekToMediaStream(int msec){
    nativeSeekToMediaStream(mRtpKey, msec*1000);
  }
  
  /**
   * Sends application data on a channel; silently logged and dropped without a handler.
   */
  public void sendRtpApp(int channelIndex, byte[] inputClassData, int size){
    if(mRtpKey == 0){
      putRtpLog("sendRtpApp. handler not prepared. createRtpManager call first.");
      return;
    }
    
    nativeSendRtpApp(mRtpKey, channelIndex, inputClassData, size);
  }
  
  public void setCameraFlash(boolean mode){
  	if(mCameraDeviceMain != null){
  		mCameraDeviceMain.setFlash(mode);
  	}
  }
  
  /**
   * Stored even without a camera so the next created camera uses it.
   */
  public void setCameraPreviewDegree(int degree){
    mCameraPreviewRotateDegree = degree;
    if(mCameraDeviceMain != null)
      mCameraDeviceMain.setCameraPreviewRotate(mCameraPreviewRotateDegree);
  }
  
  /**
   * The choice is always stored, but only reaches the native side while routing is in speaker
   * mode; no handler check is made.
   */
  public void setEchoCancel(boolean enable){
    mEnableEchoCancel = enable;
    if(mAudioDeviceMode == AUDIO_DEVICE_MODE_SPEAKER)
      nativeSetEnableEchoCancel(mRtpKey, 0, mEnableEchoCancel);
  }
  
  public void setFrontCamUse(boolean use){
    if(mCameraDeviceMain != null){
      RtpDbgMsg.printDbgMsg(8192, "setFrontCamUse. use:" + use);
      mCameraDeviceMain.setFrontCamUse(use);
    }
  }
  
  /**
   * Stores the choice per channel and applies it to an existing renderer; startRtpVideo later
   * overwrites it from mRendererFullScreen when it creates the renderer.
   */
  public void setKeepDecSizeRatio(int channelIndex, boolean keep){
  	if(channelIndex >= MAX_RTP_CHANNEL_COUNT){
  		putRtpLog("setKeepDecSizeRatio. channel is invalid");
  		return;
  	}

    RtpDbgMsg.printDbgMsg(8192, "setKeepDecSizeRatio. keep:" + keep);
  	mRtpChannelMgr[channelIndex].mKeepDecSizeRatio = keep;
  	if(mRtpChannelMgr[channelIndex].mVideoDevice != null)
  		mRtpChannelMgr[channelIndex].mVideoDevice.setKeepDecSizeRatio(keep);
  }
  
  public void setKeepPreviewSizeRatio(boolean keep){
		RtpDbgMsg.printDbgMsg(8192, "setKeepPreviewSizeRatio. keep:" + keep);
		mKeepPreviewSizeRatio = keep;
		if(mCameraDeviceMain != null)
		mCameraDeviceMain.setKeepPreviewSizeRatio(keep);
  }

  /**
   * Forwards the decode rotation for shared media; throws without a handler.
   */
  public void setMediaDecRotateDegree(int degree)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("setMediaDecRotateDegree. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "setMediaDecRotateDegree. decRotateDegree:" + degree);
    nativeSetMediaDecRotateDegree(mRtpKey, degree);
  }
  
  public void setMediaRecvListener(IMediaRecvListener listener){
  	mIMediaRecvListener = listener;
  }
  
  public boolean setMicVolume(int channelIndex, int volume){
    if(mRtpKey == 0){
      putRtpLog("setMicVolume. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("setMicVolume. channelIndex:" + channelIndex + ", volume:" + volume);
    nativeSetMicVolume(mRtpKey, channelIndex, volume);
    return true;
  }
  
  public void setMixerUserIndex(int userIdx){
  	mMyUserIndex = userIdx;
  }
  
  public void setOnIRtpCallStateListener(IRtpCallStateListener listener){
    mIRtpCallStateListener = listener;
  }
  
  /**
   * Maps the enum to a native code and a preview rotation, for example LandscapeRight gives code 1
   * and 270 degrees. It works before createRtpManager too: the code is kept and replayed when the
   * handler is created if above 0.
   */
  public void setOrientation(eOrientationType type){
  	switch(type){
	  	case eOrientationPortrait:
	  		mOrientation = 0;
	  		mCameraPreviewRotateDegree = 0;
	  		break;
	  	case eOrientationLandscapeRight:
	  		mOrientation = 1;
	  		mCameraPreviewRotateDegree = 270;
	  		break;
	  	case eOrientationPortraitUpDown:
	  		mOrientation = 2;
	  		mCameraPreviewRotateDegree = 180;
	  		break;
	  	case eOrientationLandscapeLeft:
	  		mOrientation = 3;
	  		mCameraPreviewRotateDegree = 90;
	  		break;
  	}
  	// Clearing the degree form ensures createRtpManager replays the enum form.
  	mOrientationDegree = 0;
  	if(mRtpKey != 0)
  		nativeSetOrientation(mRtpKey, mOrientation);
  	if(mCameraDeviceMain != null)
  		mCameraDeviceMain.setCameraPreviewRotate(mCameraPreviewRotateDegree);
  }
  
  /**
   * Unlike setOrientation, this is ignored without a handler, so a degree set before
   * createRtpManager is lost.
   */
  public void setOrientationDegree(int degree){
  	if(mRtpKey == 0)
  		return;
  	
  	mOrientationDegree = degree;
  	mOrientation = 0;
  	nativeSetOrientationDegree(mRtpKey, mOrientationDegree);
  }
  
  public void setPauseMediaStream(boolean pause){
    nativeSetPauseMediaStream(mRtpKey, pause);
  }
  
  /**
   * The native call comes before the mirror flag, so the flag reflects the request even though the
   * native setter reports nothing.
   */
  public void setPauseRecvRtpAudio(int channelIndex, boolean pause)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("setPauseRecvRtpAudio. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpAudio. channelIndex:" + channelIndex + ", pause:" + pause);
    nativeSetPauseRecvAudio(mRtpKey, channelIndex, pause);
    mIsPausedRecvAudio = pause;
  }
  
  public void setPauseRecvRtpVideo(int channelIndex, boolean pause)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("setPauseRecvRtpVideo. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpVideo. channelIndex:" + channelIndex + ", pause:" + pause);
    nativeSetPauseRecvVideo(mRtpKey, channelIndex, pause);
    mIsPausedRecvVideo = pause;
  }
  
  public void setPauseSendRtpAudio(int channelIndex, boolean pause)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("setPauseSendRtpAudio. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpAudio. channelIndex:" + channelIndex + ", pause:" + pause);
    nativeSetPauseSendAudio(mRtpKey, channelIndex, pause);
    mIsPausedSendAudio = pause;
  }
  
  /**
   * Affects only the main camera's encoder; channelIndex is just logged, and nothing happens
   * without a main camera.
   */
  public void setPauseSendRtpVideo(int channelIndex, boolean pause){
  	RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpVideo. channelIndex:"+channelIndex+", pause:" + pause);
  	if(mCameraDeviceMain == null)
  		return;
  	
  	if(pause)
  		mCameraDeviceMain.setPauseEnc(true);
  	else 
  		mCameraDeviceMain.setPauseEnc(false);
  }
  
 /**
  * Returns the native result; no handler check is made.
  */
 public boolean setPauseVideoMixer(int channelIndex, boolean isPause){
  	RtpDbgMsg.printDbgMsg(8192, "setPauseVideoMixer. channelIndex:"+channelIndex+", isPause:" + isPause);
  	return nativeSetPauseVideoMixer(mRtpKey, channelIndex, isPause);
  }
  
  public void setPlaySpeedMediaStream(float speed, boolean onlyPts){
    nativeSetPlaySpeedMediaStream(mRtpKey, speed, onlyPts);
  }
  /**
   * channelIndex is ignored, and any exception, including a missing main camera, is swallowed.
   */
  public void setPreviewMirror(int channelIndex, boolean isMirror){
	  try{
		  mCameraDeviceMain.setPreviewMirror(isMirror);
	  }catch(Exception e)
	  {
		  
	  }
  }
  
  public void setPreviewMirror(boolean ismirror){
  	if(mCameraDeviceMain != null){
  		mCameraDeviceMain.setPreviewMirror(ismirror);
  	}
  }
  
  /**
   * Updates both the preview and the camera rotation; the value is stored only when a main camera
   * exists.
   */
  public void setPreviewRotateDegree(int degree){
  	if(mCameraDeviceMain != null){
  		mCameraPreviewRotateDegree = degree;
  		mCameraDeviceMain.setPreviewRotateDegree(mCameraPreviewRotateDegree);
  		mCameraDeviceMain.setCameraPreviewRotate(mCameraPreviewRotateDegree);
  	}
  }
  
  /**
   * These listener setters reach only renderers that already exist; renderers created later by
   * startRtpVideo do not receive them.
   */
  public void setRenderDeviceListener(VideoDevice.IRenderDeviceListener listener){
    for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
      if(mRtpChannelMgr[i].mVideoDevice != null)
        mRtpChannelMgr[i].mVideoDevice.setRenderDeviceListener(listener);
    }
  }
  
  /**
   * Sends a preview rotation straight to the native side without a handler check.
   */
  public void setReviewRotateDegree(int degree){
    nativeSetPreviewRotateDegree(mRtpKey, degree);
  }
  
  public boolean setSizeChangedListener(VideoDevice.ISizeChangedListener listener){
    for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
      if(mRtpChannelMgr[i].mVideoDevice != null)
        mRtpChannelMgr[i].mVideoDevice.setSizeChangedListener(listener);
    }
    return true;
  }
  
  public boolean setSpkVolume(int channelIndex, int volume){
    if(mRtpKey == 0){
      putRtpLog("setSpkVolume. handler not prepared. createRtpManager call first.");
      return false;
    }
    
    putRtpLog("setSpkVolume. channelIndex:" + channelIndex + ", volume:" + volume);
    nativeSetSpkVolume(mRtpKey, channelIndex, volume);
    return true;
  }
  
  public boolean setVideoListener(VideoDevice.IVideoListener listener){
    for(int i=0; i<MAX_RTP_CHANNEL_COUNT; i++){
      if(mRtpChannelMgr[i].mVideoDevice != null)
        mRtpChannelMgr[i].mVideoDevice.setVideoListener(listener);
    }
    return true;
  }

  public void startAudioDeivceCheckTimer(){
  }
  
  /**
   * Returns the native result, or false without a handler.
   */
  public boolean startCameraFilter(int filterType, String filterPath, int layoutWidth, int layoutHeight){
  	if(mRtpKey == 0)
  		return false;
  	
  	return nativeStartCameraFilter(mRtpKey, filterType, filterPath, layoutWidth, layoutHeight);
  }

  /**
   * Starts sharing a media file on a channel. Requires a handler, an audio or video device on
   * channel 0, and no share already running. The decoder is created before the native start and
   * stopped again if the native start fails, so mMediaShareDecoder is non-null only while a share
   * is active.
   */
  public boolean startMediaStream(int channelIndex, String path, boolean loop, int width, int height, int encMediaScale)throws Exception{
  	if(mRtpKey == 0)
  		throw new Exception("startMediaStream. handler not prepared. createRtpManager call first.");
  	
    if(mRtpChannelMgr[0].mAudioDevice == null && mRtpChannelMgr[0].mVideoDevice == null){
      throw new Exception("startMediaStream. Audio and Video not started.");
    }
    if(mMediaShareDecoder != null){
      throw new Exception("startMediaStream. MediaShare already started.");
    }

    // Only the four fixed scales are accepted; any other value such as 60 falls back to 100.
    if(encMediaScale != 100 && encMediaScale != 75 && encMediaScale != 50 && encMediaScale != 25)
  	encMediaScale = 100;
    
    mMediaShareDecoder = new MediaCodecDecoder(mRtpKey, 0, 2147483393, mRtpChannelMgr[channelIndex].mVideoDevice, width, height);
		
    boolean ret = false;
	if(mMediaShareDecoder!=null){
    // The audio sample rate comes from channel 0's audio parameters, or -1 when audio was never
    // started there.
    ret = nativeStartMediaStream(mRtpKey, channelIndex, path, loop, width, height, encMediaScale, mRtpChannelMgr[0].mRtpStartAudioParam==null ? -1:mRtpChannelMgr[0].mRtpStartAudioParam.mSampleRate);
	  if(ret==false){
		  mMediaShareDecoder.stop();
		  mMediaShareDecoder = null;
	  }
	 
	}
	return ret;
  }
  
  /**
   * Creates and starts the main camera; throws without a handler and returns false if the main
   * camera already exists.
   */
  public boolean startPreview(RtpStartPreviewParam param)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("startPreview. handler not prepared. createRtpManager call first.");
    
    if(mCameraDeviceMain != null){
      RtpDbgMsg.printDbgErrMsg(8192, "startPreview. already been started.");
      return false;
    }
    
    RtpDbgMsg.printDbgMsg(8192, "startPreview. frameRate:" + param.mFrameRate + ", fullScreen:" + param.mPreviewFullScreen);
    createMainCamera(param);
    return true;
  }
  
  /**
   * Starts the native app-data session for a channel and registers the shared buffer that
   * jniOnRecvApp reads from. The 8192-byte buffer and matching byte array are allocated only when
   * the channel has none; stopRtpVideo releases them, so a later start allocates again.
   */
  public boolean startRtpApp(int channelIndex, RtpStartAppParam param)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("startRtpApp. handler not prepared. createRtpManager call first.");
    
    if(channelIndex>=MAX_RTP_CHANNEL_COUNT){
      putRtpLog("startRtpApp. channel is invalid");
      return false;
    }
    
      RtpDbgMsg.printDbgMsg(8192, "startRtpApp [" + channelIndex + "]");
      RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + param.mLocalRtpPort);
      RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + param.mLocalRtcpPort);
      RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + param.mPeerAddress + ", peerRtpPort:" + param.mPeerRtpPort
          + ", peerRtcpPort:" + param.mPeerRtcpPort);
      RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + param.mTransportMode);
      mRtpChannelMgr[channelIndex].mRtpStartAppParam = param;
      nativeStartRtpApp(mRtpKey, channelIndex, param.mCodecType, param.mSampleRate, param.mPayloadIndex,
          param.mLocalRtpPort, param.mLocalRtcpPort, param.mPeerRtpPort, param.mPeerRtcpPort,
          param.mPeerAddress, param.mKeepAliveTimeout, param.mHolePunchingUse, param.mExternalMode,
          param.mExternalRtp, param.mExternalRtcp, param.mUsePacketReordering, param.mTransportMode,
          param.mRtcpSenderReportDuration, param.mRtcpReceiverReportDuration);
      if(mRtpChannelMgr[channelIndex].mRtpAppBuffer == null){
        mRtpChannelMgr[channelIndex].mRtpAppBuffer = allocateByteBuffer(mRtpChannelMgr[channelIndex].mRtpAppBuffer, 8192);
        mRtpChannelMgr[channelIndex].mRtpAppData = new byte[mRtpChannelMgr[channelIndex].mRtpAppBuffer.capacity()];
      }
      // Registered every time, so the native side always holds the buffer currently in the slot.
      nativeSetRtpAppPtr(mRtpKey, channelIndex, mRtpChannelMgr[channelIndex].mRtpAppBuffer, mRtpChannelMgr[channelIndex].mRtpAppBuffer.capacity());
      
      
      mRtpChannelMgr[channelIndex].mStartedApp = true;
      
      return true;
  }
  
  /**
   * Shorthand for channel 0.
   */
  public boolean startRtpAudio(RtpStartAudioParam param)throws Exception{
    return startRtpAudio(0, param);
  }
  
  /**
   * Starts audio on a channel: sets the audio mode, probes for a Bluetooth headset, routes audio
   * with wired headset first, then Bluetooth SCO, then speaker, and starts the native session. For
   * channel 0 with Java audio it creates the AudioDevice and starts the mic and/or speaker
   * according to the enc and dec flags. The headset receiver and the audio check timer are created
   * once and shared by later starts.
   */
  public boolean startRtpAudio(int channelIndex, RtpStartAudioParam param)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("startRtpAudio. handler not prepared. createRtpManager call first.");
    
    if(channelIndex>=MAX_RTP_CHANNEL_COUNT){
      putRtpLog("startRtpAudio. channel is invalid");
      return false;
    }
    
    // Only channel 0 with Java audio ever receives an AudioDevice, so for other channels or with
    // native audio this guard does not stop a second start.
    if(mRtpChannelMgr[channelIndex].mAudioDevice != null)
      return false;
    
    RtpDbgMsg.printDbgMsg(8192, "startRtpAudio [" + channelIndex + "]");
    RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + param.mLocalRtpPort);
    RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + param.mLocalRtcpPort);
    RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + param.mPeerAddress + ", peerRtpPort:" + param.mPeerRtpPort
    		 + ", peerRtcpPort:" + param.mPeerRtcpPort);
    RtpDbgMsg.printDbgMsg(8192, "    enc:" + param.mEnableEnc + ", dec:" + param.mEnableDec);
    RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + param.mTransportMode);
    mRtpChannelMgr[channelIndex].mRtpStartAudioParam = param;
      
    AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

    if(audioMgr != null){
    	if(mUseVoiceCallMode == true)
    		audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
    	else
    		audioMgr.setMode(AudioManager.MODE_NORMAL);
    }
    
    // A connection on the hands-free, A2DP or health profile all count as a Bluetooth headset; the
    // profiles are tried in that order.
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if(bluetoothAdapter != null){
      if(bluetoothAdapter.isEnabled()){
        String strLog = null;
        if(bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET) == android.bluetooth.BluetoothProfile.STATE_CONNECTED){
          strLog = "BluetoothProfile. Hands free HEADSET connected.";
          RtpDbgMsg.printDbgMsg(8192, strLog);
          mBluetoothHeadsetConnected = true;
        }else if(bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.A2DP) == android.bluetooth.BluetoothProfile.STATE_CONNECTED){
          strLog = "BluetoothProfile. A2DP HEADSET connected.";
          RtpDbgMsg.printDbgMsg(8192, strLog);
          mBluetoothHeadsetConnected = true;
        }else if(bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEALTH) == android.bluetooth.BluetoothProfile.STATE_CONNECTED){
          strLog = "BluetoothProfile. Health HEADSET connected.";
          RtpDbgMsg.printDbgMsg(8192, strLog);
          mBluetoothHeadsetConnected = true;
        }else{
          strLog = "BluetoothProfile. Not found HEADSET.";
          RtpDbgMsg.printDbgMsg(8192, strLog);
          mBluetoothHeadsetConnected = false;
        }     
      }else{
        RtpDbgMsg.printDbgMsg(8192, "Bluetooth disabled.");
      }
    }
    // The wired check comes first, so a plugged-in headset wins over a connected Bluetooth
    // headset; the Bluetooth branch leaves mWiredHeadsetConnected as it was.
    if(audioMgr != null){
      if(audioMgr.isWiredHeadsetOn()){
        RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Wired Headset");
        audioMgr.setSpeakerphoneOn(false);
        mWiredHeadsetConnected = true;
      }else if(mBluetoothHeadsetConnected == true){
        RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Bluetooth Headset");
        audioMgr.setBluetoothScoOn(true);
        audioMgr.startBluetoothSco(); 
      }else {
        RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Device Speaker");
        audioMgr.setSpeakerphoneOn(true);
        mWiredHeadsetConnected = false;
      }
    }
   
    nativeStartRtpAudio(mRtpKey, channelIndex, mNativeAudioUse, param.mLoopback, param.mCodecType, param.mSampleRate, param.mPayloadIndex,
        param.mDtmfPayloadType, param.mPTime, param.mLocalRtpPort, param.mLocalRtcpPort, param.mPeerRtpPort,
        param.mPeerRtcpPort, param.mPeerAddress, param.mKeepAliveTime, param.mHolePunchingUse,
        param.mEnableEnc, param.mEnableDec, param.mExternalMode, param.mExternalRtp, param.mExternalRtcp, param.mMvConfigUse,
        param.mUsePacketReordering, param.mTransportMode, param.mSendSSRC, param.mDisableWhiteNoise,
        param.mRtcpSenderReportDuration, param.mRtcpReceiverReportDuration, mUseVoiceCallMode);
    
    mRtpChannelMgr[channelIndex].mStartedAudio = true;
    
    // Java audio devices exist only for channel 0; other channels rely on the native side for
    // audio I/O.
    if(channelIndex == 0){
	if(!mNativeAudioUse){
		      if(param != null && (param.mEnableEnc == true || param.mEnableDec == true)){
			        mRtpChannelMgr[channelIndex].mAudioDevice = new AudioDevice(this, param.mPTime, param.mSampleRate, mUseVoiceCallMode);
			        if(param.mEnableEnc == true){
			          mRtpChannelMgr[channelIndex].mAudioDevice.startAudioMic();
			        }
			        if(param.mEnableDec == true){
			          mRtpChannelMgr[channelIndex].mAudioDevice.startAudioSpk();
			        }
		      }
	}
    }
	
    if(mHeadsetPlugin == null){
      /* Broadcast 가 여러번 올 수 있으므로 1000msec 이후에 실제 처리하게 한다. */
      BroadcastReceiver br = new BroadcastReceiver() {
        // Pending routing update of this receiver; each broadcast replaces it so only the last of
        // a burst is applied.
        private Timer mTimer = null;
        @Override
        public void onReceive(Context context, Intent intent) {
          RtpDbgMsg.printDbgMsg(8192, "BroadcastReceiver:" + intent);            
          String action = intent.getAction();
          // Connection changes update only the flags; routing itself is decided by the timer
          // scheduled below.
          if(action.equalsIgnoreCase(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)){
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            if(state == BluetoothHeadset.STATE_DISCONNECTED){
              RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset DEVICE disconnected");
              mBluetoothHeadsetConnected = false;
            }else if(state == BluetoothHeadset.STATE_CONNECTED){
              RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset DEVICE connected");
              mBluetoothHeadsetConnected = true;
            }
          }else if(action.equalsIgnoreCase(android.bluetooth.BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)){
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            if(state == BluetoothHeadset.STATE_AUDIO_CONNECTED){
              RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset STATE_AUDIO connected");
            }else if(state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED){
              RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset STATE_AUDIO disconnected");
            }
          }else if(action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)){
            // The plug intent carries state 0 for removed and 1 for inserted; other values leave
            // the flag unchanged.
            if(intent.hasExtra("state")){
              if(intent.getIntExtra("state", 0) == 0){
                RtpDbgMsg.printDbgMsg(8192, "Headset plugged out");
                mWiredHeadsetConnected = false;
              }else if (intent.getIntExtra("state", 0) == 1){
                RtpDbgMsg.printDbgMsg(8192, "Headset plugged in");
                mWiredHeadsetConnected = true;
              }
            }
          }
          if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
          }
          mTimer = new Timer();
          mTimer.schedule(new TimerTask() {
            public void run(){
              try{
                RtpDbgMsg.printDbgMsg(8192, "AudioDevice update timer enter.");
                String strAudioMode = "AUDIO_DEVICE_MODE_SPEAKER";
                AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                if(audioMgr != null){
                	if(mUseVoiceCallMode == true)
                		audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                	else
                    audioMgr.setMode(AudioManager.MODE_NORMAL);
                	
                  // Wired headset takes priority: SCO is stopped, the speakerphone turned off and
                  // native echo cancellation disabled when enabled in settings.
                  if(mWiredHeadsetConnected){
                    mAudioDeviceMode = AUDIO_DEVICE_MODE_WIRED_HEADSET;
                    strAudioMode = "AUDIO_DEVICE_MODE_WIRED_HEADSET";
                    if(audioMgr.isBluetoothScoOn()){
                      audioMgr.setBluetoothScoOn(false);
                      audioMgr.stopBluetoothSco();
                    }
                    audioMgr.setSpeakerphoneOn(false);
                    if(mEnableEchoCancel)
                      nativeSetEnableEchoCancel(mRtpKey, 0, false);
                  }else if(mBluetoothHeadsetConnected){
                    // Bluetooth route starts SCO only when it is not already on and leaves the
                    // echo-cancel setting unchanged.
                    mAudioDeviceMode = AUDIO_DEVICE_MODE_BLUETOOTH_SCO;
                    strAudioMode = "AUDIO_DEVICE_MODE_BLUETOOTH_SCO";
                    if(!audioMgr.isBluetoothScoOn()){
                      audioMgr.setBluetoothScoOn(true);
                      audioMgr.startBluetoothSco();
                    }
                  }else{
                    // Speaker route stops SCO, turns the speakerphone on and re-enables native
                    // echo cancellation when mEnableEchoCancel is set.
                    mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
                    strAudioMode = "AUDIO_DEVICE_MODE_SPEAKER";
                    if(audioMgr.isBluetoothScoOn()){
                      audioMgr.setBluetoothScoOn(false);
                      audioMgr.stopBluetoothSco();
                    }
                    audioMgr.setSpeakerphoneOn(true);
                    if(mEnableEchoCancel){
                      nativeSetEnableEchoCancel(mRtpKey, 0, true);
                    }
                  }
                }
                RtpDbgMsg.printDbgMsg(8192, "AudioDeviceMode:" + strAudioMode + ", WiredHeadsetConnected:" + mWiredHeadsetConnected +
                    ", BluetoothHeadsetConnected:" + mBluetoothHeadsetConnected);
              }catch(Exception e){
                e.printStackTrace();
              }finally{
                // One-shot timer: it cancels itself after running so its thread ends and the next
                // broadcast starts fresh.
                if(mTimer != null){
                  mTimer.cancel();
                  mTimer = null;
                }
              }
            }
          }, 1000);
        }
      };
      try{
        IntentFilter inFt = new IntentFilter();
        inFt.addAction(Intent.ACTION_HEADSET_PLUG);
        inFt.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug
        // state at once and a routing update follows about 1000 ms later.
        mContext.registerReceiver(br, inFt);
        RtpDbgMsg.printDbgMsg(8192, "registerReceiver to plug mode change. " + br);
        mHeadsetPlugin = br;
      }catch(Exception e){
        e.printStackTrace();
      }
    }
	
    /*
     * Audio 모듈이 정상 동작중인지 검증하는 timer.
     */ 
    if(mAudioLibCheck == null){
        // First check after 1000 ms and then every 2000 ms; on the first failure it posts
        // HANDLER_AUDIO_DEVICE_ERROR with code 0 and cancels itself, so the error is reported once
        // per audio start.
        mAudioLibCheck = new Timer();
        mAudioLibCheck.schedule(new TimerTask() {
            public void run(){
              try{
                  // The key check skips polling after deleteRtpManager has zeroed it.
                  if(mRtpKey != 0 && nativeRtpAudioCheck(mRtpKey)==false){ /* audiolib error 처리. */
                    Message msg = new Message();
                    msg.what = HANDLER_AUDIO_DEVICE_ERROR;
                    ArrayList<Object> paramList = new ArrayList<Object>();
                    paramList.add(new Integer(0));
                    msg.obj = paramList;
                    mHandler.sendMessage(msg);
                    
                    RtpDbgMsg.printDbgMsg(8192, "AudioLib Error");
                    
                    if(mAudioLibCheck != null){
                      mAudioLibCheck.cancel();
                      mAudioLibCheck = null;
                    }
                  }
              }catch(Exception e){
                e.printStackTrace();
              }
            }
          }, 1000, 2000);
    }

    RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Done.");
    return true;
  }
  
  /**
   * Asks the native side to begin status reporting; throws without a handler.
   */
  public void startRtpStatusInfo()throws Exception{
    if(mRtpKey == 0)
      throw new Exception("startRtpStatusInfo. handler not prepared. createRtpManager call first.");
    
    nativeStartRtpStatusInfo(mRtpKey);
  }
  
  /**
   * Shorthand for channel 0 with no key-frame request listener.
   */
  public boolean startRtpVideo(RtpStartVideoParam param)throws Exception{
    return startRtpVideo(0, param, null);
  }
  
  /**
   * Starts video on a channel. param must be non-null because its fields are logged before any
   * null check. The native frame rate is set first from the main camera's parameters, or 15 when
   * there is none. A renderer is created and started only when param.mParent is set; mPauseEnc
   * starts the camera encoder paused.
   */
  public boolean startRtpVideo(int channel_index, RtpStartVideoParam param, IRequestIFrameListener iframeListener)throws Exception{
    if(mRtpKey == 0)
      throw new Exception("startRtpVideo. handler not prepared. createRtpManager call first.");
    
    if(channel_index>=MAX_RTP_CHANNEL_COUNT){
      putRtpLog("startRtpVideo. channel is invalid");
      return false;
    }
    
    if(mRtpChannelMgr[channel_index].mVideoDevice != null){
      RtpDbgMsg.printDbgErrMsg(8192, "startRtpVideo[" + channel_index + "]. already been started.");
      return false;
    }

    // Replaces any earlier key-frame listener, including with null.
    mIRequestIFrameListener = iframeListener;

    int frameRate = 15;
    if(mMainCameraParam != null){
      frameRate = mMainCameraParam.mFrameRate;
    }
   
    RtpDbgMsg.printDbgMsg(8192, "startRtpVideo[" + channel_index + "]");
    RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + param.mLocalRtpPort + ", localRtcpPort:" + param.mLocalRtcpPort);
    RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + param.mPeerAddress + ", peerRtpPort:" + param.mPeerRtpPort
         + ", peerRtcpPort:" + param.mPeerRtcpPort);
    RtpDbgMsg.printDbgMsg(8192, "    frameRate:" + frameRate + ", packet reordring:" + param.mUsePacketReordering);
    RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + param.mTransportMode);
    
    nativeSetRtpFrameRate(mRtpKey, frameRate);
    
    nativeStartRtpVideo(mRtpKey, channel_index, param.mLoopback, param.mCodecType, param.mClockRate, param.mPayloadIndex,
          param.mLocalRtpPort, param.mLocalRtcpPort,
          param.mPeerRtpPort, param.mPeerRtcpPort, param.mPeerAddress, param.mPacketizationMode, param.mSearchKeyFrameInPacketLoss,
          param.mKeepAliveTimeout, param.mHolePunching, param.mGopPeriod, param.mBitrate, param.mSpropParameterSets, param.mEnableEnc, 
          param.mEnableDec, param.mExternalMode, param.mExternalRtp, param.mExternalRtcp, param.mUsePacketReordering,
          param.mTransportMode, param.mKeyFrameRequestInterval, param.mRtcpSenderReportDuration, param.mRtcpReceiverReportDuration);
    
    
    // Covers a camera created before video started; createMainCamera covers the opposite order by
    // starting its encoder when channel 0 video has already started.
    if(mCameraDeviceMain != null){
      mCameraDeviceMain.startEncoder(mUseHWCodec);
    }
    
    mRtpChannelMgr[channel_index].mRtpStartVideoParam = param;
    if(param != null && param.mParent != null){
      mRtpChannelMgr[channel_index].mVideoDevice = new VideoDevice(this, channel_index, mRtpKey, mContext, param.mParent, param.mRotateDegree, param.mRendererFullScreen);
      // A full-screen renderer does not keep the decoded aspect ratio, and any earlier
      // setKeepDecSizeRatio value is overwritten.
      mRtpChannelMgr[channel_index].mKeepDecSizeRatio = !param.mRendererFullScreen;
      mRtpChannelMgr[channel_index].mVideoDevice.setKeepDecSizeRatio(mRtpChannelMgr[channel_index].mKeepDecSizeRatio);
      mRtpChannelMgr[channel_index].mVideoDevice.startDec();
    }
    
    if(param != null && param.mPauseEnc){
      if(mCameraDeviceMain != null){
        mCameraDeviceMain.setPauseEnc(true);
      }
    }
    
    mRtpChannelMgr[channel_index].mStartedVideo = true;
    
    RtpDbgMsg.printDbgMsg(8192, "startRtpVideo. Done.");
    return true;
  }
  
  /**
   * Same as startPreview for the second camera slot.
   */
  public boolean startSecondCamera(RtpStartPreviewParam param)throws Exception{
  	if(mRtpKey == 0)
      throw new Exception("startSecondCamera. handler not prepared. createRtpManager call first.");
    
    if(mCameraDeviceSecond != null){
      RtpDbgMsg.printDbgErrMsg(8192, "startSecondCamera. already been started.");
      return false;
    }
    
    RtpDbgMsg.printDbgMsg(8192, "startSecondCamera. frameRate:" + param.mFrameRate + ", fullScreen:" + param.mPreviewFullScreen);
    createSecondCamera(param);
    return true;
  }

  public boolean stopCameraFilter(){
  	if(mRtpKey == 0)
  		return false;
  	
  	return nativeStopCameraFilter(mRtpKey);
  }
  
  /**
   * Stops the native stream, the share decoder and clears the stream listener; safe to call with
   * nothing running, and it always returns true.
   */
  public boolean stopMediaStream(){
    putRtpLog("stopStream. trying");
    if(mRtpKey != 0){
      nativeStopStream(mRtpKey);
    }
    if(mMediaShareDecoder != null){
      mMediaShareDecoder.stop();
      mMediaShareDecoder = null;
    }
    mIMediaStream = null;
    putRtpLog("stopStream. done");
    return true;
  }
  
  /**
   * Stops everything except the native handler. Camera encoders are paused before their cameras
   * stop, then the shared media, the native session, and the app, audio and video sessions. The
   * three private stops share one try, so an exception from one skips the rest. Render buffers are
   * released last, and the method always returns true.
   */
  public boolean stopRtp(){
    putRtpLog("stopRtp. trying");
    
    if(mCameraDeviceMain != null){
      mCameraDeviceMain.setPauseEnc(true);
      // Both the threaded and direct paths stop the camera; the threaded path clears the field
      // later from its own thread.
      if(mUseCameraStopThread){
        new Thread (){
          @Override
          public void run(){
            try{
              mCameraDeviceMain.stopCamera();
              mCameraDeviceMain = null;
            }catch(Exception e){
              e.printStackTrace();
            }
          }
        }.start();
      }else{
        mCameraDeviceMain.stopCamera();
        mCameraDeviceMain = null;
      }
    }
    if(mCameraDeviceSecond != null){
      mCameraDeviceSecond.setPauseEnc(true);
      if(mUseCameraStopThread){
        new Thread (){
          @Override
          public void run(){
            try{
              mCameraDeviceSecond.stopCamera();
              mCameraDeviceSecond = null;
            }catch(Exception e){
              e.printStackTrace();
            }
          }
        }.start();
      }else{
        mCameraDeviceSecond.stopCamera();
        mCameraDeviceSecond = null;
      }
    }
    stopMediaStream();
    if(mRtpKey != 0){
      nativeStopRtp(mRtpKey);
    }
    
    try{
      stopRtpApp();
      stopRtpAudio();
      stopRtpVideo();
    }catch(Exception e){
      e.printStackTrace();
    }
    
    // Runs after the video renderers are stopped in stopRtpVideo.
    destroyRenderBuffer();
    
    putRtpLog("stopRtp. done");
    return true;
  }
  
  public void stopRtpStatusInfo() throws Exception{
    if(mRtpKey == 0)
      throw new Exception("stopRtpStatusInfo. handler not prepared. createRtpManager call first.");
    
    nativeStopRtpStatusInfo(mRtpKey);
  }
  
  /**
   * Stops only the second camera, using the same thread choice as stopRtp.
   */
  public void stopSecondCamera(){
    if(mCameraDeviceSecond != null){
      mCameraDeviceSecond.setPauseEnc(true);
      if(mUseCameraStopThread){
        new Thread (){
          @Override
          public void run(){
            try{
              mCameraDeviceSecond.stopCamera();
              mCameraDeviceSecond = null;
              RtpDbgMsg.printDbgMsg(8192, "stopSecondCamera.");
            }catch(Exception e){
              e.printStackTrace();
            }
          }
        }.start();
      }else{
        mCameraDeviceSecond.stopCamera();
        mCameraDeviceSecond = null;
        RtpDbgMsg.printDbgMsg(8192, "stopSecondCamera.");
      }
    }
  }
  
  /**
   * Builds the main camera. A null param reuses the stored parameters, which is how the restart
   * path calls it. Steps: start the camera, apply rotation and mirror, start the encoder when
   * channel 0 video already runs, report the size the camera actually chose to native channel 0,
   * then show or hide. Exceptions are printed and true is still returned.
   */
  private boolean createMainCamera(RtpStartPreviewParam param){
    if(param != null)
      mMainCameraParam = param;
    if(mMainCameraParam == null)
      return false;
    RtpDbgMsg.printDbgMsg(8192, "createMainCamera. try to create cameraDevice.");
    try{
      mKeepPreviewSizeRatio = !mMainCameraParam.mPreviewFullScreen;
      mCameraDeviceMain = new CameraDeviceGL(mRtpKey, mContext, MAIN_CAMERA, mMainCameraParam.mParent,mKeepPreviewSizeRatio);
      // Camera errors are posted to mHandler so the device-error listener runs on the handler
      // thread.
      mCameraDeviceMain.setCameraErrorCallback(new CameraDeviceGL.CameraErrorCallback() {
        @Override
        public void onCameraError(int errorCode) {
          Message msg = new Message();
          msg.what = HANDLER_CAMERA_DEVICE_ERROR;
          ArrayList<Object> paramList = new ArrayList<Object>();
          paramList.add(new Integer(errorCode));
          msg.obj = paramList;
          mHandler.sendMessage(msg);
        }
      });
      mCameraDeviceMain.setKeepPreviewSizeRatio(mKeepPreviewSizeRatio);
      mCameraDeviceMain.startCamera(mMainCameraParam);
      mCameraDeviceMain.setCameraPreviewRotate(mCameraPreviewRotateDegree);
      mCameraDeviceMain.setPreviewMirror(mMainCameraParam.mPreviewMirror);
		if(mRtpChannelMgr[0].mStartedVideo){
			mCameraDeviceMain.startEncoder(mUseHWCodec);
		}
		// The native side receives the size the camera selected for the requested capture width
		// and height, not the requested values.
		Camera.Size selected = mCameraDeviceMain.getCameraSize(null, mMainCameraParam.mCaptureWidth, mMainCameraParam.mCaptureHeight);
	    nativeSetCaptureVideoSize(mRtpKey, 0, selected.width, selected.height);
      
      RtpDbgMsg.printDbgMsg(8192, "    preview hide:" + mMainCameraParam.mHide);
      if(mMainCameraParam.mHide){
        mCameraDeviceMain.hidePreview();
      }else{
        mCameraDeviceMain.showPreview();
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return true;
  }
  
  /**
   * Builds the second camera the same way, with two differences: its encoder always starts, and
   * native channel 1 receives the requested capture size rather than a selected one.
   */
  private boolean createSecondCamera(RtpStartPreviewParam param){
    if(param != null)
      mSecondCameraParam = param;
    if(mSecondCameraParam == null)
      return false;
    RtpDbgMsg.printDbgMsg(8192, "createSecondCamera. try to create cameraDevice.");
    
    try{
      mKeepPreviewSizeRatio = !mSecondCameraParam.mPreviewFullScreen;
      mCameraDeviceSecond = new CameraDeviceGL(mRtpKey, mContext, SECOND_CAMERA, mSecondCameraParam.mParent, mKeepPreviewSizeRatio);
      mCameraDeviceSecond.setCameraErrorCallback(new CameraDeviceGL.CameraErrorCallback() {
        @Override
        public void onCameraError(int errorCode) {
          Message msg = new Message();
          msg.what = HANDLER_CAMERA_DEVICE_ERROR;
          ArrayList<Object> paramList = new ArrayList<Object>();
          paramList.add(new Integer(errorCode));
          msg.obj = paramList;
          mHandler.sendMessage(msg);
        }
      });
      mCameraDeviceSecond.setKeepPreviewSizeRatio(mKeepPreviewSizeRatio);
      mCameraDeviceSecond.startCamera(mSecondCameraParam);
      mCameraDeviceSecond.setCameraPreviewRotate(mCameraPreviewRotateDegree);
      mCameraDeviceSecond.setPreviewMirror(mSecondCameraParam.mPreviewMirror);
      mCameraDeviceSecond.startEncoder(mUseHWCodec);
      nativeSetCaptureVideoSize(mRtpKey, 1, mSecondCameraParam.mCaptureWidth, mSecondCameraParam.mCaptureHeight);
    }catch(Exception e){
      e.printStackTrace();
    }
    return true;
  }
  
  /**
   * Stops the native app session and marks every channel's app as stopped; throws without a
   * handler.
   */
  private void stopRtpApp() throws Exception{
    if(mRtpKey == 0)
      throw new Exception("stopRtpApp. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. trying");
    nativeStopRtpApp(mRtpKey);
    for(int i=0;i<MAX_RTP_CHANNEL_COUNT;i++){
      mRtpChannelMgr[i].mStartedApp = false;
    }
    RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. done");
  }
  
  /**
   * Cancels the audio check timer before the handler check so it stops even after
   * deleteRtpManager. Then the native audio stops, every Java audio device is stopped and dropped,
   * the headset receiver is unregistered, and the audio mode and SCO are reset. The headset flags
   * are kept for the next start.
   */
  private void stopRtpAudio() throws Exception{
    if(mAudioLibCheck != null){
      mAudioLibCheck.cancel();
      mAudioLibCheck = null;
    }

    if(mRtpKey == 0)
      throw new Exception("stopRtpAudio. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. trying");
    nativeStopRtpAudio(mRtpKey);
    for(int i=0;i<MAX_RTP_CHANNEL_COUNT;i++){
      if(mRtpChannelMgr[i].mAudioDevice != null){
        mRtpChannelMgr[i].mAudioDevice.stopAudioMic();
        mRtpChannelMgr[i].mAudioDevice.stopAudioSpk();
        mRtpChannelMgr[i].mAudioDevice = null;
      }
      mRtpChannelMgr[i].mStartedAudio = false;
    }
    if(mHeadsetPlugin != null){
      BroadcastReceiver br = mHeadsetPlugin;
      mHeadsetPlugin = null;
      try{
    	  RtpDbgMsg.printDbgMsg(8192, "unregisterReceiver to plug mode change. " + br);
        mContext.unregisterReceiver(br);
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    
		// Restores MODE_NORMAL and turns SCO off so the device leaves call audio routing after the
		// session.
		AudioManager audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		if(audioMgr != null){
			audioMgr.setMode(android.media.AudioManager.MODE_NORMAL);
			if(audioMgr.isBluetoothScoOn()){
				audioMgr.setBluetoothScoOn(false);
				audioMgr.stopBluetoothSco();
			}
		}
    
    RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. done");
  }

  /**
   * Removes the main camera view from its parent and clears the stored parent, so a later rebuild
   * from the stored parameters has no parent until changePreviewLayout sets one. Then it stops
   * every renderer, stops native video and releases the app buffers of all channels.
   */
  private void stopRtpVideo() throws Exception{
    if(mRtpKey == 0)
      throw new Exception("stopRtpVideo. handler not prepared. createRtpManager call first.");
    
    RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. trying");
    if(mMainCameraParam != null && mMainCameraParam.mParent != null){
      if(mCameraDeviceMain != null){
        mMainCameraParam.mParent.removeView(mCameraDeviceMain);
      }
      mMainCameraParam.mParent = null;
    }
    for(int i=0;i<MAX_RTP_CHANNEL_COUNT;i++){
      if(mRtpChannelMgr[i].mVideoDevice != null){
        mRtpChannelMgr[i].mVideoDevice.stopDec();
        mRtpChannelMgr[i].mVideoDevice = null;
        mRtpChannelMgr[i].mStartedVideo = false;
      }
    }
    nativeStopRtpVideo(mRtpKey);
    // App buffers are dropped here rather than in stopRtpApp, so the next startRtpApp allocates a
    // new one.
    for(int i=0;i<MAX_RTP_CHANNEL_COUNT;i++){
      destroyBuffer(mRtpChannelMgr[i].mRtpAppBuffer);
      mRtpChannelMgr[i].mRtpAppBuffer = null;
    }
    
    RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. done");
  }
  
  public static void destroyBuffer(Buffer ref){
    if(ref == null)
      return;
    
    if(!ref.isDirect()){
      return;
    }    
  }
  
  /**
   * Static file checks usable without a handler.
   */
  static native boolean nativeCheckAudio(String filePath);

  static native boolean nativeCheckAvailableVideo(String filePath);

  static native boolean nativeCheckVideo(String filePath);
  
  native boolean nativeChangeMixerChannel(int key, int channelIndex, int mixerCH, int mixerID);
  
  native boolean nativeChangeMixerFramerate(int key, int channelIndex, int framerate);
  
  native boolean nativeChangeMixerLayout(int key, int channelIndex, int mixerCH);
  
  native boolean nativeChangeMixerSize(int key, int channelIndex, int width, int height);
  
  /**
   * The returned key becomes mRtpKey, where 0 is treated as no handler.
   */
  native int nativeCreateRtpHandler();
  
  native boolean nativeCreateVideoMixer(int key, int channelIndex, int framerate, int width, int height,boolean useAudioMixer, boolean pause, int bgColor, int bgMaxLeftVideoCount, boolean bgDisableLeftVideoMode,
  		String bgColorFilePath, String noCameraFilePath, String stopCameraFilePath, String scrCamFilePath);
  
  native void nativeDeleteRtpHandler(int key);
  
  native int nativeGetMediaCurDuration(int key);
  
  native int nativeGetMediaTotalDuration(int key);
  
  native int nativeGetMicVolume(int key, int channelIndex);
  
  native int nativeGetMixerUnitCount(int key, int channelIndex);
  
  native byte[] nativeGetMixerUnitDataFromCH(int key, int channelIndex, int mixerCH);
  
  native String nativeGetMixerUnitPositionFromCH(int key, int channelIndex, int mixerCH);
  
  native String nativeGetMixerUnitPositionFromID(int key, int channelIndex, int mixerID);
  
  native int nativeGetRtpBitrate(int key);
  
  native int nativeGetRtpFrameRate(int key);
  
  native ByteBuffer nativeGetRtpHandle(int key);
  
  native String nativeGetRtpVideoEncSize(int key);
  
  native int nativeGetSpkVolume(int key, int channelIndex);

  native String nativeGetVideoMixerSize(int key, int channelIndex);
  
  native String nativeGetVideoRecvSize(int key, int channelIndex);
  
  native boolean nativeHidePrevMixer(int key);
  
  native void nativePutExternalSendData(int key, int channelIndex, byte external_idx,byte[] inputClassData);
  
  native boolean nativeRtpAudioCheck(int key);
  
  native boolean nativeSaveAudioData(int key, int channelIndex, String filePath);

  /**
   * Receives the value already multiplied by 1000 in seekToMediaStream.
   */
  native void nativeSeekToMediaStream(int key, int msec);
  
  native void nativeSendRtpApp(int key, int channelIndex, byte[] inputClassData, int size);
  
  native void nativeSetCaptureVideoSize(int key, int channelIndex, int width, int height);
  
  native void nativeSetDecodeSize(int key, int channelIndex, int width, int height);
  
  native void nativeSetEnableEchoCancel(int key, int channelIndex, boolean enable);
  
  native void nativeSetMediaDecRotateDegree(int key, int degree);
  
  native void nativeSetMicVolume(int key, int channelIndex, int volume);
  
  native void nativeSetOrientation(int key, int orientation);
  
  native void nativeSetOrientationDegree(int key, int orientationDegree);
  
  native boolean nativeSetPauseDevice(int key, boolean pause);
  
  native void nativeSetPauseMediaStream(int key, boolean pause);
  
  native void nativeSetPauseRecvAudio(int key, int channelIndex, boolean pause);
  
  native void nativeSetPauseRecvVideo(int key, int channelIndex, boolean pause);
  
  native void nativeSetPauseSendAudio(int key, int channelIndex, boolean pause);
  
  native void nativeSetPauseSendVideo(int key, int channelIndex, boolean pause);
  
  native boolean nativeSetPauseVideoMixer(int key, int channelIndex, boolean isPause);
  
  native void nativeSetPlaySpeedMediaStream(int key, float speed, boolean onlyPts);
  
  native void nativeSetPreviewRotateDegree(int key, int degree);
  
  /**
   * Registers the direct buffer and its capacity that the native side fills before calling
   * jniOnRecvApp.
   */
  native void nativeSetRtpAppPtr(int key, int channelIndex, ByteBuffer byteBuffer, int size);
  
  native void nativeSetRtpBitrate(int key, int bitrate);
  
  native void nativeSetRtpFrameRate(int key, int frameRate);
  
  native void nativeSetRtpVideoEncSize(int key, int encWidth, int encHeight);
  
  native void nativeSetSpkVolume(int key, int channelIndex, int volume);

  native boolean nativeShowPrevMixer(int key, int channelIndex, int PosX, int PosY, int PosWidth, int PosHeight);
  
  native boolean nativeStartCameraFilter(int key, int filterType, String overlayFilePath, int layoutWidth, int layoutHeight);

  native boolean nativeStartMediaStream(int key, int channelindex, String path, boolean loop, int width, int height, int encMediaScale, int audiosamplerate);
  
  native void nativeStartRtpApp(int key, int channelIndex, int codecType, int sampleRate, int payloadIndex,
      int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddress,
      int keepAliveTimeout, boolean holePunchingUse, boolean externalMode, int externalRtp, int externalRtcp, boolean usePacketReordering, 
      int transportMode, int rtcpSenderReportDuration, int rtcpReceiverReportDuration);
  
  native void nativeStartRtpAudio(int key, int channelIndex, boolean nativeAudio, boolean loopback, int codecType, int sampleRate, int payloadIndex,
      int dtmfPayloadType, int pTime, int localRtpPort, int localRtcpPort, int peerRtpPort,
      int peerRtcpPort, String peerAddress, int keepAliveTime, boolean holePunchingUse,
      boolean encEnable, boolean decEnable, boolean externalMode, int externalRtpPort, int externalRtcpPort, boolean mvConfigUse, boolean usePacketReordering, 
      int transportMode, int sendSSRC, boolean disableWhiteNoise, int rtcpSenderReportDuration, int rtcpReceiverReportDuration, boolean useVoiceCallMode);
  
  native void nativeStartRtpStatusInfo(int key);
  
  native void nativeStartRtpVideo(int key, int channelIndex, boolean loopback, int codecType, int clockRate, int payloadIndex,
          int localRtpPort, int localRtcpPort,
          int peerRtpPort, int peerRtcpPort, String peerAddress, int packetizationMode, boolean searchKeyFrameInPacketLoss, 
          int keepAliveTimeout, boolean holePunching, int gopPeriod, int bitrate, String spropParameterSets, boolean encEnable, boolean decEnable,
          boolean externalMode, int externalRtpPort, int externalRtcpPort, boolean usePacketReordering, 
          int transportMode, int keyFrameRequestInterval, int rtcpSenderReportDuration, int rtcpReceiverReportDuration);
  
  native boolean nativeStopCameraFilter(int key);
  
  native boolean nativeStopRtp(int key);
  
  native void nativeStopRtpApp(int key);
  
  native void nativeStopRtpAudio(int key);
  
  native void nativeStopRtpStatusInfo(int key);
  
  native void nativeStopRtpVideo(int key);
  
  native boolean nativeStopStream(int key);
  

  /**
   * Message codes for mHandler; each message carries an ArrayList whose element order is fixed by
   * the posting method.
   */
  private final int HANDLER_ON_RECV_FIRST_RTP_AUDIO = 1000;
  private final int HANDLER_ON_RECV_FIRST_RTP_VIDEO = 1001;
  private final int HANDLER_ON_RECV_CALL_STATE_INFO = 1002;
  
  private final int HANDLER_RESTART_CAMERA         = 1003;
  private final int HANDLER_AUDIO_DEVICE_ERROR     = 1004;
  private final int HANDLER_CAMERA_DEVICE_ERROR    = 1005;
  /**
   * Created during construction, so it binds to the Looper of the thread that built this object;
   * every listener reached through it runs on that thread.
   */
  private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch(msg.what){
        case HANDLER_ON_RECV_FIRST_RTP_AUDIO:{
          // List order is channel index then size, as posted by jniRecvFirstAudioData and
          // jniWriteAudioData.
          ArrayList<Object> list = (ArrayList<Object>)msg.obj;
          int channelIndex = (Integer)list.get(0);
          int size = (Integer)list.get(1);
          if(mIRtpFirstDataRecvListener != null){
            mIRtpFirstDataRecvListener.onRecvFirstRtpAudio(channelIndex, size);
          }
          break;}
        case HANDLER_ON_RECV_FIRST_RTP_VIDEO:{
          ArrayList<Object> list = (ArrayList<Object>)msg.obj;
          int channelIndex = (Integer)list.get(0);
          int width = (Integer) list.get(1);
          int height = (Integer) list.get(2);
          if(mIRtpFirstDataRecvListener != null){
            mIRtpFirstDataRecvListener.onRecvFirstRtpVideo(channelIndex, width, height);
          }
          break;}
        // Each non-empty string is parsed as a JSON array of objects with string-valued fields.
        // Audio and app entries need every listed key present, while a missing numeric video key
        // defaults to "0". A parse error leaves that category's list empty, and the listener still
        // gets all three lists.
        case HANDLER_ON_RECV_CALL_STATE_INFO:
          if(mIRtpCallStateListener != null){
            ArrayList<Object> list = (ArrayList<Object>)msg.obj;
            final String recvRtpAudioInfo = (String) list.get(0);
            final String recvRtpVideoInfo = (String) list.get(1);
            final String recvRtpAppInfo   = (String) list.get(2);
            
            ArrayList<CallAudioStatus> callAudioStatusList = new ArrayList<CallAudioStatus>();
            if(recvRtpAudioInfo != null && recvRtpAudioInfo.length()>0){
              try{
                JSONArray jsonObj = (JSONArray) JSONValue.parseWithException(recvRtpAudioInfo);
                for(int idx=0;idx<jsonObj.size();idx++){
                  JSONObject object = (JSONObject) jsonObj.get(idx);
                  CallAudioStatus audioStatus = new CallAudioStatus();
                  audioStatus.mSendBandwidth = Float.parseFloat((String) object.get("sendBandwidth"));
                  audioStatus.mRecvBandwidth = Float.parseFloat((String) object.get("recvBandwidth"));
                  audioStatus.mRecvTotalPacket = Integer.parseInt((String) object.get("recvTotalPacket"));
                  audioStatus.mRecvLossPacket = Integer.parseInt((String) object.get("recvLossPacket"));
                  audioStatus.mRecvRateOfPacketLoss = Float.parseFloat((String) object.get("recvRateOfPacketLoss"));
                  audioStatus.mSendCodec = (String) object.get("sendCodec");
                  audioStatus.mRecvCodec = (String) object.get("recvCodec");
                  callAudioStatusList.add(audioStatus);
                }
              }catch(ParseException e){
                e.printStackTrace();
              }
            }
            
            ArrayList<CallVideoStatus> callVideoStatusList = new ArrayList<CallVideoStatus>();
            if(recvRtpVideoInfo != null && recvRtpVideoInfo.length()>0){
              try{
                JSONArray jsonObj = (JSONArray) JSONValue.parseWithException(recvRtpVideoInfo);
                for(int idx=0;idx<jsonObj.size();idx++){
                  JSONObject object = (JSONObject) jsonObj.get(idx);
                  CallVideoStatus videoStatus = new CallVideoStatus();
                  // mSendBandwidth is read from the key "vendBandwidth".
                  videoStatus.mSendBandwidth = Integer.parseInt((String) (object.get("vendBandwidth")==null?"0":object.get("vendBandwidth")));
                  videoStatus.mRecvBandwidth = Integer.parseInt((String) (object.get("recvBandwidth")==null?"0":object.get("recvBandwidth")));
                  videoStatus.mSendFramerate = Integer.parseInt((String) (object.get("sendFramerate")==null?"0":object.get("sendFramerate")));
                  videoStatus.mRecvFramerate = Integer.parseInt((String) (object.get("recvFramerate")==null?"0":object.get("recvFramerate")));
                  videoStatus.mSendSize = (String) object.get("sendSize");
                  videoStatus.mRecvSize = (String) object.get("recvSize");
                  videoStatus.mRecvTotalPacket = Integer.parseInt((String) (object.get("recvTotalPacket")==null?"0":object.get("recvTotalPacket")));
                  videoStatus.mRecvLossPacket = Integer.parseInt((String) (object.get("recvLossPacket")==null?"0":object.get("recvLossPacket")));
                  videoStatus.mRecvRateOfPacketLoss = Float.parseFloat((String) (object.get("recvRateOfPacketLoss")==null?"0":object.get("recvRateOfPacketLoss")));
                  videoStatus.mSendCodec = (String) object.get("sendCodec");
                  videoStatus.mRecvCodec = (String) object.get("recvCodec");
                  callVideoStatusList.add(videoStatus);
                }
              }catch(ParseException e){
                e.printStackTrace();
              }
            }
            
            ArrayList<CallAppStatus> callAppStatusList = new ArrayList<CallAppStatus>();
            if(recvRtpAppInfo != null && recvRtpAppInfo.length()>0){
              try{
                JSONArray jsonObj = (JSONArray) JSONValue.parseWithException(recvRtpAppInfo);
                for(int idx=0;idx<jsonObj.size();idx++){
                  JSONObject object = (JSONObject) jsonObj.get(idx);
                  CallAppStatus appStatus = new CallAppStatus();
                  appStatus.mSendBandwidth = Float.parseFloat((String) object.get("sendBandwidth"));
                  appStatus.mRecvBandwidth = Float.parseFloat((String) object.get("recvBandwidth"));
                  appStatus.mRecvTotalPacket = Integer.parseInt((String) object.get("recvTotalPacket"));
                  appStatus.mRecvLossPacket = Integer.parseInt((String) object.get("recvLossPacket"));
                  appStatus.mRecvRateOfPacketLoss = Float.parseFloat((String) object.get("recvRateOfPacketLoss"));
                  appStatus.mSendCodec = (String) object.get("sendCodec");
                  appStatus.mRecvCodec = (String) object.get("recvCodec");
                  callAppStatusList.add(appStatus);
                }
              }catch(ParseException e){
                e.printStackTrace();
              }
            }
            
            mIRtpCallStateListener.onRecvCallState(callAudioStatusList, callVideoStatusList, callAppStatusList);
          }
          break;
          
        // Runs after restartCamera's delay: drops the main camera, then rebuilds it from the
        // stored parameters.
        case HANDLER_RESTART_CAMERA:
          if(mCameraDeviceMain != null){
            mCameraDeviceMain.stopCamera();
            mCameraDeviceMain = null;
          }
          createMainCamera(mMainCameraParam);
          break;

        // Audio errors come from the check timer with code 0; camera errors carry the code from
        // the camera callback.
        case HANDLER_AUDIO_DEVICE_ERROR:
          if(mIRtpDeviceErrorListener != null){
            ArrayList<Object> list = (ArrayList<Object>)msg.obj;
            final int errorCode = (Integer)list.get(0);
            mIRtpDeviceErrorListener.onAudioDeviceError(errorCode);
          }
          break;

        case HANDLER_CAMERA_DEVICE_ERROR:
          if(mIRtpDeviceErrorListener != null){
            ArrayList<Object> list = (ArrayList<Object>)msg.obj;
            final int errorCode = (Integer)list.get(0);
            mIRtpDeviceErrorListener.onCameraDeviceError(errorCode);
          }
          break;
      }
    }
  };
  
  private void putRtpLog(String log){
    RtpDbgMsg.printDbgMsg(8192, log);
  }
  
  /**
   * Synchronized list, but every iteration and check-then-act also locks it explicitly, and
   * pauseDevice uses the same lock.
   */
  private List<VideoDevice> mMixerRenderers = Collections.synchronizedList(new ArrayList<VideoDevice>());
  
  //Constructors ----------------------------------------------------------------------------------
  public RtpManager(Context context,
                    IRtpExternalSendListener iRtpDataSendListener,
                    IRtpFirstDataRecvListener iRtpFirstDataRecvListener,
                    boolean enableEchoCancel)
  {
	  // Defaults native audio on and voice-call mode off, with no device-error listener.
	  this(context, iRtpDataSendListener, iRtpFirstDataRecvListener, null, enableEchoCancel, true, false);
  }
  
  public RtpManager(Context context,
          IRtpExternalSendListener iRtpDataSendListener,
          IRtpFirstDataRecvListener iRtpFirstDataRecvListener,
          boolean enableEchoCancel, boolean useVoiceCall)
  {
	  // Defaults native audio on, with no device-error listener.
	  this(context, iRtpDataSendListener, iRtpFirstDataRecvListener, null, enableEchoCancel, true, useVoiceCall);
  }

  public RtpManager(Context context,
          IRtpExternalSendListener iRtpDataSendListener,
          IRtpFirstDataRecvListener iRtpFirstDataRecvListener,
          IRtpDeviceErrorListener iRtpErrorListener,
          boolean enableEchoCancel, boolean useVoiceCall)
  {
	  // Defaults native audio on.
	  this(context, iRtpDataSendListener, iRtpFirstDataRecvListener, iRtpErrorListener, enableEchoCancel, true, useVoiceCall);
  }

  /**
   * Stores the listeners and options, fills every channel slot and starts listening for phone-call
   * state. No native handler exists yet; createRtpManager must be called before media methods.
   */
  public RtpManager(Context context,
                    IRtpExternalSendListener iRtpDataSendListener,
                    IRtpFirstDataRecvListener iRtpFirstDataRecvListener,
                    IRtpDeviceErrorListener iRtpErrorListener,
                    boolean enableEchoCancel,
                    boolean nativeAudioUse,
                    boolean useVoiceCall)
  {
      mNativeAudioUse = nativeAudioUse;
    RtpDbgMsg.printDbgMsg(8192, "RtpManager. created. nativeAudioUse:" + mNativeAudioUse +
										            ", enableEchoCancel:" + enableEchoCancel +
										            ", useVoiceCallMode:" + useVoiceCall);
    mContext = context;
    for(int i=0;i<MAX_RTP_CHANNEL_COUNT;i++){
      mRtpChannelMgr[i] = new RtpChannelMgr();
    }
    mIRtpExternalSendListener = iRtpDataSendListener;
    mIRtpFirstDataRecvListener = iRtpFirstDataRecvListener;
    mIRtpDeviceErrorListener = iRtpErrorListener;
    mEnableEchoCancel = enableEchoCancel;
    mUseVoiceCallMode = useVoiceCall;
    
    // Registers call-state listening right away; createRtpManager registers again because
    // deleteRtpManager turns it off.
    mTelMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    if(mTelMgr!=null){
      mTelMgr.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }
  } /* Constructor */
  //------------------------------------------------------------------------------------------------
  
  private  IMediaRecvListener        mIMediaRecvListener = null;
  /**
   * Receives end-of-stream notices from jniEndOfStream; cleared by stopMediaStream.
   */
  private  IMediaStream			 	 mIMediaStream = null;
  /**
   * Set by each startRtpVideo call, and null when the one-argument overload is used.
   */
  private IRequestIFrameListener     mIRequestIFrameListener = null;
  private IRtpCallStateListener      mIRtpCallStateListener = null;
  private IRtpExternalSendListener   mIRtpExternalSendListener = null;
  private IRtpFirstDataRecvListener  mIRtpFirstDataRecvListener = null;
  private IRtpDeviceErrorListener    mIRtpDeviceErrorListener = null;

  /**
   * Non-null only while a shared media stream runs; startMediaStream refuses to start another
   * until stopMediaStream clears it.
   */
  private MediaCodecDecoder            mMediaShareDecoder = null;
}
