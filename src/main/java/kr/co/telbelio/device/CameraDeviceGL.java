/*
 * Captures Android camera preview frames and hands each one, through a two-slot queue, to a
 * dedicated sender thread. That thread copies the frame into a direct buffer shared with native
 * code, lets native code process it, and, when a MediaCodecEncoder is active, pushes the processed
 * bytes to it. Native code's answer decides whether the OpenGL render view (RenderDeviceGL),
 * placed in a parent RelativeLayout, is redrawn. Camera start, restart and every view add or
 * remove run as messages on mHandler. A start requested before this SurfaceView's surface exists
 * is parked in mReserveStartPreview and reposted by surfaceCreated. The usual order is
 * startCamera, frames flowing, then stopCamera, which stops the sender before releasing the camera
 * and freeing the shared buffers.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.codec.MediaCodecEncoder;
import kr.co.telbelio.model.RtpStartPreviewParam;

/**
 * A SurfaceView that serves as the camera's preview display; it is usually kept at 1x1 pixels, and
 * the visible picture comes from the separate GL render view.
 */
@SuppressWarnings("deprecation")
public class CameraDeviceGL extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Capacity of the frame queue. When two frames already wait, the preview callback drops the
	 * oldest, so the sender works on recent frames and put never blocks.
	 */
	private static final int ARRAY_BLOCK_QUEUE_COUNT = 2;
	
	/**
	 * Capture size after aspect fitting in _startCamera. It stays -1 until then, and the preview
	 * callback drops every frame while either value is not positive.
	 */
	public int mCaptureWidth = -1;
	public int mCaptureHeight = -1;
	/**
	 * When true and the encoder frame rate is between 1 and 15, the preview callback keeps at most
	 * one frame per 55 ms.
	 */
	public boolean mIsSkipFrame = true;
	/**
	 * Set by startEncoder. The first frame after it is set creates the MediaCodecEncoder; it is
	 * cleared again when creation fails or the encoder stops being alive, and native encoding is
	 * switched back on in both cases.
	 */
	public boolean mUseHWCodec = false;
	/**
	 * Set when the camera lists YV12. The preview format then becomes YV12, and procPreview
	 * reorders the chroma planes while copying.
	 */
	public boolean mSupportYV12 = false;
	
	private RtpStartPreviewParam mPreviewParam;
	private Context mContext;
	private RelativeLayout mPreviewParent;
	private boolean mKeepPreviewSizeRatio = true;
	private RenderDeviceGL mPreviewDeviceGL;
	private PreviewRenderCallback mPreviewRenderCallback;
	private MediaCodecEncoder mEncoder;
	private Camera mCamera;
	/**
	 * Actual camera preview size chosen by getCameraSize; procPreview rejects any frame whose
	 * length is not width*height*3/2 of this size.
	 */
	int mCameraWidth;
	int mCameraHeight;
	/**
	 * Render size, copied from the capture size and rounded down to even values in
	 * _createRenderView.
	 */
	private int mOpenGLRenderWidth;
	private int mOpenGLRenderHeight;
	/**
	 * Armed by a start with reStart true. The first delivered frame cancels it; otherwise it
	 * reports error 2 after 5 seconds.
	 */
	private Timer mTimerRestartCamera = null;
	
	private int mRtpKey;
	private int mChannelIndex;
	
	/**
	 * Only changes while the hardware codec is in use; while true, the sender takes frames off the
	 * queue and discards them.
	 */
	private boolean mPauseEnc = false;
	private boolean mPausePreview = false;
	/**
	 * Requests a key frame. It is set after each successful start and by reserveIFrame, passed to
	 * native code with every frame, and cleared after a frame has been pushed to the hardware
	 * encoder.
	 */
	private boolean mReserveIFrame = false;
	/**
	 * mSurfaceHolderCreated tracks the SurfaceView surface; mReserveStartPreview remembers a start
	 * that has to wait for that surface.
	 */
	private boolean mSurfaceHolderCreated = false;
	private boolean mReserveStartPreview = false;
	
	private SurfaceHolder mSurfaceHolder;
	
	/**
	 * Direct buffer registered with native code by nativeSetCameraBuffer. It holds the current
	 * frame, is only ever grown, and the encoder path reads processed pixels back out of it.
	 */
	private ByteBuffer mCameraBuffer = null;
	/**
	 * Direct buffer of render width*height*3/2 bytes, shared with native code and with the render
	 * view.
	 */
	private ByteBuffer mRenderBuffer;
	private ByteBuffer mRGB565Buffer = null;
	
	/**
	 * Set when startCamera gets no capture size; _startCamera then stretches this SurfaceView over
	 * the parent instead of keeping it at 1x1.
	 */
	private boolean mPreviewUse = false;
	private boolean mHidePreview = true;
	private boolean mUseNativeScale = true;
	/**
	 * Parent size recorded by fitPreviewDevice; later messages compare it with the parent's
	 * current LayoutParams to detect a resize.
	 */
	private int mPreviewParentWidth = 0, mPreviewParentHeight = 0;
	
	private BlockingQueue<byte[]> mSendVideoQueue;
	private Thread mSendVideoThread;
	
	/**
	 * Face detection capacity, read only for channel 0; mFaceRect holds the latest faces in
	 * capture-pixel coordinates and is created only when the capacity is above zero.
	 */
	private int mMaxFaceDetect = 0;
	private boolean mIsStartFaceDetect = false;
	private ArrayList<Rect> mFaceRect = null;

	/**
	 * Camera ids passed to Camera.open.
	 */
	private final int T_CAMERA_FACING_FRONT = 1;
	private final int T_CAMERA_FACING_BACK = 0;
	
	/**
	 * Message codes handled by mHandler; every change to view membership goes through one of them.
	 */
	private final int HANDLER_CREATE_PREVIEW_DEVICE = 1000;
	private final int HANDLER_DELETE_PREVIEW_DEVICE = 1001;
	private final int HANDLER_START_CAMERA = 1002;
	private final int HANDLER_RESTART_CAMERA = 1003;
	private final int HANDLER_CHANGE_PREVIEW_PARENT = 1004;
	private final int HANDLER_FIT_PREVIEW_DEVICE = 1005;
	private final int HANDLER_ADD_PREVIEW_FROM_VIEW = 1006;
	private final int HANDLER_REMOVE_PREVIEW_FROM_VIEW = 1007;
	
	/**
	 * Created without a Looper argument, so the handler uses the looper of the thread that builds
	 * this object, and every case below runs on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CREATE_PREVIEW_DEVICE:
				// The old render view is removed before _createRenderView builds a new one, so the
				// parent never holds two of them.
				printLog("HANDLER_CREATE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
				if (mPreviewParent != null) {
					if (mPreviewDeviceGL != null) {
						mPreviewParent.removeView(mPreviewDeviceGL);
						mPreviewDeviceGL = null;
					}
					
					_createRenderView();
				}
				break;
			case HANDLER_DELETE_PREVIEW_DEVICE:
				printLog("HANDLER_DELETE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
				if (mPreviewDeviceGL != null) {
					// Native code is detached from the render buffer before the view goes, since
					// stopCamera frees that buffer. A null parent means the view is already detached.
					nativeSetPreviewBuffer(mRtpKey, mChannelIndex, null, 0);
					if (mPreviewParent != null) mPreviewParent.removeView(mPreviewDeviceGL);
					mPreviewDeviceGL = null;
				}
				break;
			case HANDLER_START_CAMERA:
				// arg1 of 1 arms the five-second first-frame timer; startCamera and surfaceCreated
				// both send 1.
				_startCamera(msg.arg1 == 1 ? true : false);
				break;
			case HANDLER_RESTART_CAMERA:
				printLog("HANDLER_RESTART_CAMERA");
				// Removing and re-adding this SurfaceView makes its surface go away and come back.
				// mReserveStartPreview then makes surfaceCreated post HANDLER_START_CAMERA, which
				// reopens the camera.
				if (mPreviewParent != null) {
					mPreviewParent.removeView(CameraDeviceGL.this);
					setZOrderMediaOverlay(true);
					mPreviewParent.addView(CameraDeviceGL.this);
					
					if (mPreviewDeviceGL != null) {
						mPreviewParent.removeView(mPreviewDeviceGL);
						mPreviewDeviceGL = null;
					}
					_createRenderView();
				}
				
				mReserveStartPreview = true;
				break;
			case HANDLER_CHANGE_PREVIEW_PARENT:
				printLog("HANDLER_CHANGE_PREVIEW_PARENT. OLD:" + mPreviewParent + ", NEW:" + (RelativeLayout)msg.obj);
				// Without a render view nothing moves, and mPreviewParent keeps its old value.
				// With a null new parent, the view is detached and mPreviewParent becomes null.
				if (mPreviewDeviceGL == null) {
					break;
				}
				if (mPreviewParent != null) {
					mPreviewParent.removeView(mPreviewDeviceGL);
				}
				
				mPreviewParent = (RelativeLayout)msg.obj;
				if (mPreviewParent == null) {
					break;
				}
				
				mPreviewDeviceGL.setZOrderMediaOverlay(true);
				mPreviewParent.addView(mPreviewDeviceGL);
				break;
			case HANDLER_FIT_PREVIEW_DEVICE:
				// Refits only when the parent's LayoutParams size differs from the size recorded
				// by the last fitPreviewDevice.
				if (mKeepPreviewSizeRatio && mPreviewParent != null && 
					mPreviewParentWidth > 0 && mPreviewParentHeight > 0) {
					ViewGroup.LayoutParams lp = mPreviewParent.getLayoutParams();
					if (lp.width == mPreviewParentWidth && lp.height == mPreviewParentHeight) {
						break;
					}
					fitPreviewDevice();
				}
				break;
			case HANDLER_ADD_PREVIEW_FROM_VIEW:
				// Both add and remove need a parent and a render view; otherwise the message is
				// ignored.
				if (mPreviewParent == null || mPreviewDeviceGL == null) {
					break;
				}
				
				mPreviewDeviceGL.setZOrderMediaOverlay(true);
				mPreviewParent.addView(mPreviewDeviceGL);
				break;
			case HANDLER_REMOVE_PREVIEW_FROM_VIEW:
				if (mPreviewParent == null || mPreviewDeviceGL == null) {
					break;
				}
				mPreviewParent.removeView(mPreviewDeviceGL);
				break;
			}
		}
	};
	
	/**
	 * rtpHook and ch identify the native instance in every native call. The 1x1 SurfaceView is
	 * added to the parent right away so that its surface gets created, which surfaceCreated needs
	 * before a deferred start can go ahead.
	 */
	public CameraDeviceGL(int rtpHook, Context context, int ch, RelativeLayout previewParent, boolean keepRatio) throws Exception {
		super(context);
		mRtpKey = rtpHook;
		mChannelIndex = ch;
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		printLog("[" + mChannelIndex + "] previewParent:" + previewParent);
		if (previewParent != null) {
			setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
			previewParent.addView(this);
		}
		mContext = context;
		mPreviewParent = previewParent;
		mKeepPreviewSizeRatio = keepRatio;
	}
	
	private void NV21ToNV12(byte[] nv21,byte[] nv12,int width,int height){
		if (nv21 == null) return;
		if (nv12 == null) return;
		
		int framesize = width*height;
		int i = 0, j = 0;
		System.arraycopy(nv21, 0, nv12, 0, framesize);
		for (i = 0; i < framesize; i++){
			nv12[i] = nv21[i];
		}
		for (j = 0; j < framesize/2; j+=2){
			nv12[framesize + j-1] = nv21[j+framesize];
		}
		for (j = 0; j < framesize/2; j+=2){
			nv12[framesize + j] = nv21[j+framesize-1];
		}
	}
	
	/**
	 * Odd sizes are rounded down, so a 641x481 render becomes 640x480. When the callback declines,
	 * the view either fills the parent or is letterboxed by fitPreviewDevice, and it starts out
	 * invisible while the preview is hidden.
	 */
	private void _createRenderView() {
		if ((mOpenGLRenderWidth % 2 == 1) || (mOpenGLRenderHeight % 2 == 1)) {
			printLog("odd size entered. mOpenGLRenderWidth:" + mOpenGLRenderWidth + ", height:" + mOpenGLRenderHeight);
			mOpenGLRenderWidth = (mOpenGLRenderWidth / 2) * 2;
			mOpenGLRenderHeight = (mOpenGLRenderHeight / 2) * 2;
		}
		
		printLog("_createRenderView. OpenGLRenderSize:" + mOpenGLRenderWidth + "x" + mOpenGLRenderHeight);
    	// At 0 or 180 degrees the render view gets height then width, and at 90 or 270 it gets
    	// width then height; the default rotation is 90.
    	if (mCameraPreviewRoteateDegree == 0 || mCameraPreviewRoteateDegree == 180) {
			mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderHeight, mOpenGLRenderWidth);
		}
		else {
			mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);
		}
		
		// The callback returns true when it has placed the render view itself.
		boolean defaultCreate = true;
		if (mPreviewRenderCallback != null) {
			defaultCreate = !mPreviewRenderCallback.onCreatePreviewRender(mPreviewDeviceGL);
		}
		
		if (defaultCreate == true) {
			if (mKeepPreviewSizeRatio == false) {
				mPreviewDeviceGL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			else {
				fitPreviewDevice();
			}
			
			mPreviewDeviceGL.setZOrderMediaOverlay(true);
			if (mPreviewParent != null) {
				mPreviewParent.addView(mPreviewDeviceGL);
			}
			printLog("_createRenderView. mHidePreview:" + mHidePreview);
			if (mHidePreview == true) {
				mPreviewDeviceGL.setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * lastAccess marks the last frame kept by the 55 ms skip; captureFps holds the frame count of
	 * the last full one-second window.
	 */
	private long lastAccess=0;
	private int frameTime=0;
	private int captureFps=0;
	private int pushCount=0;
	
	private int curCaptureCount = 0;
	private long prevCheckFps = 0;
	
	private long frameIndex = 0;
	
	/**
	 * Camera callbacks arrive on the looper of the thread that opened the camera, which here is
	 * mHandler's thread, because _startCamera runs from a handler message.
	 */
	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (data == null || camera == null) {
				return;
			}

			// Receiving any frame proves the capture works, so the restart timer is cancelled
			// before it can report error 2.
			if (mTimerRestartCamera != null) {
				mTimerRestartCamera.cancel();
				mTimerRestartCamera = null;
				printLog("Capture started. Recv First Frame.");
			}
			
			if (mCamera == null || mPreviewParam == null || 
				mCaptureWidth <= 0 || mCaptureHeight <= 0) {
				return;
			}
			
			long curTime = System.currentTimeMillis();

			// The first frame only seeds the window. Later frames add to the count until 1000 ms
			// have passed; then the count becomes captureFps and restarts at 1.
			if (prevCheckFps != 0) {
				long diffTime = curTime - prevCheckFps;
				if (diffTime >= 1000) {
					captureFps = curCaptureCount;
					prevCheckFps = curTime;
					curCaptureCount = 1;
					pushCount = 0;
				}
				else {
					curCaptureCount++;
					frameIndex++;
				}
			}
			else {
				prevCheckFps = curTime;
			}
			
			// Example: at 30 fps, frames arrive at 0, 33 and 66 ms. The frame at 0 is kept, 33 is
			// dropped because 33 < 55, and 66 is kept, which gives about 15 fps.
			if (mIsSkipFrame && mPreviewParam.mPreviewEncoderParam.mEncFramerate > 0 && mPreviewParam.mPreviewEncoderParam.mEncFramerate <= 15) {
				frameTime = 55;
				if (frameTime == 0) {
					frameTime = 1000;
				}
	
				if((curTime-lastAccess)<frameTime){
					return;
				}
				lastAccess=curTime;
			}
			
			// The encoder is created lazily on the first frame. Its source size is swapped at 0 or
			// 180 degrees, matching the render view. Unset encoder width, height, frame rate and
			// bitrate default to the camera size, the capture frame rate and 128.
			if (mUseHWCodec == true && mEncoder == null) {
				if (mChannelIndex == 0) {
					mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, 2147483392);
				}
				else {
					mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, 2147483393);
				}
				if (mCameraPreviewRoteateDegree == 0 || mCameraPreviewRoteateDegree == 180) {
					mEncoder.setSrcSize(mCameraHeight, mCameraWidth);
				}
				else {
					mEncoder.setSrcSize(mCameraWidth, mCameraHeight);
				}
				
				if (mPreviewParam.mPreviewEncoderParam.mEncWidth <= 0 || mPreviewParam.mPreviewEncoderParam.mEncHeight <= 0) {
					mPreviewParam.mPreviewEncoderParam.mEncWidth = mCameraWidth;
					mPreviewParam.mPreviewEncoderParam.mEncHeight = mCameraHeight;
				}
				if (mPreviewParam.mPreviewEncoderParam.mEncFramerate <= 0) {
					mPreviewParam.mPreviewEncoderParam.mEncFramerate = mPreviewParam.mFrameRate;
				}
				if (mPreviewParam.mPreviewEncoderParam.mEncBitrate <= 0) {
					mPreviewParam.mPreviewEncoderParam.mEncBitrate = 128;
				}
				
				// If creation fails, the hardware path is turned off and native encoding stays as
				// it was. Only on success is native code told not to encode this channel itself.
				if (mEncoder.createMediaEncoder(mPreviewParam.mPreviewEncoderParam.mEncWidth,
												mPreviewParam.mPreviewEncoderParam.mEncHeight, 
												mPreviewParam.mPreviewEncoderParam.mEncFramerate, 
												mPreviewParam.mPreviewEncoderParam.mEncBitrate, 0) == false) {
					mEncoder.stop();
					mEncoder = null;
					mUseHWCodec = false;
					printLog("MediaCodecEncoder create failed. Change Native Encoder.");
				}
				
				if (mEncoder != null) {
					nativeSetUseNativeVideoEncoder(mRtpKey, mChannelIndex, false);
				}
			}
			
			// Frames are added on this callback thread and taken on the sender thread. The queue
			// is null before startSendThread and after stopSendThread, and a frame arriving then
			// is dropped through the caught NullPointerException.
			try {
				if (mSendVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT) {
					mSendVideoQueue.take();
				}
				
				mSendVideoQueue.put(data);
				pushCount++;
			}
			catch (NullPointerException e) {
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Replaces mFaceRect with the latest faces, converted from the camera's coordinate space into
	 * capture pixels and clamped to the capture area.
	 */
	private Camera.FaceDetectionListener mFaceDetectionListener = new Camera.FaceDetectionListener() {
		@Override
		public void onFaceDetection(Camera.Face[] faces, Camera camera) {
			synchronized (mFaceRect) {
				mFaceRect.clear();
				for (int i=0; i<faces.length; i++) {
					Rect frect = new Rect();
					
					frect.left = faces[i].rect.left;
					frect.right = faces[i].rect.right;
					frect.top = faces[i].rect.top;
					frect.bottom = faces[i].rect.bottom;
					
					// Face coordinates run from -1000 to 1000; map them onto the capture size.
					frect.left += 1000;
					frect.right += 1000;
					frect.top += 1000;
					frect.bottom += 1000;
					
					// Example with a 640-pixel capture width: a left edge of -500 becomes 500
					// after the shift, and 500 * 0.32 gives 160. The compound multiply truncates
					// the result back to an int.
					float rateX = (float)mCaptureWidth / 2000.0f;
					float rateY = (float)mCaptureHeight / 2000.0f;
					
					frect.left *= rateX;
					frect.right *= rateX;
					frect.top *= rateY;
					frect.bottom *= rateY;
					
					if (frect.left < 0) {
						frect.left = 0;
					}
					
					if (frect.right < 0) {
						frect.right = 0;
					}
					
					if (frect.top < 0) {
						frect.top = 0;
					}
					
					if (frect.bottom < 0) {
						frect.bottom = 0;
					}
					
					if (frect.left > mCaptureWidth) {
						frect.left = mCaptureWidth;
					}
					
					if (frect.right > mCaptureWidth) {
						frect.right = mCaptureWidth;
					}
					
					if (frect.top > mCaptureHeight) {
						frect.top = mCaptureHeight;
					}
					
					if (frect.bottom > mCaptureHeight) {
						frect.bottom = mCaptureHeight;
					}
					
					mFaceRect.add(frect);
				}
			}
		}
	};
	
	/**
	 * Camera errors are only logged here; failures to open or start are reported through
	 * mCameraErrorCallback instead.
	 */
	private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
			printLog("Camera Error:" + error);
		}
	};
	
	/**
	 * Counts calls in frame and resets the count once 1000 ms have passed since access.
	 */
	private void checkFrameRate() {
		if ((System.currentTimeMillis()-access)>=1000) {
			access=System.currentTimeMillis();
			frame=0;
		}
		frame++;
	}
	
	private long access=0;
	private int frame=0;
	
	/**
	 * True once an autofocus pass has finished; the sensor listener starts a new pass only then,
	 * so at most one autofocus request is outstanding.
	 */
	private boolean mAutoFocus = false;
	private CameraErrorCallback mCameraErrorCallback;
	
	private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			printLog("onAutoFocus. success:" + success);
			mAutoFocus = true;
		}
	};
	
	/**
	 * A change of more than 0.5 on any axis since the previous event, with no focus pass running,
	 * triggers a new autofocus. The last values are updated on every event, so a slow drift never
	 * adds up to a trigger.
	 */
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		private float mLastX = 0;
		private float mLastY = 0;
		private float mLastZ = 0;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			float diffX = Math.abs(mLastX - x);
			float diffY = Math.abs(mLastY - y);
			float diffZ = Math.abs(mLastZ - z);
			
			if (mAutoFocus == true && (diffX > 0.5 || diffY > 0.5 || diffZ > 0.5)) {
				mAutoFocus = false;
				mCamera.autoFocus(mAutoFocusCallback);
			}
			
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Rotation applied to the display orientation; it also decides the width/height order used for
	 * the render view and the encoder.
	 */
	private int mCameraPreviewRoteateDegree = 90;

	/**
	 * Runs on mHandler's thread. When a parent exists but the surface does not, the start is
	 * parked for surfaceCreated. The front camera is tried first if requested, then the back one,
	 * and mFrontCameraUse is updated to the camera that actually opened. Error 1 means neither
	 * camera could be opened.
	 */
	private void _startCamera(boolean reStart) {
		if (mPreviewParent != null && mSurfaceHolderCreated == false) {
			printLog("_startCamera. surfaceView not created.");
			mReserveStartPreview = true;
			return;
		}
		
		printLog("_startCamera. frontCameraUse:" + mPreviewParam.mFrontCameraUse + 
				 ", captureWidth:" + mPreviewParam.mCaptureWidth + 
				 ", captureHeight:" + mPreviewParam.mCaptureHeight + 
				 ", canRetry:" + reStart);
		
		if (mPreviewParam.mFrontCameraUse) {
			try {
				mCamera = Camera.open(T_CAMERA_FACING_FRONT);
				mPreviewParam.mFrontCameraUse = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
			}
		}
		
		if (mCamera == null) {
			try {
				mCamera = Camera.open(T_CAMERA_FACING_BACK);
				mPreviewParam.mFrontCameraUse = false;
			} catch (RuntimeException e) {
				e.printStackTrace();
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
			}
		}
		
		if (mCamera == null) {
			RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _startCamera. Cannot open the camera.");
			if (mCameraErrorCallback != null) {
				mCameraErrorCallback.onCameraError(1);
			}
			return;
		}
		
		mCamera.setErrorCallback(mErrorCallback);
		
		// Only channel 0 looks up a supported preview size; other channels use the requested size
		// as is. A null size releases the camera without calling the error callback.
		Camera.Size camSize = mCamera.new Size(mPreviewParam.mCaptureWidth, mPreviewParam.mCaptureHeight);
		if (mChannelIndex == 0) {
			camSize = getCameraSize(mCamera, mPreviewParam.mCaptureWidth, mPreviewParam.mCaptureHeight);
		}
		
		if (camSize == null) {
			RtpDbgMsg.printDbgErrMsg(65536, "CameraDeviceGL. camSize is null. " + mPreviewParam.mCaptureWidth + ":" + mPreviewParam.mCaptureHeight);
			mCamera.release();
			mCamera = null;
			return;
		}
		
		printLog("_startCamera. front camera:" + mPreviewParam.mFrontCameraUse + ", cam width:" + camSize.width + ", height:" + camSize.height);
		
		nativeSetFrontCamUse(mRtpKey, mChannelIndex, mPreviewParam.mFrontCameraUse);
		
		int requestWidth = 0;
		int requestHeight = 0;
		
		requestWidth = camSize.width;
		requestHeight = camSize.height;
		
		// When the requested orientation differs from the camera's, the requested aspect is fitted
		// inside the camera size and the width is rounded down to a multiple of 16. Example:
		// request 480x640 on a 640x480 camera gives a height of 853, which is over 480, so the
		// width becomes 360 and the height 480, and rounding makes it 352x480.
		if (mPreviewParam.mCaptureWidth > 0 && mPreviewParam.mCaptureHeight > 0) {
			if ((mPreviewParam.mCaptureWidth > mPreviewParam.mCaptureHeight && requestWidth < requestHeight) ||
				(mPreviewParam.mCaptureWidth < mPreviewParam.mCaptureHeight && requestWidth > requestHeight)) {

				if (mPreviewParam.mCaptureWidth > 0 && mPreviewParam.mCaptureHeight > 0) {
					mCaptureWidth = requestWidth;
					mCaptureHeight = (int)((float)mPreviewParam.mCaptureHeight * (float)requestWidth / (float)mPreviewParam.mCaptureWidth);
					
					if (mCaptureHeight > requestHeight) {
						mCaptureWidth = (int)((float)mPreviewParam.mCaptureWidth * (float)requestHeight / (float)mPreviewParam.mCaptureHeight);
						mCaptureHeight = requestHeight;
					}
				}
				else {
					mCaptureWidth = requestWidth;
					mCaptureHeight = requestHeight;
				}
				
				mCaptureWidth = (mCaptureWidth / 16) * 16;
			}
			else {
				// A request with the same orientation, or no request at all, uses the camera size
				// unchanged.
				mCaptureWidth = requestWidth;
				mCaptureHeight = requestHeight;
			}
		}
		else {
			mCaptureWidth = requestWidth;
			mCaptureHeight = requestHeight;
		}
		
		printLog("    mCaptureWidth:" + mCaptureWidth + ", mCaptureHeight:" + mCaptureHeight);
		printLog("    camSize width:" + camSize.width + ", height:" + camSize.height);
		nativeSetCameraCaptureSize(mRtpKey, mChannelIndex, mCaptureWidth, mCaptureHeight);
		
		mOpenGLRenderWidth = mCaptureWidth;
		mOpenGLRenderHeight = mCaptureHeight;
		// Example: a 640x480 capture gives 640*480*3/2 = 460800 bytes, one 4:2:0 frame. The buffer
		// is registered with native code before the render view is created.
		mRenderBuffer = RtpManager.allocateByteBuffer(mRenderBuffer, (mOpenGLRenderWidth * mOpenGLRenderHeight * 3) >> 1);
		nativeSetPreviewBuffer(mRtpKey, mChannelIndex, mRenderBuffer, mRenderBuffer.capacity());
		
		// Front cameras are mirrored and back cameras are not, because setPreviewMirror inverts
		// the flag for the back camera.
		setPreviewMirror(true);
		
		// Since this method itself runs inside a handler message, the render view is only built
		// after _startCamera returns.
		mHandler.sendEmptyMessage(HANDLER_CREATE_PREVIEW_DEVICE);
		
		mCameraWidth = camSize.width;
		mCameraHeight = camSize.height;
		
		// The picture size is set to an entry that is the same Size object as camSize if there is
		// one, otherwise to the first entry with exactly the same aspect ratio, otherwise left
		// unchanged.
		Camera.Parameters parameters = mCamera.getParameters();

		List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
		Camera.Size fitSize = null;
		
		for (Camera.Size size : pictureSize) {
			if (size == camSize) {
				fitSize = size;
				break;
			}
		}

		if (fitSize == null) {
			double targetRatio = (double) camSize.width / camSize.height;
			
			for (Camera.Size size : pictureSize) {
				if (targetRatio == size.width / (double) size.height) {
					fitSize = size;
					break;
				}
			}
		}
		
		if (fitSize != null) {
			parameters.setPictureSize(fitSize.width, fitSize.height);
		}
		
		try {
			int targetFpsMax = mPreviewParam.mFrameRate;
			List<int[]> fposrange = parameters.getSupportedPreviewFpsRange();
			printLog("support framerate count:" + fposrange.size());
			int targetFps = fposrange.get(0)[0];
			targetFpsMax = fposrange.get(0)[1];
			
			if (fposrange.size() > 1) {
				for (int ri=0; ri<fposrange.size(); ri++) {
					printLog("support framerate. [" + ri + "] min:" + fposrange.get(ri)[0] + ", max:" + fposrange.get(ri)[1]);
				}
			}
		}
		catch(Exception e) {
			printLog("getSupportedPreviewFpsRange exception");
		}
		
		parameters.setPreviewSize(camSize.width, camSize.height);
		
		try {
			List<Integer> formats = parameters.getSupportedPreviewFormats();
			for (int i=0; i<formats.size(); i++) {
				printLog("support imageFormat: [" + i + "] " + formats.get(i).toString());
				if (formats.get(i) == ImageFormat.YV12) {
					printLog("support YV12 color.");
					mSupportYV12 = true;
				}
			}
		}
		catch (Exception e) {
			printLog("getSupportedPreviewFormats exception");
		}
		// YV12 is chosen whenever the camera lists it; NV21 is used otherwise.
		parameters.setPreviewFormat(mSupportYV12 ? ImageFormat.YV12 : ImageFormat.NV21);
		
		// Continuous-video focus and face detection capacity are set up only for channel 0.
		if (mChannelIndex == 0) {
			try {
				List<String> focusModes = parameters.getSupportedFocusModes();
				for (int i=0; i<focusModes.size(); i++) {
					printLog("support focusMode: [" + i + "] " + focusModes.get(i));
					if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
						parameters.set("focus-mode", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					}
				}
			}
			catch (Exception e) {
				printLog("getSupportedPreviewFormats exception");
			}
			
			try {
				mMaxFaceDetect = parameters.getMaxNumDetectedFaces();
				
				if (mMaxFaceDetect > 0 && mFaceRect == null) {
					mFaceRect = new ArrayList<Rect>(mMaxFaceDetect);
				}
				
				printLog("getMaxNumDetectedFaces: [" + mMaxFaceDetect + "]");
			}
			catch (Exception e) {
				printLog("getMaxNumDetectedFaces exception");
			}
		}
		
		mCamera.setParameters(parameters);
		
		mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
		
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Hidden preview: the SurfaceView is 1x1 and the GL view is hidden. No capture size
		// requested: the SurfaceView fills the parent and the GL view is hidden. Otherwise: the
		// SurfaceView is 1x1 and the GL view is shown.
		RelativeLayout.LayoutParams lp;
		if (mHidePreview) {
			hidePreview();
			lp = new RelativeLayout.LayoutParams(1, 1);
		}
		else if (mPreviewUse) {
			hidePreview();
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		else {
			showPreview();
			lp = new RelativeLayout.LayoutParams(1, 1);
		}
		
		setLayoutParams(lp);
		
		// The callback is installed before startPreview so that no frame is missed, and the sender
		// thread is started before the timer is armed. A throw here reports error 3, and a full
		// success reports -1.
		try {
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			printLog("_startCamera. startPreview " + mCamera);
			
			startSendThread();
			
			if (mTimerRestartCamera != null) {
				mTimerRestartCamera.cancel();
				mTimerRestartCamera = null;
			}
			
			if (reStart == true) {
				mTimerRestartCamera = new Timer();
				
				TimerTask tasKill = new TimerTask() {
					@Override
					public void run() {
						if (mCameraErrorCallback != null) {
							printLog("_startCamera. error. not captured frame.");
							mCameraErrorCallback.onCameraError(2);
						}
					}
				};
				mTimerRestartCamera.schedule(tasKill, 5000L);
			}
		}
		catch (Exception e) {
			e.printStackTrace();

			printLog(e.toString());
			
			if (mCameraErrorCallback != null) {
				printLog("_startCamera. error. startPreview Failed.");
				mCameraErrorCallback.onCameraError(3);
			}
			return;
		}
		
		// The first frames after a start ask native code and the encoder for a key frame.
		mReserveIFrame = true;
		
		if (mCameraErrorCallback != null) {
			printLog("_startCamera. Start Camera Success.");
			mCameraErrorCallback.onCameraError(-1);
		}
	}
	
	/**
	 * The sender thread is stopped before the camera is released, so no frame is processed against
	 * a released camera. Removing the surface callback keeps a later surfaceCreated from
	 * restarting it. With no camera open, pending handler messages, such as a queued start, are
	 * discarded.
	 */
	private void _stopCamera() {
		if (mTimerRestartCamera != null) {
			mTimerRestartCamera.cancel();
			mTimerRestartCamera = null;
		}

		stopSendThread();
		
		printLog("_stopCamera. " + mCamera);
		if (mCamera != null) {
			try {
				stopFaceDetect();
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.release();
				mCamera = null;
				if (mSurfaceHolder != null) {
					mSurfaceHolder.removeCallback(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				mCamera = null;
			}
		}
		else {
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);

		printLog("_stopCamera. End");
	}
	
	public void setCameraErrorCallback(CameraErrorCallback call) {
		mCameraErrorCallback = call;
	}
	
	/**
	 * With no camera given, a temporary one is opened only to read its preview sizes and is
	 * released straight after. Because the list can be ascending or descending, the first and last
	 * widths choose the scan direction. A request without a width returns the smallest size, and
	 * an exact match is returned as is.
	 */
	public Camera.Size getCameraSize(Camera cam, int captureWidth, int captureHeight) {
		Camera openCam = cam;
		Camera camera = null;
		
		if (openCam == null) {
			if (mPreviewParam == null || mPreviewParam.mFrontCameraUse) {
				try {
					camera = Camera.open(T_CAMERA_FACING_BACK);
				} catch (RuntimeException e) {
					e.printStackTrace();
					if (camera != null) {
						camera = null;
					}
				}
			}
			
			if (camera == null) {
				try {
					camera = Camera.open(T_CAMERA_FACING_FRONT);
				} catch (RuntimeException e) {
					e.printStackTrace();
					if (camera != null) {
						camera.release();
						camera = null;
					}
				}
				
			}
			
			if (camera == null) {
				RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _getCameraSize. Cannot open the camera.");
				return null;
			}
			
			openCam = camera;
		}
		
		Camera.Parameters parameters = openCam.getParameters();
		
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		
		if (camera != null) {
			camera.release();
		}
		
		printLog("getPreviewSize");
		printLog("    Supported preview size count:" + supportedPreviewSizes.size() + ", capture width:" + captureWidth + ", height:" + captureHeight);
		
		for (int i=supportedPreviewSizes.size()-1; i>=0; i--) {
			Camera.Size size1 = supportedPreviewSizes.get(i);
			printLog("    [" + i + "] width:" + size1.width + ", height:" + size1.height);
		}
		
		int orientation = 0;
		
		if (captureWidth > 0 && captureHeight > 0) {
			if (captureWidth > captureHeight) {
				orientation = 1;
				printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation:horizontal.");
			}
			else {
				orientation = 2;
				printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation:vertical.");
			}
		}
		
		if (orientation == 0) {
			printLog("Requested captureWidth:" + captureWidth + ", captureHeight:" + captureHeight + ", orientation is zero.");
		}
		
		float pa = (float) captureWidth / (float) captureHeight;
		
		Camera.Size sizeFirst = supportedPreviewSizes.get(0);
		Camera.Size sizeLast = supportedPreviewSizes.get(supportedPreviewSizes.size()-1);
		Camera.Size sizeSelected = null;
		
		if (sizeFirst.width < sizeLast.width) {
			for (int i=0;i<supportedPreviewSizes.size();i++) {		
				Camera.Size size1 = supportedPreviewSizes.get(i);
				if (captureWidth <= 0) {
					return size1;
				}
				
				if (size1.width == captureWidth && size1.height == captureHeight) {
					sizeSelected = size1;
					return sizeSelected;
				}
			}
			
			// Otherwise the smallest size at least as large in both dimensions whose aspect ratio
			// is within 0.2 of the request wins. Example: a 640x360 request (1.778) against
			// 320x240, 640x480 and 1280x720 rejects 320x240 as too small and 640x480 for a ratio
			// gap of 0.44, and returns 1280x720.
			for (int i=0;i<supportedPreviewSizes.size();i++) {		
				Camera.Size size1 = supportedPreviewSizes.get(i);

				if (size1.width == captureHeight) {
					sizeLast = size1;
				}
				
				float ps = (float)size1.width / (float)size1.height;
				
				if (size1.width < captureWidth || size1.height < captureHeight) {
					continue;
				}
				
				float realDiff = pa - ps;
				
				if (ps == pa) {
					sizeSelected = size1;
					return size1;
				}
				else if ((Math.abs(realDiff)) < 0.2) {
					sizeSelected = size1;
					return size1;
				}
			}
		}
		else {
			for (int i=supportedPreviewSizes.size()-1; i>=0; i--) {
				Camera.Size size1 = supportedPreviewSizes.get(i);
				if (captureWidth <= 0) {
					return size1;
				}
				
				if (size1.width == captureWidth && size1.height == captureHeight) {
					sizeSelected = size1;
					return size1;
				}
			}
			
			// The fallback for a descending list starts from its first, largest entry. In both
			// directions, a size whose width equals the requested height replaces the fallback.
			sizeLast = sizeFirst;
			for (int i=supportedPreviewSizes.size()-1; i>=0; i--) {
				Camera.Size size1 = supportedPreviewSizes.get(i);

				if (size1.width == captureHeight) {
					sizeLast = size1;
				}
				
				float ps = (float)size1.width / (float)size1.height;
				
				if (size1.width < captureWidth || size1.height < captureHeight) {
					continue;
				}
				
				float realDiff = pa - ps;
				
				if (ps == pa) {
					sizeSelected = size1;
					return size1;
				}
				else if ((Math.abs(realDiff)) < 0.2) {
					sizeSelected = size1;
					return size1;
				}
			}
		}
		
		// When no size matched, the fallback from the scan is returned.
		if (sizeSelected == null) {
			printLog("Not found proper capture size. return width:" + sizeLast.width + ", height:" + sizeLast.height);
			sizeSelected = sizeLast;
		}
		
		return sizeSelected;
	}

	/**
	 * Letterboxes the render view inside the parent. It reads the parent's LayoutParams width and
	 * height, not its measured size, and needs mPreviewDeviceGL to exist. Example: a 1000x1000
	 * parent and a 640x480 render give 1000x750 with a top margin of 125.
	 */
	private void fitPreviewDevice() {
		if (mKeepPreviewSizeRatio == false) return;
		if (mPreviewParent == null) return;
		
		ViewGroup.LayoutParams lp = mPreviewParent.getLayoutParams();
		mPreviewParentWidth = lp.width;
		mPreviewParentHeight = lp.height;
		
		float rateW = mOpenGLRenderWidth;
		float rateH = mOpenGLRenderHeight;
		
		float rateR = rateW / rateH;
		
		int calW = mPreviewParentWidth;
		int calH = mPreviewParentHeight;
		
		int calFH = (int)(calW / rateR);
		
		if (calFH > mPreviewParentHeight) {
			calW = (int)(mPreviewParentHeight * rateR);
		}
		
		calH = (int)(calW / rateR);
		if (calH > mPreviewParentHeight) {
			calH = mPreviewParentHeight;
		}
		
		int marginH = mPreviewParentWidth - calW;
		int marginV = mPreviewParentHeight - calH;
		
		RelativeLayout.LayoutParams lpRender = new RelativeLayout.LayoutParams(calW, calH);
		lpRender.leftMargin = marginH >> 1;
		lpRender.topMargin = marginV >> 1;
		mPreviewDeviceGL.setLayoutParams(lpRender);
	}
	
	/**
	 * Updates the flag, the GL view's visibility and native code together. The flag also decides
	 * whether a render view created later starts out hidden.
	 */
	public void showPreview() {
		printLog("showPreview");
		mHidePreview = false;
		if (mPreviewDeviceGL != null) mPreviewDeviceGL.setVisibility(VISIBLE);
		
		nativeHidePreview(mRtpKey, mChannelIndex, false);
	}

	public boolean isHidePreview(){
		return mHidePreview;
	}
	
	public void hidePreview() {
		printLog("hidePreview");
		mHidePreview = true;
		if (mPreviewDeviceGL != null) mPreviewDeviceGL.setVisibility(INVISIBLE);
		
		nativeHidePreview(mRtpKey, mChannelIndex, true);
	}
	
	private void printLog(String log) {
		RtpDbgMsg.printDbgMsg(65536, "CameraDeviceGL. " + log);
	}
	
	/**
	 * Returns false, and nothing is copied, when encoding is paused, the camera size is unset or
	 * the frame length is wrong. Otherwise it copies the frame into the shared buffer and returns
	 * native code's answer on whether to draw.
	 */
	private boolean procPreview(byte[] data) {
		boolean ret = true;
		
		if (mPauseEnc == true) {
			return false;
		}
		
		if (mCameraWidth <= 0 || mCameraHeight <= 0) {
			ret = false;
			printLog("procPreview. invalid capture size detected. [" + mCameraWidth + "x" + mCameraHeight + "]");
			return ret;
		}
		
		int dataSize = (mCameraWidth * mCameraHeight * 3) / 2;
		if (dataSize != data.length) {
			ret = false;
			printLog("procPreview. invalid capture data size detected. [" + dataSize + ":" + data.length + "]");
			return ret;
		}
		
		if (mCameraBuffer == null || mCameraBuffer.capacity() < dataSize) {
			// The 16 extra bytes are kept as slack in the buffer, and native code is told about
			// every new buffer it is given.
			mCameraBuffer = RtpManager.allocateByteBuffer(mCameraBuffer, dataSize + 16);
			nativeSetCameraBuffer(mRtpKey, mChannelIndex, mCameraBuffer, mCameraBuffer.capacity());
		}
		
		((Buffer) mCameraBuffer).rewind();
		int dataLen = data.length;
		if (mSupportYV12) {
			// YV12 stores Y, V, U; copy it as Y, U, V.
			int ySize = mCameraWidth * mCameraHeight;
			// Example at 640x480: the Y plane is 307200 bytes and each chroma plane 76800 bytes,
			// so U is read from offset 384000 and V from 307200.
			int yvSize = ySize / 4;
			
			mCameraBuffer.put(data, 0, ySize);
			mCameraBuffer.put(data, ySize + yvSize, yvSize); // U (Cb)
			mCameraBuffer.put(data, ySize, yvSize); // V (Cr)
		}
		else {
			mCameraBuffer.put(data);
		}
		
		// The last argument is true only for channel 1 while the hardware codec is in use.
		boolean doOpenGL = nativeSetCameraData(mRtpKey, mChannelIndex, dataLen, mCameraWidth, mCameraHeight, mReserveIFrame, mSupportYV12, (mChannelIndex == 1 && mUseHWCodec));
		
		return doOpenGL;
	}
	
	/**
	 * Any previous sender is stopped first. Each loop takes one frame while holding this object's
	 * lock, which stopSendThread also takes, then sleeps 1 ms. An empty queue makes the loop poll,
	 * and an unexpected exception pauses it for 500 ms.
	 */
	private void startSendThread() {
		stopSendThread();
		
		printLog("startSendThread. " + mChannelIndex);

		mSendVideoQueue = new ArrayBlockingQueue<byte[]>(ARRAY_BLOCK_QUEUE_COUNT);
		mSendVideoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
					try {
						synchronized (CameraDeviceGL.this) {
							if (mSendVideoQueue.size() > 0) {
								byte[] data = mSendVideoQueue.take();
								
								if (mPauseEnc == false && procPreview(data) == true) {
									if (mEncoder != null) {
										if (mReserveIFrame == true) {
											mEncoder.reserveIFrame();
										}
										
										// Channel 0 reads back the size native code processed, so
										// a processed size of 320x240 gives 115200 bytes. Other
										// channels read back the full camera frame.
										if (mChannelIndex == 0) {
											int procWidth = nativeGetCameraProcWidth(mRtpKey, mChannelIndex);
											int procHeight = nativeGetCameraProcHeight(mRtpKey, mChannelIndex);
											
											int procDataSize = (procWidth * procHeight * 3);
											data = new byte[procDataSize / 2];
											((Buffer) mCameraBuffer).rewind();
											mCameraBuffer.get(data, 0, procDataSize / 2);
											mEncoder.pushVideoFrame(data, data.length, procWidth, procHeight, true);
										}
										else {
											data = new byte[(mCameraWidth * mCameraHeight * 3) / 2];
											((Buffer) mCameraBuffer).rewind();
											mCameraBuffer.get(data, 0, (mCameraWidth * mCameraHeight * 3) / 2);
											mEncoder.pushVideoFrame(data, data.length, mCameraWidth, mCameraHeight, true);
										}
										
										// A dead encoder is dropped and native encoding is
										// switched back on, so later frames carry on without the
										// hardware path.
										if (mEncoder.isAliveEncoder() == false) {
											mEncoder.stop();
											mEncoder = null;
											mUseHWCodec = false;
											printLog("Change Native Encoder.");
											nativeSetUseNativeVideoEncoder(mRtpKey, mChannelIndex, true);
										}
										
										mReserveIFrame = false;
									}
								}
							}
						}
					}
					catch (InterruptedException e) {
						if (mSendVideoQueue != null) {
							Thread.currentThread().isInterrupted();
						}
						break;
					}
					catch (Exception e) {
						if (mSendVideoQueue != null && Thread.currentThread().isInterrupted() == false) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e1) {
							}
						}
						else break;
					}
					finally {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		});
		
		mSendVideoThread.setPriority(Thread.MAX_PRIORITY);
		mSendVideoThread.setName("VideoCamera");
		mSendVideoThread.start();
	}
	
	/**
	 * This interrupts the sender and drops its queue. It takes the lock that the sender holds for
	 * each frame, so a frame in progress finishes first. On the first call both fields are null
	 * and the resulting exceptions are caught.
	 */
	private void stopSendThread() {
		printLog("stopSendThread");
		synchronized (this) {
			try {
				synchronized (mSendVideoThread) {
					mSendVideoThread.interrupt();
				}
			} catch (Exception e) {
			}
			
			try {
				mSendVideoQueue.clear();
			}
			catch (Exception e) {}
			mSendVideoQueue = null;
			mSendVideoThread = null;
		}
	}
	
	/**
	 * Returns false when there is no render view yet. When the parent's recorded size has changed,
	 * a refit is posted to the handler before the redraw is requested.
	 */
	public boolean updatePreview() {
		if (mPreviewDeviceGL == null) {
			return false;
		}
		
		if (mKeepPreviewSizeRatio == false && mPreviewParent != null && 
			mPreviewParentWidth > 0 && mPreviewParentHeight > 0) {
			ViewGroup.LayoutParams lp = mPreviewParent.getLayoutParams();
			if (lp.width != mPreviewParentWidth || lp.height != mPreviewParentHeight) {
				printLog("VideoControl. preview parent size changing detected.");
				mHandler.sendEmptyMessage(HANDLER_FIT_PREVIEW_DEVICE);
			}
		}
		
		mPreviewDeviceGL.updateRequest();
		
		return true;
	}
	
	/**
	 * The size arguments are ignored; this only requests a redraw of the GL view.
	 */
	public void jniDrawOpenGLPreview(int procWidth, int procHeight) {
		updatePreview();
	}
	
	/**
	 * A null parameter is replaced with default settings. Without a capture size the GL preview is
	 * hidden and mPreviewUse is set. The camera itself opens later on the handler thread, with the
	 * first-frame timer armed.
	 */
	public void startCamera(RtpStartPreviewParam previewParam) {
		mPreviewParam = previewParam;
		
		if (mPreviewParam == null) {
			mPreviewParam = new RtpStartPreviewParam();
		}
		
		if (mPreviewParam.mCaptureWidth <= 0 || mPreviewParam.mCaptureHeight <= 0) {
			hidePreview();
			mPreviewUse = true;
		}
		
		Message msg = new Message();
		msg.what = HANDLER_START_CAMERA;
		msg.arg1 = 1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Has an effect only with the hardware codec; native encoding gets its key frame flag only
	 * through a camera start.
	 */
	public void reserveIFrame() {
		printLog("reserveIFrame");
		if (mUseHWCodec == true) {
			mReserveIFrame = true;
		}
	}
	
	public void setKeepPreviewSizeRatio(boolean keepRatio) {
		mKeepPreviewSizeRatio = keepRatio;
	}
	
	/**
	 * Releases the camera on the calling thread but leaves the sender running; the next
	 * _startCamera replaces the sender through startSendThread.
	 */
	public void restartCamera() {
		printLog("restartCamera. mCamera:" + mCamera);
		
		if (mCamera != null) {
			try  {
				stopFaceDetect();
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				mCamera = null;
			}
		}
		
		Message msg = new Message();
		msg.what = HANDLER_RESTART_CAMERA;
		mHandler.sendMessage(msg);
	}
	
	public void changePreviewParent(RelativeLayout parent) {
		printLog("changePreviewParent.");
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
		msg.obj = parent;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Has an effect only with the hardware codec.
	 */
	public void setPauseEnc(boolean pause) {
		printLog("setPauseEnc. pause:" + pause);
		if (mUseHWCodec == true) {
			mPauseEnc = pause;
		}
	}
	
	/**
	 * Stops or resumes the camera preview directly on the calling thread; with no open camera,
	 * only the flag changes.
	 */
	public void setPausePreview(boolean pause) {
		printLog("setPausePreview. pause:" + pause);
		mPausePreview = pause; 
		if (mCamera != null) {
			if (pause == true) {
				mCamera.stopPreview();
			}
			else {
				mCamera.startPreview();
			}
		}
	}
	
	/**
	 * Takes effect when the next frame arrives, since the encoder is created lazily in the preview
	 * callback.
	 */
	public void startEncoder(boolean useHW) {
		mUseHWCodec = useHW;
	}
	
	/**
	 * Every native call takes the hook and channel given to the constructor, which identify the
	 * native instance.
	 */
	native void nativeSetPreviewBuffer(int hook, int ch, ByteBuffer pixel, int size);
	native void nativeSetPreviewRotateDegree(int hook, int ch, int degree);
	native void nativeSetRGB565Buffer(int hook, int ch, ByteBuffer pixel, int size);
	native boolean nativeGetRGB565(int hook, int ch, int w, int h, boolean flag);
	native boolean nativeSetCameraData(int hook, int ch, int size, int w, int h, boolean reserveI, boolean yv12, boolean isHWCodec);
	native void nativeSetCameraBuffer(int hook, int ch, ByteBuffer pixel, int size);
	native void nativeSetCameraCaptureSize(int hook, int ch, int w, int h);
	native void nativeSetFrontCamUse(int hook, int ch, boolean useFront);
	native void nativeSetFaceRect(int hook, int ch, int left, int top, int right, int bottom, int width, int height);
	native void nativeSetPreviewMirror(int hook, int ch, boolean mirror);
	native void nativeChangeEncInfo(int hook, int ch, int width, int height, int bitrate, int fps);
	native int nativeGetCameraProcWidth(int hook, int ch);
	native int nativeGetCameraProcHeight(int hook, int ch);
	native void nativeHidePreview(int hook, int ch, boolean hide);
	native void nativeSetUseNativeVideoEncoder(int hook, int ch, boolean use);
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Acts only on the first creation after a destroy, and reposts a start parked by _startCamera
	 * or by a restart.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			printLog("surfaceCreated. mSurfaceHolderCreated:" + mSurfaceHolderCreated + 
					 ", mReserveStartPreview:" + mReserveStartPreview);
			
			if (mSurfaceHolderCreated == false) {
				mSurfaceHolderCreated = true;
				
				if (mReserveStartPreview == true) {
					mReserveStartPreview = false;
					
					Message msg = new Message();
					msg.what = HANDLER_START_CAMERA;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		printLog("surfaceDestroyed");
		// Clearing the flag makes any later start wait for the next surfaceCreated.
		mSurfaceHolderCreated = false;
	}
	
	
	/**
	 * Stops the thread and camera first, then frees the shared buffers and finally stops the
	 * encoder, so nothing is still writing into a buffer when it is freed.
	 */
	public void stopCamera() {
		printLog("stopCamera");
		_stopCamera();
		
		if (mRenderBuffer != null) {
			// the handler's detach comes later, so native code lets go of the buffer here first
			nativeSetPreviewBuffer(mRtpKey, mChannelIndex, null, 0);
			RtpManager.destroyBuffer(mRenderBuffer);
			mRenderBuffer = null;
		}
		
		if (mCameraBuffer != null) {
			RtpManager.destroyBuffer(mCameraBuffer);
			mCameraBuffer = null;
		}
		
		if (mRGB565Buffer != null) {
			RtpManager.destroyBuffer(mRGB565Buffer);
			mRGB565Buffer = null;
		}
		
		if (mEncoder != null) {
			mEncoder.stop();
			mEncoder = null;
		}
		
		printLog("stopCamera End");
	}
	
	/**
	 * Needs an open camera and a face capacity above zero, which is read only for channel 0.
	 * Returns true only when detection starts on this call, so a second call returns false.
	 */
	public boolean startFaceDetect() {
		boolean ret = false;
		
		try {
			if (mMaxFaceDetect > 0 && mIsStartFaceDetect == false) {
				mCamera.setFaceDetectionListener(mFaceDetectionListener);
				mCamera.startFaceDetection();
				
				mIsStartFaceDetect = true;
				printLog("startFaceDetect");
				ret = true;
			}
		}
		catch (Exception e) {
			printLog("startFaceDetect exception.");
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void stopFaceDetect() {
		try {
			if (mMaxFaceDetect > 0 && mIsStartFaceDetect == true) {
				mCamera.setFaceDetectionListener(null);
				mCamera.stopFaceDetection();
				
				mIsStartFaceDetect = false;
				printLog("stopFaceDetect");
			}
		}
		catch (Exception e) {
			printLog("stopFaceDetect exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs an open camera; torch mode keeps the light on while it is set.
	 */
	public void setFlash(boolean on){
		Camera.Parameters param=mCamera.getParameters();
		param.setFlashMode(on?Camera.Parameters.FLASH_MODE_TORCH:Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(param);
	}
	
	/**
	 * Restarts the camera only when the choice actually changes; _startCamera still falls back to
	 * the other camera if this one cannot be opened.
	 */
	public void setFrontCamUse(boolean use) {
		if (mPreviewParam == null) return;
		
		if (mPreviewParam.mFrontCameraUse != use) {
			mPreviewParam.mFrontCameraUse = use;
			restartCamera();
		}
	}
	
	/**
	 * Only stored. It is read when the next encoder is created without its own frame rate.
	 */
	public void changeCaptureFramerate(int fps) {
		mPreviewParam.mFrameRate = fps;
	}
	
	/**
	 * Codes passed by _startCamera: -1 success, 1 no camera could be opened, 2 no frame within
	 * five seconds, 3 startPreview threw.
	 */
	public interface CameraErrorCallback {
		void onCameraError(int error);
	}
	
	/**
	 * Returning true means the implementer placed the render view itself, so the default layout,
	 * attach and hide steps are skipped.
	 */
	public interface PreviewRenderCallback {
		boolean onCreatePreviewRender(RenderDeviceGL render);
	}
	
	public void setPreviewRenderCallback(PreviewRenderCallback callback) {
		mPreviewRenderCallback = callback;
	}
	
	/**
	 * Needs mPreviewParam to be set. Native code receives the flag as given for the front camera
	 * and inverted for the back camera.
	 */
	public void setPreviewMirror(boolean mirror) {
		if (mPreviewParam.mFrontCameraUse) {
			nativeSetPreviewMirror(mRtpKey, mChannelIndex, mirror);
		}
		else {
			nativeSetPreviewMirror(mRtpKey, mChannelIndex, !mirror);
		}
	}
	
	/**
	 * Applies the display orientation right away. The new width/height order takes effect only for
	 * the next render view and encoder.
	 */
	public void setCameraRotate(int degree){
		printLog("setCameraRotate. camera:" + mCamera + ", degree:" + degree);
		mCameraPreviewRoteateDegree = degree;
		if(mCamera != null){
			mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
		}
	}

	public void setCameraPreviewRotate(int degree){
		// An unchanged degree returns early without touching the camera.
		if (mCameraPreviewRoteateDegree == degree) return;
		printLog("setCameraPreviewRotate. camera:" + mCamera + ", degree:" + degree);
		mCameraPreviewRoteateDegree = degree;
		if(mCamera != null){
			mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
		}
	}
	
	public int getChannelIndex(){
		return mChannelIndex;
	}
	
	public boolean getPauseEnc(){
		return mPauseEnc;
	}
	
	public void removePreviewFromView() {
		printLog("VideoControl. removePreviewFromView");
		mHandler.sendEmptyMessage(HANDLER_REMOVE_PREVIEW_FROM_VIEW);
	}
	
	public void addPreviewFromView() {
		printLog("VideoControl. addPreviewFromView");
		mHandler.sendEmptyMessage(HANDLER_ADD_PREVIEW_FROM_VIEW);
	}
	
	/**
	 * Updates the stored encoder settings so that an encoder created later uses them, then informs
	 * native code and any running encoder.
	 */
	public void changePreviewEncInfo(int width, int height, int fps, int bitrate, int interval) {
		mPreviewParam.mPreviewEncoderParam.mEncWidth = width;
		mPreviewParam.mPreviewEncoderParam.mEncHeight = height;
		mPreviewParam.mPreviewEncoderParam.mEncFramerate = fps;
		mPreviewParam.mPreviewEncoderParam.mEncBitrate = bitrate;
		
		nativeChangeEncInfo(mRtpKey, mChannelIndex, width, height, bitrate, fps);
		
		if (mEncoder != null) {
			if (mUseNativeScale == true) {
				mEncoder.changeEncInfo(width, height, fps, bitrate, interval);
			}
			else {
				mEncoder.changeEncInfo(width, height, fps, bitrate, interval);
			}
		}
	}
	
	/**
	 * Goes only to native code; it leaves mCameraPreviewRoteateDegree and the display orientation
	 * unchanged.
	 */
	public void setPreviewRotateDegree(int degree) {
		nativeSetPreviewRotateDegree(mRtpKey, mChannelIndex, degree);
	}
	
	public RenderDeviceGL getPreviewRender() {
		return mPreviewDeviceGL;
	}
}
