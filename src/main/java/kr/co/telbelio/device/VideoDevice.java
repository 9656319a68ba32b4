/*
 * Connects a render buffer, allocated from RtpManager and registered with native code (directly or
 * with a mixer), to an OpenGL view placed inside a RelativeLayout. View changes (create, delete,
 * parent change, hide/show, remove/add, refit) are posted to a Handler and run one at a time in
 * send order on that Handler's thread. Decoder-side calls (putMediaRenderSize, onDrawRender)
 * compare the incoming frame size with the stored render size and either rebuild the view or
 * request a redraw through updateRenderer. The flags mRenderCreateProgress, mRemovedGL and mHideGL
 * are shared by these paths and decide whether creation or drawing goes ahead. Listeners hear of
 * view removal, on-screen rectangle changes and video size changes.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class VideoDevice {
	/**
	 * Frame size limit; createRenderDevice checks against the same numbers written as literals, so
	 * editing these constants alone leaves that check unchanged.
	 */
	public static final int MAX_RENDER_WIDTH = 3840;
	public static final int MAX_RENDER_HEIGHT = 2160;
	
	private RtpManager mRtpManager;

	private int mRtpKey;
	
	public int mChannelIndex = 0;
	/**
	 * -1 means a plain renderer; any value >= 0 registers the buffer with a mixer and makes
	 * removeMixerRenderer act.
	 */
	public int mMixerID = -1;
	private int mRotateDegree;

	/**
	 * Shared with native code and with each RenderDeviceGL built here; destroyBuffer sets it to
	 * null, after which updateRenderer returns false.
	 */
	private ByteBuffer mRenderBuffer;
	
	/**
	 * Volatile because decoder-side calls read these while Handler messages replace or clear them.
	 */
	private volatile RenderDeviceGL mRenderDevice;

	private volatile RelativeLayout mParent;
	private Context mContext; 

	/**
	 * mRemovedGL is set by REMOVE_VIDEO and cleared by ADD_VIDEO; mHideGL follows HIDE/SHOW. While
	 * either is true, creation requests are dropped.
	 */
	private boolean mRemovedGL = false;
	private boolean mHideGL = false;
	
	private boolean mKeepDecSizeRatio = true;
	/**
	 * Set by startDec; until then updateRenderer draws nothing.
	 */
	private boolean mStartedDec = false;  
	
	/**
	 * Frame size the current view was built with, 0 before the first creation; used to detect size
	 * changes and as the aspect ratio in fitRenderDevice.
	 */
	private int mOpenGLRenderWidth = 0;
	private int mOpenGLRenderHeight = 0;
	
	/**
	 * True fills the parent; false letterboxes the view through fitRenderDevice.
	 */
	private boolean mRendererFullScreen = false;
	
	private boolean mDisableZOrder = false;
	/**
	 * When true, the next successful updateRenderer fires onStartRecvVideo once; REMOVE_VIDEO sets
	 * it back so the notice repeats after re-adding.
	 */
	private boolean mStartVideoRecv = true; 
	
	private IVideoListener mIVideoListener;
	private IRenderDeviceListener mIRenderDeviceListener;
	private ISizeChangedListener mISizeChangedListener;
	
	/**
	 * Parent size recorded by the last fitRenderDevice; 0 means never fitted, which disables the
	 * parent-resize check.
	 */
	private int mRenderParentWidth = 0;
	private int mRenderParentHeight = 0;
	
	/**
	 * Last rectangle given to the view; reported through onSizeChanged and reused by HIDE/SHOW.
	 */
	private int mRenderViewLeft;
	private int mRenderViewTop;
	private int mRenderViewWidth;
	private int mRenderViewHeight;
	
	/**
	 * True while a creation is queued or running; putMediaRenderSize ignores sizes and
	 * onDrawRender skips redraws meanwhile.
	 */
	private boolean mRenderCreateProgress = false;
	
	public interface IVideoListener {
		public void onStartRecvVideo(int channelIndex, int width, int height);
	}
	
	public interface IRenderDeviceListener {
		public void onRemoved(int channelIndex);
		public void onSizeChanged(int channelIndex, Rect rect);
	}
	
	public interface ISizeChangedListener {
		public void onVideoSizeChanged(int channelIndex, int width, int height);
	}
	
	final private int HANDLER_CREATE_RENDER_DEVICE = 1000;
	final private int HANDLER_DELETE_RENDER_DEVICE = 1001;
	final private int HANDLER_REMOVE_BACKGROUND = 1002;
	final private int HANDLER_CHANGE_PARENT = 1003;
	final private int HANDLER_HIDE_VIDEO = 1004;
	final private int HANDLER_SHOW_VIDEO = 1005;
	final private int HANDLER_REMOVE_VIDEO = 1006;
	final private int HANDLER_ADD_VIDEO = 1007;
	final private int HANDLER_FIT_RENDER_DEVICE = 1009;

	/**
	 * Created by the field initializer, so it uses the looper of the thread that builds this
	 * object; view work must run on that thread.
	 */
	private Handler mHandler = new Handler(){ 
		@Override
        public void handleMessage(Message msg) {
			switch(msg.what) {
			// Dropped while the video is removed or hidden, so the stored size is not updated
			// either.
			case HANDLER_CREATE_RENDER_DEVICE:
				if(mRemovedGL == false && mHideGL == false)
					createRenderDevice(msg.arg1, msg.arg2);
				break;
            case HANDLER_DELETE_RENDER_DEVICE:
            	synchronized(this) {
            		if(mRenderDevice != null) {
	            		mParent.removeView(mRenderDevice);
	            		mRenderDevice = null;
	            		if(mIRenderDeviceListener != null)
	            			mIRenderDeviceListener.onRemoved(mChannelIndex);
            		}
            	}
            	break;
            // msg.obj must be an ImageView that is a child of the current parent.
            case HANDLER_REMOVE_BACKGROUND:
        		if(mParent != null)
        		{
        			ImageView imageView = (ImageView) msg.obj;
        			mParent.removeView(imageView);
        		}
                break;
            case HANDLER_CHANGE_PARENT:
				printLog("VideoControl. HANDLER_CHANGE_PARENT. obj:" + msg.obj);
				// Blocks putMediaRenderSize during the move. If the new parent is null, the flag is
				// cleared at once.
				mRenderCreateProgress = true;
				
            	if(mParent != null && mRenderDevice != null) {
            		mParent.removeView(mRenderDevice);
            		mRenderDevice = null;
            		if(mIRenderDeviceListener != null)
            			mIRenderDeviceListener.onRemoved(mChannelIndex);
            	}
				// A null parent leaves the device detached until another parent change arrives.
				mParent = (RelativeLayout) msg.obj;
        		if(mParent != null)
        			createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
        		else
        			mRenderCreateProgress = false;
            	break;
            // Width 0 collapses the view but keeps its height; the reported rect is 1 px wide.
            // Example: left 100, top 50, height 720 gives Rect(100, 50, 101, 770). mHideGL is set
            // even when no view exists.
            case HANDLER_HIDE_VIDEO:
				printLog("VideoControl. HANDLER_HIDE_VIDEO");
				
        		if(mRenderDevice != null && mParent != null) {
        			mRenderDevice.setLayoutParams(new RelativeLayout.LayoutParams(0, mRenderViewHeight));
        			
    				if(mIRenderDeviceListener != null) {
    					mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + 1, mRenderViewTop + mRenderViewHeight));
    				}
        		}
				
				mHideGL = true;
				break;
            // Restores the last stored rectangle as margins plus size; in full-screen mode that
            // rectangle is 0,0 and the parent size.
            case HANDLER_SHOW_VIDEO:
        		if(mRenderDevice != null && mParent != null) {
					printLog("VideoControl. HANDLER_SHOW_VIDEO " + mRenderViewLeft + " " + mRenderViewTop + " " + mRenderViewWidth + " " + mRenderViewHeight);
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
					lp.leftMargin = mRenderViewLeft;
					lp.topMargin = mRenderViewTop;
					
        			mRenderDevice.setLayoutParams(lp);
        			
    				if(mIRenderDeviceListener != null) {
    					mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop + mRenderViewHeight));
    				}
        		}
        		else {
					printLog("VideoControl. HANDLER_SHOW_VIDEO. but not prepared.");
        		}
				
				mHideGL = false;
            	break;
            case HANDLER_REMOVE_VIDEO:
				printLog("VideoControl. HANDLER_REMOVE_VIDEO");
				
				// Acts only on the first request; later ones are ignored until ADD_VIDEO.
				if(mRemovedGL == false) {
	            	if(mRenderDevice != null && mParent != null) {
	            		mParent.removeView(mRenderDevice);
	            		mRenderDevice = null;
	            		mStartVideoRecv = true;
	            		if(mIRenderDeviceListener != null)
	            			mIRenderDeviceListener.onRemoved(mChannelIndex);
	            	}
	            	mRemovedGL = true;
				}
        		break;
            case HANDLER_ADD_VIDEO:
				printLog("VideoControl. HANDLER_ADD_VIDEO");
				// Rebuilds at the last known frame size; the removed flag is cleared even when
				// there is no parent.
				if(mRemovedGL == true) {
		    		if(mParent != null) {
		    			createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
		    			mRemovedGL = false;
		    		}
					mRemovedGL = false;
				}
            	break;
            case HANDLER_FIT_RENDER_DEVICE:
            	// Refits only after an earlier fit has recorded a parent size, and only if the
            	// parent's size has changed since.
            	if(mParent != null && (mRenderParentWidth > 0 && mRenderParentHeight > 0)) {
		            if(mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight) {
		    			fitRenderDevice();
		    			
	    				if(mIRenderDeviceListener != null) {
	    					mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop + mRenderViewHeight));
	    				}
		            }
            	}
            	break;
			}
		}
	};
	
	public VideoDevice(RtpManager rtpManager, int channelIndex, int rtpKey, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen) {
		// Delegates with mixerID -1, i.e. a plain renderer.
		this(rtpManager, channelIndex, rtpKey, context, parent, rotateDegree, rendererFullScreen, -1);
	}
	
	public VideoDevice(RtpManager rtpManager, int channelIndex, int rtpKey, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen, int mixerID) {
		mChannelIndex = channelIndex;
		printLog("VideoDevice. channel:" + channelIndex + ", mixerID:" + mixerID + ", rendererFullScreen:" + rendererFullScreen);
		printLog("this:" + this);
		
		mRtpManager = rtpManager;
		
		mIRenderDeviceListener = null;
		
		mRtpKey = rtpKey;
		
		mContext = context;
		mParent = parent;
		mRotateDegree = rotateDegree;
		mRendererFullScreen = rendererFullScreen;
		
		// The buffer is registered with native code at once, before any view exists.
		mRenderBuffer = mRtpManager.allocateRenderBuffer();
		
		mMixerID = mixerID;
		if(mMixerID >= 0)
			nativeAddMixerRenderer(mRtpKey, mChannelIndex, mMixerID, mRenderBuffer, mRenderBuffer.capacity());
		else
			nativeSetRenderBuffer(mRtpKey, mChannelIndex, mRenderBuffer, mRenderBuffer.capacity());
	}
	
	private void printLog(String msg) {
		Log.d("telbelio", "VideoDevice. [" + mChannelIndex + "] " + msg);
		RtpDbgMsg.printDbgMsg(65536, "VideoDevice. [" + mChannelIndex + "] " + msg);
	}
	
	/**
	 * Reads a planar frame (Y plane, then a quarter-size U plane, then V) from the buffer start
	 * and writes Y followed by interleaved V,U pairs. Output must hold width*height*3/2 bytes.
	 * Example 4x2: frameSize 8, qFrameSize 2; output is Y0..Y7, V0, U0, V1, U1.
	 */
	private void readFromYUV420toNV21(ByteBuffer buffer, int width, int height, byte[] output) {
        ((Buffer) buffer).rewind();
        
        final int frameSize = width * height;
        buffer.get(output, 0, frameSize);
        
        final int qFrameSize = frameSize >> 2;
        byte[] buffU = new byte[qFrameSize];
        byte[] buffV = new byte[qFrameSize];
        
        buffer.get(buffU, 0, qFrameSize);
        buffer.get(buffV, 0, qFrameSize);

        int k = frameSize;
        // cr/cb interlacing
        for(int i = 0; i < qFrameSize; i++)
        {
        	output[k++] = buffV[i];
        	output[k++] = buffU[i];
        }	
	}
	
	
	public void setVideoListener(IVideoListener iVideoListener) {
		mIVideoListener = iVideoListener;
	}
	
	/**
	 * Copies width*height*3/2 bytes into mRenderBuffer's backing array starting at offset 1 and
	 * leaves byte 0 as it was. The buffer must be array-backed and hold at least 1 +
	 * width*height*3/2 bytes. Example 640x480: bytes 1 to 460800.
	 */
	public void setBuffer(byte[] buffer, int width, int height) {
		byte forceNV21BuffSync[] = new byte[]{1};
		System.arraycopy(buffer, 0, forceNV21BuffSync, 0, 1);
		System.arraycopy(buffer, 0, mRenderBuffer.array(), 1, width * height * 3 / 2);
		
		updateRenderer();
	}
	
	/**
	 * Reads the volatile view and parent once into locals so a concurrent removal cannot null them
	 * midway. Returns false before startDec, without a view or parent, or after destroyBuffer.
	 */
	public boolean updateRenderer() {
		RenderDeviceGL renderDevice = mRenderDevice;
		RelativeLayout parent = mParent;
		if(renderDevice == null || parent == null || mStartedDec == false)
			return false;
		else if(mRenderBuffer == null)
			return false;

		if(mStartVideoRecv == true) {
			mStartVideoRecv = false;
			
			if(mIVideoListener != null)
				mIVideoListener.onStartRecvVideo(mChannelIndex, mOpenGLRenderWidth, mOpenGLRenderHeight);
		}
		
		parent.getLayoutParams();
		// A resized parent is not refitted here; the refit is posted so the layout change runs on
		// the Handler's thread.
		if(mRendererFullScreen == false && parent != null && (mRenderParentWidth > 0 && mRenderParentHeight > 0)) {
			if(parent.getWidth() != mRenderParentWidth || parent.getHeight() != mRenderParentHeight) {
				RtpDbgMsg.printDbgMsg(8192, "VideoControl. render parent size changing detected.");
				mHandler.sendEmptyMessage(HANDLER_FIT_RENDER_DEVICE);
			}
		}

		renderDevice.updateRequest();
		
		return true;
	}

	/**
	 * Must run on the Handler's thread. It rebuilds only when there is no view or the size
	 * differs; otherwise it only clears mRenderCreateProgress.
	 */
	private void createRenderDevice(int width, int height) {
		printLog("VideoControl. createRenderDevice. width:" + width + ", height:" + height + ", mRenderDevice:" + (mRenderDevice==null?"null":"not null"));
		printLog("this:" + this);

		// Rejects any frame larger than 3840x2160 in pixels. Both sides scale by the same 3/2, and
		// the limit side is 12441600. This early return also clears mRenderCreateProgress.
		if(width * height * 3 >> 1 > 	3840 * 2160 * 3 >> 1) {
			printLog("VideoControl. createRendererDevice. too big render size input.");
			mRenderCreateProgress = false;
			return;
		}
		
		if(mParent != null) {
			synchronized(this) {
				if(mRenderDevice == null || width != mOpenGLRenderWidth || height != mOpenGLRenderHeight) {
					if(mRenderDevice != null) {
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						
						if(mIRenderDeviceListener != null)
							mIRenderDeviceListener.onRemoved(mChannelIndex);
					}
					// The size listener fires only when a positive dimension changes: 0x0 to
					// 1280x720 fires, 1280x720 to 0x0 does not.
					if((width > 0 && width != mOpenGLRenderWidth) || (height > 0 && height != mOpenGLRenderHeight)) {
						if(mISizeChangedListener != null) 
							mISizeChangedListener.onVideoSizeChanged(mChannelIndex, width, height);
					}

					mOpenGLRenderWidth = width;
					mOpenGLRenderHeight = height;
					
					mParent.getLayoutParams();
   
					mRenderDevice = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);  
					
					// Starts from the full parent rectangle, which fitRenderDevice then replaces
					// in letterbox mode.
					mRenderViewLeft = 0;
					mRenderViewTop = 0;
					mRenderViewWidth = mParent.getWidth();
					mRenderViewHeight = mParent.getHeight();
					if(mRendererFullScreen == true)
						mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams(mRenderViewWidth, mRenderViewHeight));
					else {
						fitRenderDevice();
					}

					// Channel 0 is placed as a media overlay unless setDisableZOrder(true) was
					// called; other channels are not.
					if(mDisableZOrder == true) 
						mRenderDevice.setZOrderMediaOverlay(false);
					else if(mChannelIndex == 0)
						mRenderDevice.setZOrderMediaOverlay(true);
					else
						mRenderDevice.setZOrderMediaOverlay(false);
					
					mParent.addView(mRenderDevice);
					
					// The listener is told after addView, so it sees a view that is already
					// attached.
					if(mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop + mRenderViewHeight));
					}
				}
			}
		}
		// Ends the pending state set by putMediaRenderSize or a parent change, with or without a
		// parent.
		mRenderCreateProgress = false;
	}

	/**
	 * Returns the buffer to RtpManager; afterwards updateRenderer returns false.
	 */
	public void destroyBuffer() {
		mRtpManager.freeRenderBuffer(mRenderBuffer);
		mRenderBuffer = null;
	}
	
	public void setDisableZOrder(boolean disableZOrder) {
		mDisableZOrder = disableZOrder;
	}
	
	public int getRenderWidth() {
		if(mParent != null)
			return mParent.getWidth();
		return 0;
	}
	
	public int getRenderHeight() {
		if(mParent != null)
			return mParent.getHeight();
		return 0;
	}
	

	/**
	 * Called with a decoded frame's size. On a mismatch it rebuilds directly on the main thread or
	 * posts a creation request; otherwise it redraws unless a creation is pending. The posted path
	 * does not set mRenderCreateProgress.
	 */
	public void onDrawRender(int width, int height) {
		if(width != mOpenGLRenderWidth || height != mOpenGLRenderHeight) {
			printLog("size mis-matched. width:" + width + ", height:" + height + ", mOpenGLRenderWidth:" + mOpenGLRenderWidth + ", mOpenGLRenderHeight:" + mOpenGLRenderHeight);
			
			if(Looper.myLooper() == Looper.getMainLooper()) {
				if(mRemovedGL == false && mHideGL == false)
					createRenderDevice(width, height);
			}
			else {
				Message msg = new Message();
				msg.what = HANDLER_CREATE_RENDER_DEVICE;
				msg.arg1 = width;
				msg.arg2 = height;
				mHandler.sendMessage(msg);
			}
		}
		else {
			if(mRenderCreateProgress == false) {
				updateRenderer();
			}
		}
	}
		
	/**
	 * While a creation is pending, further size reports return at once, so off-thread callers
	 * queue at most one creation; createRenderDevice clears the flag, including on its too-big
	 * early return.
	 */
	public void putMediaRenderSize(int width, int height) {
		if(mRenderCreateProgress == true) {
			return;
		}
		
		if(mRenderDevice == null || mOpenGLRenderWidth != width || mOpenGLRenderHeight != height) {
			if(Looper.myLooper() == Looper.getMainLooper()) {
				if(mRemovedGL == false && mHideGL == false)
					createRenderDevice(width, height);
			}
			else {
				mRenderCreateProgress = true;
				Message msg = new Message();
				msg.what = HANDLER_CREATE_RENDER_DEVICE;
				msg.arg1 = width;
				msg.arg2 = height;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	public void addVideo() {
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);
	}
	
	public void removeVideo() {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);
	}

	public void changeParent(RelativeLayout obj) {
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_PARENT;
		msg.obj = obj;
		
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Both messages are queued back to back, so removal runs before re-adding: the view is rebuilt
	 * at the last size and onStartRecvVideo fires again.
	 */
	public void restartVideo() {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);
	}

	/**
	 * Enables drawing; if there is no view, it queues creation at the stored size, which is 0x0
	 * before any frame size has been seen.
	 */
	public void startDec() {
		mStartedDec = true;
        if(mRenderDevice == null) {
			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}
	
	public void stopDec() {
		// Deletes only the view; mStartedDec stays set.
		mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);
	}
	

	/**
	 * Touch input is forwarded only while a view exists.
	 */
	public void resetTouch() {
    	if(mRenderDevice == null)
    		return;
    	
		mRenderDevice.resetTouch();
	}

	public void putOnTouchEvent(MotionEvent event) {
    	if(mRenderDevice == null)
    		return;
    	
		mRenderDevice.putOnTouchEvent(event);
	}
	

	/**
	 * Calls the view's own show/hide on the calling thread; unlike HIDE/SHOW messages, it does not
	 * change the layout.
	 */
	public void showVideo() {
		if(mRenderDevice != null)
			mRenderDevice.show();
	}

	public void hideVideo() {
		if(mRenderDevice != null)
			mRenderDevice.hide();
	}
	
	public void setKeepDecSizeRatio(boolean keepDecSizeRatio) { 
		// A true ratio flag means letterboxing, so full-screen mode is its inverse.
		boolean fullscreenMode = !keepDecSizeRatio;
		printLog("setKeepDecSizeRatio. fullScreen:" + fullscreenMode);
		if(mRendererFullScreen != fullscreenMode) {
			mRendererFullScreen = fullscreenMode;
	
			// Delete then create are queued in order, rebuilding the view in the new layout mode
			// at the stored size; the create is dropped if the video is hidden or removed.
			Message msg = new Message();
			msg.what = HANDLER_DELETE_RENDER_DEVICE;
			mHandler.sendMessage(msg);
			
			msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}
	
	public void setRenderDeviceListener(IRenderDeviceListener iRenderDeviceListener) {
		mIRenderDeviceListener = iRenderDeviceListener;
	}
	
	public void setSizeChangedListener(ISizeChangedListener iSizeChangedListener) {
		mISizeChangedListener = iSizeChangedListener;
	}
	
	/**
	 * Needs non-null mParent and mRenderDevice. It records the parent size for resize detection,
	 * then fits the frame inside the parent keeping aspect ratio and centres it. Example: parent
	 * 1920x1080, frame 720x1280, ratio 0.5625; 1920/0.5625=3413 > 1080, so width=607;
	 * height=int(607/0.5625)=1079; left=(1920-607)>>1=656, top=(1080-1079)>>1=0.
	 */
	private void fitRenderDevice() {
		mRenderParentWidth = mParent.getWidth();
		mRenderParentHeight = mParent.getHeight();
		if(mRendererFullScreen == true) {
	        // Full-screen mode reuses the stored view size, which createRenderDevice set to the
	        // parent size.
	        mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams(mRenderViewWidth, mRenderViewHeight));
		}
		else {
			float ratio = (float) mOpenGLRenderWidth / (float) mOpenGLRenderHeight;
			
			mRenderViewWidth = (int) ((float)mParent.getWidth() / ratio) > mParent.getHeight() ? (int)((float) mParent.getHeight() * ratio) : mParent.getWidth();
			mRenderViewHeight = (int) ((float)mRenderViewWidth / ratio) > mParent.getHeight() ? mParent.getHeight() : (int)((float)mRenderViewWidth / ratio);
			
			mRenderViewLeft = (mParent.getWidth() - mRenderViewWidth)>>1;
			mRenderViewTop = (mParent.getHeight() - mRenderViewHeight)>>1;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
			lp.leftMargin = mRenderViewLeft;
			lp.topMargin = mRenderViewTop;
			
			mRenderDevice.setLayoutParams(lp);
		}
	}
	
	public void removeMixerRenderer() {
		// Does nothing for a plain renderer.
		if(mMixerID >= 0)
			nativeRemoveMixerRenderer(mRtpKey, mChannelIndex, mMixerID);
	}
	
	/**
	 * The native side receives the buffer together with its capacity, so it knows how many bytes
	 * it may write.
	 */
	native void nativeSetRenderBuffer(int key, int channelIndex, ByteBuffer buffer, int bufferCapacity);
	native void nativeAddMixerRenderer(int key, int channelIndex, int mixerID, ByteBuffer buffer, int bufferCapacity);
	native void nativeRemoveMixerRenderer(int key, int channelIndex, int mixerID);

}
