/*
 * Wraps an Android MediaCodec H.264 hardware encoder that takes raw YUV frames and hands encoded
 * NAL data to native RTP code. pushVideoFrame throttles frames to the configured rate, copies each
 * accepted one into a FrameInfo and queues it. A worker thread takes queued frames and calls
 * encodeFrame. encodeFrame may scale or rotate a frame through native code, feeds it to the codec,
 * drains one output buffer and forwards it, putting the cached SPS/PPS in front of the first frame
 * and of each key frame. A single direct buffer, mShareByteBuffer, carries both the native
 * scaler's data and the outgoing H.264 data. setSrcSize must come before createMediaEncoder, and
 * changeEncInfo only acts once an encoder exists.
 */
package kr.co.telbelio.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class MediaCodecEncoder {
    /**
     * Prefixed to every line that printLog writes.
     */
    private static String TAG = "MediaCodecEncoder";
	private static final String MIME_TYPE = "video/avc";	// H.264 Advanced Video
	/**
	 * MediaFormat reads the I-frame interval in seconds; this value applies only to the preview
	 * codec on Lollipop and later, and every other case uses 5.
	 */
	private static final int IFRAME_INTERVAL = 30; 			// 30 Sec between I-frames
	private static final byte H264_PREFIX[] = {0x00, 0x00, 0x00, 0x01};
	private static final String CSD0 = "csd-0";
	private static final String CSD1 = "csd-1";
	private static final int COLOR_FormatYUV420Flexible = 0x7F420888;
	private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 2141391876;
	/**
	 * findH264HwEncoder only considers codecs whose component name starts with one of these
	 * prefixes.
	 */
	private static final String[] supportedHwCodecPrefixes =
    {
        "OMX.Nvidia.", "OMX.Exynos.", "OMX.Intel.", "OMX.qcom.",
        "OMX.rk.", "OMX.SEC.", "OMX.google."                
    };
	/**
	 * findH264HwEncoder walks this list in the outer loop, so the earliest entry the codec
	 * supports wins: a codec offering both planar and semi-planar input gets semi-planar.
	 */
	private static final int[] supportedColorList = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, COLOR_FormatYUV420Flexible, 2141391872};
	/**
	 * Result of findH264HwEncoder: the name to create the codec by and the input color format to
	 * configure it with.
	 */
	private static class EncoderProperties {
	    public final String codecName; // OpenMax component name for H.264 codec.
	    public final int colorFormat;  // Color format supported by codec.
				
	    EncoderProperties(String codecName, int colorFormat) {
	      this.codecName = codecName;
	      this.colorFormat = colorFormat;
	    }
	}
	
	/**
	 * One captured frame waiting for the worker thread; the data is cloned so the caller can reuse
	 * its array at once. Scaling uses mSrcWidth/mSrcHeight, not the size stored here.
	 */
	public class FrameInfo {
		public byte[] mData;
		public int mWidth;
		public int mHeight;
		public boolean mIsNV12;
		/**
		 * Count of valid bytes in mData; encodeFrame rewrites it to the scaled size after scaling.
		 */
		public int mLength;
		
		FrameInfo(byte[] data, int length, int width, int height, boolean isNV12) {
			mWidth = width;
			mHeight = height;
			mIsNV12 = isNV12;
			mLength = length;
			mData = data.clone();
		}
	}

    /**
     * Together with MAX_VIDEO_HEIGHT this sizes one YUV 4:2:0 frame: 1920*1088*3/2 = 3,133,440
     * bytes for mOutData and the shared buffer.
     */
    public static final int MAX_VIDEO_WIDTH = 1920;
    public static final int MAX_VIDEO_HEIGHT = 1088;
    /**
     * When mCodecID equals this value, the encoder uses the longer I-frame interval and the
     * five-second key-frame watchdog.
     */
    public static final int PREVIEW_CODEC_ID = 2147483392;
    /**
     * Receives each encoded output buffer before it is copied into the shared buffer.
     */
    private byte[] mOutData = new byte[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT * 3 / 2];

    private MediaCodec mEncoder = null;
	private MediaFormat mEncoderFormat;
	private int mSrcWidth;
	private int mSrcHeight;
	private int mDstWidth;
	private int mDstHeight;
	private int mFramerate;
	private int mBitrate;
	/**
	 * Set only by stop(). Once set, encodeFrame rejects frames and pushVideoFrame no longer runs
	 * its stall reset.
	 */
	private boolean mStopped = false;
	
	private Thread mEncoderThread;
	private BlockingQueue<FrameInfo> mVideoQueue;
	
	/**
	 * Whether SPS/PPS has gone out since the last key frame; each key frame clears it so the frame
	 * is sent with the parameter sets in front.
	 */
	private boolean mSentSPS_PPS = false;
	private int mRotateDegree = 0;
	/**
	 * Milliseconds per frame, 1000/framerate (15 fps gives 66). It serves as the input-buffer
	 * timeout and as the throttle interval.
	 */
	private int mFrameTime = 0;
	private long mLastEncodeTime = 0;
	/**
	 * Time of the first INFO_TRY_AGAIN_LATER in a stall, 0 when output is flowing; pushVideoFrame
	 * resets the encoder once it is 2000 ms old.
	 */
	private long mTryAgainTime = 0;
	/**
	 * Capacity of mVideoQueue; a push that finds it full triggers reset().
	 */
	private final int ARRAY_BLOCK_QUEUE_COUNT = 30;

	private int mRtpKey;
	private int mChannelIndex;
	private int mCodecID;
	
	/**
	 * Direct buffer registered with native code; it holds raw frames for the scaler and, later,
	 * the encoded bytes passed to nativeSendMediaCodecEncoderH264Data.
	 */
	private ByteBuffer mShareByteBuffer;
	
	native void nativeSetMediaCodecEncoderBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer buffer, int buffer_size);
	/**
	 * length bytes sit at the start of the shared buffer, and the first spslength of them are the
	 * SPS/PPS prefix (0 when there is none).
	 */
	native void nativeSendMediaCodecEncoderH264Data(int rtpKey, int channelIndex, int codecID, int length, int spslength);
	/**
	 * encodeFrame reads the result back from the start of the shared buffer as
	 * dstWidth*dstHeight*3/2 bytes.
	 */
	native boolean nativeMediaCodecEncoderScaleData(int rtpKey, int channelIndex, int codecID, int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean bIsNV12, int rotateDegree);
	
	/**
	 * Frees any previous buffer through RtpManager, allocates a new one and registers it with
	 * native code, so the native side always points at the current buffer.
	 */
	private void createEncoderShareBuffer(int buffer_size) {
		if(mShareByteBuffer != null) {
			RtpManager.destroyBuffer(mShareByteBuffer);
		}
		mShareByteBuffer = RtpManager.allocateByteBuffer(mShareByteBuffer, buffer_size);
		nativeSetMediaCodecEncoderBuffer(mRtpKey, mChannelIndex, mCodecID, mShareByteBuffer, mShareByteBuffer.capacity());
	}

	/**
	 * The shared buffer gets the size of mOutData so it can hold a max-size raw frame for scaling.
	 */
	public MediaCodecEncoder(int rtpKey, int channelIndex, int codecID) {
		printLog("MediaCodecEncoder. this:"+this+", channelIndex:"+channelIndex+", codecID:"+codecID);

		mRtpKey = rtpKey;
		mChannelIndex = channelIndex;
		mCodecID = codecID;
		createEncoderShareBuffer(mOutData.length);
	}

	/**
	 * Stops the worker first so no frame reaches the codec while it is torn down. Failures in
	 * flush/stop are only logged, so release still runs and mEncoder is cleared.
	 */
	private void deleteMediaEncoder () {
		printLog("deleteMediaEncoder. this:"+this);
		synchronized(this) {
			try {
				stopEncoderThread();

				if(mEncoder != null) {
					try {
						mEncoder.flush();
						mEncoder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mEncoder.release();
					mEncoder = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when no encoder exists, after stop(), or when no input buffer frees up within
	 * one frame time; otherwise returns true, even after a caught IllegalStateException. Each call
	 * queues at most one input and drains at most one output, so output can trail input.
	 */
	private boolean encodeFrame(FrameInfo frame) {
		synchronized(this) {
			if(mStopped == false) {
				if(mEncoder == null) {
					printLog("this:"+this+", encode. not prepared.");
					return false;
				}
			}
			else {
				printLog("this:"+this+", encode. stopped.");
				return false;
			}
			
		  	try {
		  		// Scaling runs only when the target is no larger than the source. It is skipped
		  		// when size is unchanged, there is no rotation and the frame is already NV12, so
		  		// the frame goes in as is.
		  		if(mDstWidth <= mSrcWidth && mDstHeight <= mSrcHeight) {
			  		if(!(mDstWidth == mSrcWidth && mDstHeight == mSrcHeight && mRotateDegree == 0 && frame.mIsNV12 == true)) {
				  		// Example: a 640x480 source scaled to 320x240 comes back as 320*240*3/2 =
				  		// 115,200 bytes into frame.mData.
				  		mShareByteBuffer.rewind();
						mShareByteBuffer.position(0);
						mShareByteBuffer.put(frame.mData, 0, frame.mLength);
				  		nativeMediaCodecEncoderScaleData(mRtpKey, mChannelIndex, mCodecID, mSrcWidth, mSrcHeight, mDstWidth, mDstHeight,  frame.mIsNV12, mRotateDegree);
						mShareByteBuffer.rewind();
						mShareByteBuffer.get(frame.mData, 0, mDstWidth*mDstHeight*3/2);
						frame.mLength = mDstWidth*mDstHeight*3/2;
						mShareByteBuffer.rewind();
					}
		  		}
		
				// Sync-frame requests are honoured here only on Lollipop and later; on older
				// releases mReserveIFrame stays set with no effect.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if(mReserveIFrame == true) {
						// Request an immediate sync frame
						android.os.Bundle params = new android.os.Bundle();
						params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
						mEncoder.setParameters(params);
						mReserveIFrame = false;
						
						// Start of the key-frame wait; cleared when a key frame comes out of the
						// encoder.
						mReserveIFrameTime = System.currentTimeMillis();
						printLog("this:"+this+", ReserveIFrame");
					}
					
					// If a preview-codec key frame is still missing 5000 ms after the request,
					// mNeedNativeEncoder makes isAliveEncoder() return false; nothing here clears
					// it again.
					if(mCodecID == PREVIEW_CODEC_ID && mReserveIFrameTime > 0 && System.currentTimeMillis() - mReserveIFrameTime > 5000) {
						printLog("this:"+this+", ReserveIFrameTime over 5sec. change native encoder.");
						mNeedNativeEncoder = true;
					}
				}
		
		        // Indexes returned by the dequeue calls below index into these arrays.
		        ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
		        ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();

	            // Waits at most one frame time for a free input buffer, while holding the encoder lock.
	            int inputBufIndex = mEncoder.dequeueInputBuffer((long) mFrameTime * 1000);
	            if (inputBufIndex >= 0) {
	                ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
	                inputBuffer.clear();
	
	                // Copy captured data to input buffer
	                inputBuffer.put(frame.mData, 0, frame.mLength);
	                inputBuffer.rewind();
	
	                // Timestamp taken from the frame counter: frame 30 at 15 fps gives
	                // 30*1,000,000/15 = 2,000,000 µs.
	                long presentationTimeUs = (long) mFrameIndex * 1000000 / mFramerate;
	                
	                mEncoder.queueInputBuffer(inputBufIndex, 0, frame.mLength, presentationTimeUs, 0);
	                mFrameIndex++;
	            }
	            else {
	    			printLog("this:"+this+", inputBufferIndex:"+inputBufIndex);
	            	return false;
	            }
		
		        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		        // Timeout 0 polls for output without waiting.
		        int encoderStatus = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
		        if (encoderStatus >= 0) {
		        	mTryAgainTime = 0;
		            ByteBuffer outputBuffer = outputBuffers[encoderStatus];
		            // Limits the buffer to the valid region before the copy into mOutData.
		            outputBuffer.position(bufferInfo.offset);
		            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
			        outputBuffer.get(mOutData, 0, bufferInfo.size);
			        if(bufferInfo.size == 0) {
			            printLog("this:"+this+", Encode frame size 0.");
			        }
			        else if(mBufSPS_PPS != null) {
			        	boolean bDdaptiveKeyFrame = false;
			        	// Byte 4 is the NAL header after a 4-byte start code; type 5 is an IDR
			        	// slice. It clears mSentSPS_PPS so this frame is sent with the cached
			        	// parameter sets.
			        	if((mOutData[4] & 0x1F) == 5) {
			        		printLog("Encoder Key Frame Create");
			        		bDdaptiveKeyFrame = true;
			        		mSentSPS_PPS = false;
			        		mReserveIFrameTime = 0;
			        	}

						// Types 7 and 8 are SPS and PPS. Outputs starting with them are not
						// forwarded; the cached mBufSPS_PPS is put in front of a later frame
						// instead.
						boolean bSendSpsPps = (mOutData[4] & 0x1F) == 7 || (mOutData[4] & 0x1F) == 8;
						if(!bSendSpsPps || bDdaptiveKeyFrame) {
							if(mSentSPS_PPS) {
								mShareByteBuffer.rewind();
								mShareByteBuffer.put(mOutData, 0, bufferInfo.size);
								nativeSendMediaCodecEncoderH264Data(mRtpKey, mChannelIndex, mCodecID, bufferInfo.size, 0);
								mShareByteBuffer.rewind();
							}
							else {
								// Example: a 20-byte SPS/PPS plus a 5000-byte frame gives length
								// 5020 and spslength 20.
								mShareByteBuffer.rewind();
								mShareByteBuffer.put(mBufSPS_PPS, 0, mBufSPS_PPS.length);
								mShareByteBuffer.put(mOutData, 0, bufferInfo.size);
								nativeSendMediaCodecEncoderH264Data(mRtpKey, mChannelIndex, mCodecID, mBufSPS_PPS.length + bufferInfo.size, mBufSPS_PPS.length);
								mShareByteBuffer.rewind();
								mSentSPS_PPS = true;
							}
				        }
			        }
			        else {
			            printLog("this:"+this+", SPS & PPS not prepared.");
			        }
		            // The output buffer goes back to the codec even when nothing was forwarded.
		            mEncoder.releaseOutputBuffer(encoderStatus, false);
		        	return true;
		        }
		        else if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
		    		printLog("this:"+this+", INFO_TRY_AGAIN_LATER");
		    		// Only the first stall time is kept, so the 2000 ms check in pushVideoFrame
		    		// measures the whole stall.
		    		if(mTryAgainTime == 0)
		    			mTryAgainTime = System.currentTimeMillis();
		        	return true;
		        }
		        else if(encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
		    		printLog("this:"+this+", INFO_OUTPUT_BUFFERS_CHANGED");
		        }
		        else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
		            MediaFormat newFormat = mEncoder.getOutputFormat();
		            printLog("this:"+this+", INFO_OUTPUT_FORMAT_CHANGED: " + newFormat);
		            // The codec's csd-0/csd-1 hold SPS and PPS. Until they arrive, output frames
		            // are dropped with a log line.
		            if (newFormat.containsKey(CSD0)) {
		                mSPS = newFormat.getByteBuffer(CSD0);
		            }
		            if (newFormat.containsKey(CSD1)) {
		                mPPS = newFormat.getByteBuffer(CSD1);
		            }
		            
		            if(mBufSPS_PPS != null) 
		            	mBufSPS_PPS = null;

                    // Reads each buffer's full capacity with relative gets, which moves their
                    // positions forward.
                    mBufSPS_PPS = new byte[mSPS.capacity() + mPPS.capacity()];
                    mSPS.get(mBufSPS_PPS, 0, mSPS.capacity());
                    mPPS.get(mBufSPS_PPS, mSPS.capacity(), mPPS.capacity());

		            // Hex dump of the parameter sets, for the log.
		            String strData = "";
		            for(int i = 0; i < mBufSPS_PPS.length; i++) {
		            	strData += String.format("%02x ", mBufSPS_PPS[i]);
		            }
		            printLog("this:"+this+", SPS_PPS "+strData);
		        }
		        else {
		            printLog("this:"+this+", outputBufferIndex:"+encoderStatus);
		        }
			} catch (IllegalStateException e) {
				printLog("this:"+this+", IllegalStateException error. "+e.toString());
				e.printStackTrace();
			}
		}
        // Also reached after buffer- or format-change statuses and after a caught
        // IllegalStateException.
        return true;
	}

	/**
	 * Scans every codec and returns the first encoder that supports video/avc, has a listed name
	 * prefix and offers a listed color format. A candidate with no match does not end the scan.
	 * Returns null before Jelly Bean or when nothing matches.
	 */
	private static EncoderProperties findH264HwEncoder() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
	      return null;
		
	    // Check if platform supports an encoder.
	    EncoderProperties props = null;
	    // Find video encoder with given Mime Type
        String codecName = null;
	    for(int i = 0; i < MediaCodecList.getCodecCount(); i++) {
	        MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
	        if(info.isEncoder()) {
	        	// Reset for each codec so an earlier codec's name is not carried forward.
	        	codecName = null;
		        for(String type : info.getSupportedTypes()) {
		            if(type.equals(MIME_TYPE)) {
		                codecName = info.getName();
		                break;
		            }
		        }
		
		        if(codecName != null) {
		            printLog("Found candidate encoder " + codecName);
		            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MIME_TYPE);
		            for(int colorFormat : capabilities.colorFormats) {
		            	// Every advertised format is logged, to help diagnose devices with no
		            	// matching format.
		            	printLog("   Color: 0x" + Integer.toHexString(colorFormat));
		            }
		
					boolean isTargetLibrary = false;
		            for(String hwCodecPrefix : supportedHwCodecPrefixes) {
		              if(codecName.startsWith(hwCodecPrefix)) {
		            	isTargetLibrary = true;
		            	break;
		              }
		            }
	            	if(isTargetLibrary) {
	            		for(int supportedColorId : supportedColorList) {
	            			for(int codecColorId : capabilities.colorFormats) {
	            				if (codecColorId == supportedColorId) {
	            					printLog("Found target encoder " + codecName + ". Color: 0x" + Integer.toHexString(codecColorId));
	            					props = new EncoderProperties(codecName, codecColorId);
	            					return props;  // Found suitable H.264 encoder.
	            				}
	            			}
	            		}
	            	}
		        }
	        }
	    }
	    
	    return null;  // No suitable H.264 encoder found.
	}
	
	/**
	 * Runs the full codec scan again on every call.
	 */
	private static boolean isPlatformSupported() {
		return findH264HwEncoder() != null;
	}
	
	private static void printLog(String log) {
		RtpDbgMsg.printDbgMsg(8192, TAG + " " + log);
	}
	
	/**
	 * Stops any earlier worker and sets a key-frame request, so the first output after each
	 * (re)creation is a key frame. Then it makes a fresh queue and thread.
	 */
	private void startEncoderThread () {
		stopEncoderThread();
		
		mReserveIFrame = true;
		printLog("this:"+this+", startEncoderThread");
		mVideoQueue = new ArrayBlockingQueue<FrameInfo>(ARRAY_BLOCK_QUEUE_COUNT);
		mEncoderThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	// The loop ends on interrupt or once stopEncoderThread has nulled the queue
            	// reference.
            	while(true) {
            		if(mVideoQueue == null || Thread.currentThread().isInterrupted()) {
            			break;
            		}
					try {
						// Here this is the Runnable, not the encoder; encodeFrame takes the
						// encoder's own lock.
						synchronized(this) {
		            		// Size is checked first so take() never blocks; the loop polls
		            		// instead.
		            		if(mVideoQueue.size() > 0) {
		            			FrameInfo frame = mVideoQueue.take();
	            				encodeFrame(frame);
		            		}
	            		}
					} catch (InterruptedException e) {
						break;
					} 
					catch (Exception e) {
						// Other failures retry after 100 ms while the thread is still live;
						// otherwise the loop exits.
						if(mVideoQueue != null && Thread.currentThread().isInterrupted() == false) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								Thread.currentThread().interrupt();
							}
						}
						else {
							break;
						}
					}
					finally {
						try {
							// Every LOG_TIME ms it logs frames queued to the codec in that span;
							// 75 frames in 5 s means 15 fps.
							if(mPrevLogTime == 0 || System.currentTimeMillis() - mPrevLogTime > LOG_TIME) {
								mPrevLogTime = System.currentTimeMillis();
		    					printLog("this:"+this+", channelIndex:"+mChannelIndex+", encoding count:"+(mFrameIndex - mPrevFrameIndex)+"("+(LOG_TIME/1000)+"sec)");
		    					mPrevFrameIndex = mFrameIndex;
		    				}

							// A 1 ms pause keeps the polling loop from spinning.
							Thread.sleep(1);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
            	}
            }
		});        
		
		mEncoderThread.setPriority(Thread.MAX_PRIORITY);
		mEncoderThread.setName("EncoderThread");
		mEncoderThread.start();
	}
	
	/**
	 * Interrupts the worker and drops the queue and thread references without joining. The worker
	 * exits when it sees the interrupt or the null queue. On a first call both are null, and the
	 * resulting exceptions are swallowed.
	 */
	private void stopEncoderThread () {
		printLog("this:"+this+", stopEncoderThread");
		synchronized(this) {
			try {
				synchronized(mEncoderThread) {
					mEncoderThread.interrupt();
				}
			} catch (Exception e) {}			
			
			try {
				mVideoQueue.clear();
			} catch (Exception e) {}
			mVideoQueue = null;
			mEncoderThread = null;
		}
	}
	
	/**
	 * Must come before createMediaEncoder, which derives the target size and aspect ratio from
	 * these values.
	 */
	public void setSrcSize(int width, int height) {
		printLog("this:"+this+", setSrcSize. width:"+ width +", height:"+height);
		
		mSrcWidth = width;
		mSrcHeight = height;
	}
	
	/**
	 * Does nothing before an encoder exists. Values that are non-positive (negative for rotation)
	 * or equal to the current ones keep the current setting. The size is floored to multiples of
	 * 16.
	 */
	public void changeEncInfo(int width, int height, int framerate, int bitrate, int rotate_degree) {
		synchronized(this) {
			if(mEncoder != null) {
				int dstWidth = mDstWidth;
				int dstHeight = mDstHeight;
				int curFramerate = mFramerate;
				int curBitrate = mBitrate;
				int curRotateDegreeate = mRotateDegree;

				// Example: 650x490 becomes 640x480.
				width = (width/16) * 16;
				height = (height/16) * 16;

				float ratio = (float)mSrcWidth / (float)mSrcHeight;

				// width, height
				if(width <= 0 || height <= 0 || width == mDstWidth && height == mDstHeight) {
		    		;
		    	}
		    	else {
		    		// A request larger than the source falls back to the unrounded source size.
		    		if(width > mSrcWidth || height > mSrcHeight) {
		    			width = mSrcWidth;
		    			height = mSrcHeight;
		    			
		    			dstWidth = width;
		    			dstHeight = height;
		    		}
		    		else {
		    			// 가능한 실제 사이즈에 가까운 값으로 생성한다.
		    			dstHeight = height;
		    			// Keeps the source aspect ratio: height 240 on a 640x480 source gives
		    			// (320+15)/16*16 = 320.
		    			dstWidth = ((int) (dstHeight * ratio)+15) / 16 * 16;
		    		}
		    	}

				if(framerate <= 0 || framerate == mFramerate) {
		    		framerate = curFramerate;
		    	}
		    	
		    	if(bitrate <= 0 || bitrate == mBitrate) {
		    		bitrate = curBitrate;
		    	}
		        
		    	if(rotate_degree < 0 || rotate_degree == mRotateDegree) {
		    		rotate_degree = curRotateDegreeate;
		    	}
		    	
		    	// A rotation-only change that keeps the frame orientation reaches the scaler on the
		    	// next frame without recreating the encoder.
		    	if(rotate_degree != mRotateDegree) {
		    		mRotateDegree = rotate_degree;
		    	}

		    	// Rebuilds on a change of size, rate or bitrate, or when rotation moves between
		    	// 0/180 and 90/270, which swaps the encoder's width and height.
		    	if(dstWidth != mDstWidth || dstHeight != mDstHeight || framerate != mFramerate || bitrate != mBitrate
		    			|| (rotate_degree != 0 && rotate_degree != 180) != (curRotateDegreeate != 0 && curRotateDegreeate != 180)){
		        	// 기존 Encoder 삭제 후 재 생성
					printLog("this:"+this+", changeEncInfo. Encoder recreate. width:"+dstWidth+", height:"+dstHeight+", framerate:"+framerate+", bitrate:"+bitrate+", rotateDegree:"+rotate_degree);
		        	deleteMediaEncoder();
		        	createMediaEncoder(dstWidth, dstHeight, framerate, bitrate, rotate_degree);
		        }
			}
		}
	}

	/**
	 * Returns false if an encoder already exists, no hardware encoder matches, or setup throws.
	 * Only success starts the worker.
	 */
	public boolean createMediaEncoder(int width, int height, int framerate, int bitrate, int rotate_degree) {
		synchronized(this) {
		    if(mEncoder != null)
			{
		    	printLog("createMediaEncoder. alerady been created.");
				return false;
			}
		    
		    try {  
				printLog("createMediaEncoder. this:"+this+", dstWidth:"+width+", dstHeight:"+height+", framerate:"+framerate+", bitrate:"+bitrate+", rotateDegree:"+rotate_degree);
				
		    	float ratio = (float)mSrcWidth / (float)mSrcHeight;
		    	
		    	if(width <= mSrcWidth && height <= mSrcHeight) {
		    		// 가능한 실제 사이즈에 가까운 값으로 생성한다.
			    	mDstHeight = (height / 16) * 16;
		    		mDstWidth = ((int) (height * ratio) + 15) / 16 * 16;
			    	
		    		// Within 16 pixels of the source on both axes, the exact source size is used,
		    		// so a 1280x720 request on a 1280x720 source stays 1280x720.
		    		if(Math.abs(mDstWidth - mSrcWidth) <= 16 && Math.abs(mDstHeight - mSrcHeight) <= 16) {
						mDstWidth = mSrcWidth;
						mDstHeight = mSrcHeight;    
		    		}
		    	}
		    	else {
		    		// 실제 사이즈와 가장 가까운 값으로 생성한다.
			    	mDstWidth = (mSrcWidth / 16) * 16;
			    	mDstHeight = (mSrcHeight / 16) * 16;
		    	}

				mFramerate = framerate;
				mBitrate = bitrate;
				mRotateDegree = rotate_degree;
				mTryAgainTime = 0;		    	

				printLog("createMediaEncoder. this:"+this+", channelIndex:"+mChannelIndex+", srcSize[" + mSrcWidth + "x" + mSrcHeight + "] dstSize[" + mDstWidth + "x" + mDstHeight + "] framerate[" + mFramerate + "] bitrate[" + mBitrate + "] rotateDegree["+ mRotateDegree + "]");
		    	
		    	if(mFramerate > 0) {
		    		// With framerate 0 the previous frame time is kept.
		    		mFrameTime = 1000 / mFramerate;
		    	}
		    	
				// Check if platform supports an encoder.
				EncoderProperties props = findH264HwEncoder();
		        if (props == null) {
					printLog("createMediaEncoder. H264 HW encoder not found.");
		        	return false;
		        }
		        
		        // For 90 or 270 degrees, width and height are swapped to match a turned frame.
		        if(mRotateDegree != 0 && mRotateDegree != 180)
		        	mEncoderFormat = MediaFormat.createVideoFormat(MIME_TYPE, mDstHeight, mDstWidth);
		        else
		        	mEncoderFormat = MediaFormat.createVideoFormat(MIME_TYPE, mDstWidth, mDstHeight);
			    mEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, props.colorFormat);
		        // Bitrate is given in units of 1024 bps: 512 becomes 524,288.
		        mEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate * 1024);
		        mEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFramerate);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if(mCodecID == PREVIEW_CODEC_ID) {
						mEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
					}
					else {
						mEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
					}
				}
				else {
			        mEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
				}

				// A failure here throws, and the catch below releases any codec that was created.
				mEncoder = MediaCodec.createByCodecName(props.codecName);
				
		        if(mEncoder != null) {
			        // No surface is given, so input arrives through byte buffers.
			        mEncoder.configure(mEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			        mEncoder.start();
			        
			        startEncoderThread();
			        return true;
		        }
		        else {
	                printLog("this:"+this+", createMediaEncoder fail.");
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        printLog("this:"+this+", createMediaEncoder error:"+e.getMessage());
		        if(mEncoder != null) {
		        	mEncoder.release();
		        	mEncoder = null;
		        }
		    }
			return false;
		}
	}

	public void stop() {
		// Permanent: nothing shown clears mStopped.
		mStopped = true;
		deleteMediaEncoder();
	}
	
	/**
	 * Recreates the encoder with the current settings; createMediaEncoder recomputes the size from
	 * them.
	 */
	public void reset() {
		deleteMediaEncoder();
		createMediaEncoder(mDstWidth, mDstHeight, mFramerate, mBitrate, mRotateDegree);
	}
	
	/**
	 * Always returns true. A NullPointerException, such as the queue being null before creation or
	 * after stop, is swallowed and the frame dropped.
	 */
	public boolean pushVideoFrame(byte[] buffer, int length, int w, int h, boolean bNV12)
	{
        try {
        	long curTime = System.currentTimeMillis();
        	// Watchdog: output stalled for more than 2000 ms rebuilds the encoder.
        	if(!mStopped && mTryAgainTime > 0 && curTime - mTryAgainTime > 2000) {
				printLog("this:"+this+", encoder error. encoder recreate.");
        		// encoder error
        		reset();
        	}
        	
        	// Encdoer fps 조절
        	boolean skipFrame = false;
        	
        	if(mFramerate > 0) {
        		long curEncodeTime = System.currentTimeMillis();
        		long gap = curEncodeTime - mLastEncodeTime;
        		
        		// Accepts a frame when the gap exceeds the frame time or falls short of it by less
        		// than a third. With 66 ms, a gap of 50 is accepted (16 < 22) and a gap of 40 is
        		// skipped (26 ≥ 22).
        		if(gap > mFrameTime || (mFrameTime - Math.abs(gap) < mFrameTime/3.0F)) {
        			mLastEncodeTime = curEncodeTime;
        		}
        		else
        		{
        			skipFrame = true;
        		}
        	}
        	
        	if(skipFrame == false) {
	    		FrameInfo video = new FrameInfo(buffer, length, w, h, bNV12);

	    		// reset() swaps in a new empty queue, so the backlog is dropped and put() goes
	    		// into the new queue.
	    		if(mVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT) {
	    			printLog("this:"+this+", encoder queue count over. encoder recreate.");
					reset();
	    		}

	    		mVideoQueue.put(video);
        	}
        }
        catch(NullPointerException npe) {
        	
        }
        catch (InterruptedException e) {
			e.printStackTrace();
		}
        return true;
	}
	
	/**
	 * Set by startEncoderThread and reserveIFrame, and consumed by encodeFrame on the next frame.
	 */
	private boolean mReserveIFrame = false;

	/**
	 * Counts frames queued to the codec, for timestamps and the rate log. It is not reset on
	 * reset(), so timestamps keep rising.
	 */
	private int mFrameIndex = 0;
	private int mPrevFrameIndex = 0;
    public static final int LOG_TIME = 5 * 1000;
	private long mPrevLogTime = 0;
	
	private ByteBuffer mSPS;
	private ByteBuffer mPPS;
	/**
	 * SPS followed by PPS, put in front of the first frame and of each key frame.
	 */
	private byte[] mBufSPS_PPS;
	
	/**
	 * Only channel 0 acts on the request; calls on other channels are just logged.
	 */
	public void reserveIFrame() {
		// I-Frame 삽입.
		printLog("this:"+this+", Reserve I-Frame.");
		if(mChannelIndex == 0) {
			mReserveIFrame = true;
		}
	}

	/**
	 * Set by the key-frame watchdog in encodeFrame and read through isAliveEncoder.
	 */
	private boolean mNeedNativeEncoder = false;
	private long mReserveIFrameTime = 0;
	
	public boolean isAliveEncoder() {
		return !mNeedNativeEncoder;
	}
	
	/**
	 * Same as reserveIFrame, with an extra log of the codec ID.
	 */
	public void jniReserveIFrame() {
		printLog("jniReserveIFrame. codecID:"+mCodecID);
		reserveIFrame();
	}
}
