/*
 * Wraps an Android H.264 MediaCodec decoder for one RTP key, channel and codec ID, and passes data
 * to native code through direct ByteBuffers. The constructor starts a native worker thread. Before
 * jniOnDecodeRequest can decode, jniRequestByteBuffer must have supplied the input and share
 * buffers, and jniOnCreateMidiaCodec must have built the decoder from SPS/PPS. Each decode copies
 * the compressed frame from the input buffer into the codec and drains every ready output into
 * mOutData and the share buffer. It then calls nativeMediaCodecDecodedData with the stride, slice
 * height and cropped size learned from output format changes, and for the media-share ID also
 * pushes the frame into a lazily created MediaCodecEncoder. Decoding, creation and deletion all
 * hold the object's monitor, so reset, pause and stop wait for a decode in progress.
 */
package kr.co.telbelio.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

public class MediaCodecDecoder {
    private static String TAG = "MediaCodecDecoder";

    public static final int SECOND_CHANNEL_CODEC_ID = 0x7FFFFF02;
    public static final int MIXING_VIDEO_CODEC_ID = 0x7FFFFF03;
    /**
     * Only this ID makes decodeFrame re-encode rendered frames through MediaCodecEncoder.
     */
    public static final int MEDIA_SHARE_CODEC_ID = 0x7FFFFF01;
    public static final int MAX_VIDEO_WIDTH = 1920;
    public static final int MAX_VIDEO_HEIGHT = 1088;

    private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
    private static final int COLOR_FormatYUV420Flexible = 0x7F420888;

    /**
     * These keys are read from the decoder's output format on INFO_OUTPUT_FORMAT_CHANGED;
     * crop-right and crop-bottom are inclusive pixel indexes, so decodeFrame adds one to each.
     */
    private static final String MEDIA_FORMAT_KEY_STRIDE = "stride";
    private static final String MEDIA_FORMAT_KEY_SLICE_HEIGHT = "slice-height";
    private static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
    private static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";

    /**
     * This start code is put in front of the raw SPS and PPS before they become csd-0 and csd-1; a
     * 10-byte SPS becomes a 14-byte buffer.
     */
    private static final byte[] H264_PREFIX = {0x00, 0x00, 0x00, 0x01};
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    private static final String CSD0 = "csd-0";
    private static final String CSD1 = "csd-1";

    private MediaCodec mDecoder;

    /**
     * Holds one decoded frame of up to 1920 × 1088 × 3 / 2 = 3,133,440 bytes; an output buffer
     * larger than this makes the bulk get in decodeFrame throw.
     */
    private byte[] mOutData = new byte[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT * 3 / 2];
    private int mRtpKey;
    private int mChannelIndex;
    private int mCodecID;
    /**
     * The src size is the cropped decoded size, the dec size is that size swapped for 90 or 270
     * degrees, and the enc size is the dec size scaled by mScaleMode and rounded up to a multiple
     * of 16.
     */
    private int mSrcWidth;
    private int mSrcHeight;
    private int mEncWidth;
    private int mEncHeight;
    private int mDecWidth;
    private int mDecHeight;
    /**
     * Stride and slice height come only from the output format keys and are passed as they are to
     * nativeMediaCodecDecodedData.
     */
    private int mStrideWidth;
    private int mSliceHeight;

    /**
     * Set only by stop(); once set, decodeFrame returns false on every call.
     */
    private boolean mStopped = false;
    /**
     * Set by codecPause; while it is set, jniOnDecodeRequest returns true without touching the
     * codec.
     */
    private boolean mPause = false;
    /**
     * A value of 100 leaves the re-encode size equal to the decoded size; any other value is
     * applied as a percentage before rounding to 16.
     */
    private int mScaleMode = 100;   // scale size (%)
    /**
     * Only 90 and 270 swap width and height in decodeFrame; the value is also passed to the native
     * callback.
     */
    private int mRotateDegree = 0;

    /**
     * Copies with the start code already in front, kept so reset() can rebuild the decoder without
     * new parameter sets.
     */
    private byte[] mBufSPS;
    private byte[] mBufPPS;

    /**
     * Read again for each rendered frame to choose the boolean passed to
     * nativeMediaCodecDecodedData.
     */
    private MediaFormat mDecoderFormat;

    // buffers
    private ByteBuffer mInputByteBuffer;
    /**
     * The input buffer holds the compressed frame and this share buffer receives decoded bytes;
     * both are allocated in jniRequestByteBuffer and handed to native code there.
     */
    private ByteBuffer mShareByteBuffer;

    /**
     * Time of the last frame handed to native code, used to throttle rendering when the caller
     * reports a backlog.
     */
    private long mPrevRenderTime = 0;

    private VideoDevice mVideoDevice;

    /**
     * Both targets are passed unchanged to createMediaEncoder for the media-share re-encode.
     */
    private int mDstFramerate = 10;
    private int mDstBitrate = 512;

    private MediaCodecEncoder mEncoder;

    /**
     * Start of the current framerate window and the count of non-empty frames inside it.
     */
    private long mFramerateCheckTime = 0;
    private int mProcFramerate = 0;

    /**
     * Stores the identifiers and encoder targets, then runs the native start on a new thread so
     * the constructor returns at once; inside the anonymous Thread, this names the Thread, so
     * those two log lines print the thread rather than the decoder.
     */
    public MediaCodecDecoder(int rtpKey, int channelIndex, int codecID, VideoDevice videoDevice, int frameRate, int bitRate) {
        printLog("MediaCodecDecoder. this:" + this + ", channelIndex:" + channelIndex + ", codecID:" + codecID + ", videoDevice:" + videoDevice);
        mRtpKey = rtpKey;
        mChannelIndex = channelIndex;
        mCodecID = codecID;
        mVideoDevice = videoDevice;

        mDstFramerate = frameRate;
        mDstBitrate = bitRate;

        new Thread() {

            @Override
            public void run() {
                printLog("nativeStartMediaCodecDecoder start. this:" + this + ", codec_ID:" + mCodecID);
                nativeStartMediaCodecDecoder(mRtpKey, mChannelIndex, mCodecID);
                printLog("nativeStartMediaCodecDecoder end. this:" + this + ", codec_ID:" + mCodecID);
            }
        }.start();
    }

    /**
     * Builds and starts the decoder at most once. It returns false if a decoder already exists, no
     * accepted decoder is found, or configuration throws; after a throw any codec already created
     * is released and mDecoder stays null.
     */
    private boolean createMediaDecoder(final byte[] sps, final byte[] pps) {
        synchronized (this) {
            if (mDecoder != null) {
                printLog("createMediaDecoder. alerady been created.");
                return false;
            }

            try {
                printLog("createMediaDecoder. this:" + this);

                DecoderProperties properties = findH264HwDecoder();
                if (properties == null) {
                    printLog("createMediaDecoder. H264 HW decoder not found.");
                    return false;
                }

                // Width and height used downstream are not these; they are taken from the output
                // format when INFO_OUTPUT_FORMAT_CHANGED arrives.
                mDecoderFormat = MediaFormat.createVideoFormat(MIME_TYPE, 320, 240);
                // The color format chosen by findH264HwDecoder is requested here, and decodeFrame
                // reads it back to choose the planar flag.
                mDecoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, properties.colorFormat);

                // When parameter sets are given, each is copied behind the start code and stored,
                // so reset() can pass the stored pair back in.
                if (sps != null || pps != null) {
                    mBufSPS = new byte[H264_PREFIX.length + sps.length];
                    System.arraycopy(H264_PREFIX, 0, mBufSPS, 0, H264_PREFIX.length);
                    System.arraycopy(sps, 0, mBufSPS, H264_PREFIX.length, sps.length);

                    mBufPPS = new byte[H264_PREFIX.length + pps.length];
                    System.arraycopy(H264_PREFIX, 0, mBufPPS, 0, H264_PREFIX.length);
                    System.arraycopy(pps, 0, mBufPPS, H264_PREFIX.length, pps.length);

                    // Builds a space-separated hex dump of each prefixed buffer for the debug log.
                    String printSPS = "";
                    for (int i = 0; i < mBufSPS.length; i++) {
                        printSPS += String.format("%02x ", mBufSPS[i]);
                    }
                    printLog("this:" + this + ", SPS. " + printSPS);

                    String printPPS = "";
                    for (int i = 0; i < mBufPPS.length; i++) {
                        printPPS += String.format("%02x ", mBufPPS[i]);
                    }
                    printLog("this:" + this + ", PPS. " + printPPS);

                    mDecoderFormat.setByteBuffer(CSD0, ByteBuffer.wrap(mBufSPS));
                    mDecoderFormat.setByteBuffer(CSD1, ByteBuffer.wrap(mBufPPS));
                }

                // No surface is configured, so decoded frames arrive in ByteBuffers that
                // decodeFrame copies out.
                mDecoder = MediaCodec.createByCodecName(properties.codecName);
                mDecoder.configure(mDecoderFormat, null, null, 0);
                mDecoder.start();
            } catch (Exception e) {
                e.printStackTrace();
                printLog("createMediaDecoder. this:" + this + ", error:" + e.getMessage());
                if (mDecoder != null) {
                    mDecoder.release();
                    mDecoder = null;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Queues one frame of decodeLen bytes and takes every output that is ready. Returns false only when
     * stopped, not created, or no input index; output status codes and IllegalStateException count
     * as success.
     */
    private boolean decodeFrame(int decodeLen, boolean sync, int queue, int dmbType) {
        synchronized (this) {
            if (mStopped) {
                printLog("MediaCodecDecoder. decode. stopped. this:" + this + ". codecID:" + mCodecID);
                return false;
            }

            boolean bSucceed = false;
            if (mDecoder == null) {
                printLog("MediaCodecDecoder.decode. not prepared. this:" + this + ". codecID:" + mCodecID);
                return false;
            }

            try {

                MediaCodec.BufferInfo bufferInfo = null;
                int outputBufferIndex = 0;

                // Flushing discards everything queued and any output not yet drained, so decoding
                // restarts from the frame queued below.
                if (sync == true) {
                    printLog("this:" + this + ", Decoder flush. codecID:" + mCodecID);
                    mDecoder.flush();
                }

                // The arrays are fetched after any flush; the output array is refetched inside the
                // loop on INFO_OUTPUT_BUFFERS_CHANGED.
                ByteBuffer[] decoderInputBuffers = mDecoder.getInputBuffers();
                ByteBuffer[] decoderOutputBuffers = mDecoder.getOutputBuffers();

                // A timeout of -1 blocks until an input buffer frees while the monitor is still
                // held, so reset, pause and stop wait behind this call.
                int inputBufferIndex = mDecoder.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = decoderInputBuffers[inputBufferIndex];

                    // Rewinding moves the position back to 0 so put copies from the start of the
                    // input buffer up to its limit; queueInputBuffer then declares decodeLen bytes
                    // valid, with time and flags both 0.
                    mInputByteBuffer.rewind();
                    inputBuffer.put(mInputByteBuffer);

                    mDecoder.queueInputBuffer(inputBufferIndex, 0, decodeLen, 0, 0);

                    bufferInfo = new MediaCodec.BufferInfo();

                    // Timeout 0 never waits; ready outputs are taken until none is left, and a
                    // frame not ready yet is picked up on a later call.
                    do {
                    outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputBufferIndex >= 0) {
                        try {
                        ByteBuffer outputBuffer = decoderOutputBuffers[outputBufferIndex];

                        // Position and limit are narrowed to the valid region, so get copies
                        // exactly bufferInfo.size bytes starting at offset.
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                        outputBuffer.get(mOutData, 0, bufferInfo.size);

                        // An empty output counts as success but is neither rendered nor counted
                        // toward the framerate.
                        if (bufferInfo.size == 0) {
                            bSucceed = true;
                            printLog("Decode frame size 0. codecID:" + mCodecID);

                        } else if (queue > 2 && System.currentTimeMillis() - mPrevRenderTime < 1000) {
                            bSucceed = true;
                            printLog("this:" + this + ", codecID:" + mCodecID + ", Render Skip Frame. QueueCount:" + queue);
                        } else {
                            // The frame is written into the share buffer from position 0, and the
                            // native callback then reads it using the stride, slice height and
                            // cropped size.
                            mShareByteBuffer.rewind();
                            mShareByteBuffer.put(mOutData, 0, bufferInfo.size);

                            // The boolean passed is false only for COLOR_FormatYUV420Planar and
                            // true for every other chosen format.
                            if (mDecoderFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                nativeMediaCodecDecodedData(mRtpKey, mChannelIndex, mCodecID, mStrideWidth, mSliceHeight, mSrcWidth, mSrcHeight, false, mRotateDegree);

                            } else {
                                nativeMediaCodecDecodedData(mRtpKey, mChannelIndex, mCodecID, mStrideWidth, mSliceHeight, mSrcWidth, mSrcHeight, true, mRotateDegree);
                            }

                            // Rewinding again leaves position 0 for the next put or get on this
                            // shared buffer.
                            mShareByteBuffer.rewind();

                            // Updated only for frames actually handed to native code, so the
                            // throttle measures from the last real render.
                            mPrevRenderTime = System.currentTimeMillis();
                            if (mVideoDevice != null) {
                                mVideoDevice.updateRenderer();
                            }

                            if (mCodecID == MEDIA_SHARE_CODEC_ID) {
                                // The encoder is created on the first rendered frame, after a
                                // format change has set the dec and enc sizes; if creation fails
                                // it is stopped and nulled, so the next rendered frame tries
                                // again.
                                if (mEncoder == null) {
                                    mEncoder = new MediaCodecEncoder(mRtpKey, mChannelIndex, mCodecID);
                                    mEncoder.setSrcSize(mDecWidth, mDecHeight);
                                    boolean encCreated = mEncoder.createMediaEncoder(mEncWidth, mEncHeight, mDstFramerate, mDstBitrate, 0);
                                    if (!encCreated) {
                                        mEncoder.stop();
                                        mEncoder = null;
                                        printLog("codecID:" + mCodecID + ", MEDIA_SHARE encoder create failed.");
                                    }
                                }

                                if (mEncoder != null) {
                                    mShareByteBuffer.rewind();
                                    // Copies the first dec width × height × 3 / 2 bytes back from
                                    // the share buffer; a 1280×720 frame gives 1,382,400 bytes.
                                    mShareByteBuffer.get(mOutData, 0, mDecWidth * mDecHeight * 3 / 2);
                                    mEncoder.pushVideoFrame(mOutData, mDecWidth * mDecHeight * 3 / 2, mDecWidth, mDecHeight, false);
                                    mShareByteBuffer.rewind();
                                }
                            }
                        }

                        // Any dequeued buffer counts as success, including skipped and empty ones.
                        bSucceed = true;

                        // only non-empty frames count toward the processed framerate
                        if (bufferInfo.size != 0) {
                            mProcFramerate++;
                            long currTime = System.currentTimeMillis();
                            // The first counted frame only opens the window and logs 0, because 1
                            // / 5 is 0. After that, once more than 5000 ms pass, the count divided
                            // by 5 is logged; 52 frames gives 10. Checks happen only when a frame
                            // arrives, so a window can run longer than 5 s.
                            if (mFramerateCheckTime == 0 || (currTime - mFramerateCheckTime > 5000)) {
                                printLog("this:" + this + ", codecID:" + mCodecID + ", Process framerate:"+ mProcFramerate / 5);

                                mFramerateCheckTime = currTime;
                                mProcFramerate = 0;
                            }
                        }

                        } finally {
                        // Releasing in finally returns each dequeued index to the codec even when
                        // copying or a callback throws; false means nothing is rendered to a
                        // surface.
                        mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        }

                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        printLog("this:" + this + ", INFO_OUTPUT_BUFFERS_CHANGED. ");
                        // After this status the old array may no longer match the codec's indexes,
                        // so it is reloaded before the loop dequeues again.
                        decoderOutputBuffers = mDecoder.getOutputBuffers();
                        bSucceed = true;

                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = mDecoder.getOutputFormat();
                        printLog("this:" + this + ", INFO_OUTPUT_FORMAT_CHANGED: " + format);

                        int width = 0, strideWidth = -1, height = 0, sliceHeight = -1;

                        // Crop keys, when present, override KEY_WIDTH and KEY_HEIGHT: a width of
                        // 1280 and height of 736 with crop-right 1279 and crop-bottom 719 yield
                        // 1280×720.
                        width = format.getInteger(MediaFormat.KEY_WIDTH);
                        height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        if (format.containsKey(MEDIA_FORMAT_KEY_STRIDE)) {
                            strideWidth = format.getInteger(MEDIA_FORMAT_KEY_STRIDE);
                        }
                        if (format.containsKey(MEDIA_FORMAT_KEY_SLICE_HEIGHT)) {
                            sliceHeight = format.getInteger(MEDIA_FORMAT_KEY_SLICE_HEIGHT);
                        }

                        if (format.containsKey(MEDIA_FORMAT_KEY_CROP_RIGHT)) {
                            width = format.getInteger(MEDIA_FORMAT_KEY_CROP_RIGHT) + 1;
                        }
                        if (format.containsKey(MEDIA_FORMAT_KEY_CROP_BOTTOM)) {
                            height = format.getInteger(MEDIA_FORMAT_KEY_CROP_BOTTOM) + 1;
                        }

                        // Sizes are updated only when a positive width or height differs, so a
                        // repeated format change with the same size leaves the dimensions and
                        // render size as they are.
                        if ((width > 0 && mSrcWidth != width) || (height > 0 && mSrcHeight != height)) {
                            mSrcWidth = width;
                            mSrcHeight = height;

                            printLog("this:" + this + ", SrcWidth:" + mSrcWidth + ", SrcHeight:" + mSrcHeight);

                            // For 90 or 270 degrees the render size and decoded size are swapped,
                            // so a 1280×720 source gives 720×1280.
                            if (mRotateDegree == 90 || mRotateDegree == 270) {
                                if (mVideoDevice != null) {
                                    mVideoDevice.putMediaRenderSize(mSrcHeight, mSrcWidth);
                                }
                                mDecWidth = height;
                                mDecHeight = width;
                                mEncWidth = mDecWidth;
                                mEncHeight = mDecHeight;

                                if (mScaleMode != 100) {
                                    // The scaled size is rounded up to a multiple of 16: at 50%,
                                    // 720 becomes 360 and then (360 + 15) / 16 × 16 = 368, while
                                    // 1280 becomes 640 and stays 640.
                                    mEncWidth = ((mDecWidth * mScaleMode / 100) + 15) / 16 * 16;
                                    mEncHeight = ((mDecHeight * mScaleMode / 100) + 15) / 16 * 16;
                                }

                            } else {
                                if (mVideoDevice != null) {
                                    mVideoDevice.putMediaRenderSize(mSrcWidth, mSrcHeight);
                                }
                                mDecWidth = width;
                                mDecHeight = height;
                                mEncWidth = mDecWidth;
                                mEncHeight = mDecHeight;

                                if (mScaleMode != 100) {
                                    mEncWidth = ((mDecWidth * mScaleMode / 100) + 15) / 16 * 16;
                                    mEncHeight = ((mDecHeight * mScaleMode / 100) + 15) / 16 * 16;
                                }
                            }
                        }

                        // Stride and slice height are stored separately, so a key that is absent
                        // keeps its stored value.
                        if ((strideWidth > 0 && mStrideWidth != strideWidth) || (sliceHeight > 0 && mSliceHeight != sliceHeight)) {
                            if (strideWidth > 0) mStrideWidth = strideWidth;
                            if (sliceHeight > 0) mSliceHeight = sliceHeight;
                            printLog("this:" + this + ", StrideWidth:" + mStrideWidth + ", SliceHeight:" + mSliceHeight);
                        }

                        bSucceed = true;

                    } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        bSucceed = true;

                    } else {
                        // Any other negative status is logged and ends the loop as a success.
                        printLog("this:" + this + ", outputBufferIndex:" + outputBufferIndex);
                        bSucceed = true;
                    }
                    } while (outputBufferIndex >= 0 || outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED);

                } else {
                    // A negative input index leaves bSucceed false, so the call reports failure.
                    printLog("this:" + this + ", inputBufferIndex:" + inputBufferIndex);
                }

            } catch (IllegalStateException e) {
                // The codec is rebuilt through reset(); Java monitors are reentrant, so reset's
                // synchronized calls proceed on this thread, and the frame is reported as handled.
                printLog("this:" + this + ", IllegalStateException error.");
                reset();

                bSucceed = true;
                e.printStackTrace();
            }

            return bSucceed;
        }
    }

    /**
     * Failures in stop are caught so that release still runs and mDecoder is nulled; the
     * media-share encoder is stopped and dropped as well.
     */
    private void deleteMediaDecoder() {
        printLog("deleteMediaDecoder. this:" + this);

        synchronized (this) {
            try {
                if (mDecoder != null) {
                    try {
                        mDecoder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDecoder.release();
                    mDecoder = null;
                }

                if (mEncoder != null) {
                    mEncoder.stop();
                    mEncoder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs the chosen codec name with the color format it will be configured with.
     */
    private static class DecoderProperties {
        public final String codecName; // OpenMax component name for H.264 codec.
        public final int colorFormat;  // Color format supported by codec.

        DecoderProperties(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }

    /**
     * Only decoders whose names start with one of these prefixes are accepted.
     */
    private static final String[] supportedHwCodecPrefixes =
            {"OMX.Nvidia.", "OMX.Exynos.", "OMX.Intel.", "OMX.qcom.", "OMX.rk.", "OMX.SEC.", "OMX.google."};

    // Color formats supported by hardware decoder - in order of preference.
    private static final int[] supportedColorList = {
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,      // 21
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,          // 19
            COLOR_FormatYUV420Flexible,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar  // 0x7FA30C00
    };

    /**
     * Skips encoders and codecs without video/avc, logs each candidate's color formats, and
     * returns the first accepted codec that offers any listed format. The format follows the order
     * of supportedColorList, not the codec's own order, so a codec listing YUV420Planar before
     * YUV420SemiPlanar gets SemiPlanar. It returns null below API 16 or when nothing matches.
     */
    private static DecoderProperties findH264HwDecoder() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }

        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }

            String name = null;
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(MIME_TYPE)) {
                    name = info.getName();
                    break;
                }
            }

            if (name == null) {
                continue;
            }

            printLog("Found candidate decoder " + name);

            MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(MIME_TYPE);
            for (int colorCI : codecCapabilities.colorFormats) {
                printLog("   Color: 0x" + Integer.toHexString(colorCI));
            }

            boolean supportedCodec = false;
            for (String codecPrefix : supportedHwCodecPrefixes) {
                if (name.startsWith(codecPrefix)) {
                    supportedCodec = true;
                    break;
                }
            }
            if (!supportedCodec) {
                continue;
            }

            for (int supportedColorFormat : supportedColorList) {
                for (int codecColorFormat : codecCapabilities.colorFormats) {
                    if (codecColorFormat == supportedColorFormat) {
                        printLog("Found target decoder " + name + ". Color: 0x" + Integer.toHexString(codecColorFormat));
                        return new DecoderProperties(name, codecColorFormat);
                    }
                }
            }
        }
        return null; // No HW decoder.
    }

    /**
     * Counts how many AVC decoders can run at once at 640×480, up to 100. Each started codec is
     * kept open, and the loop stops at the first exception; if the fourth fails, the result is 3,
     * and all started codecs are released before returning.
     */
    public static int getMaxCodecInstanceByName() {

        int codecCount = 0;
        ArrayList<MediaCodec> codecs = new ArrayList<>();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, 640, 480);

        for (int i = 0; i < 100; i ++) {
            MediaCodec codec = null;
            try {
                findH264HwDecoder();

                // createDecoderByType takes the platform's default AVC decoder, which need not be
                // the one findH264HwDecoder would choose.
                codec = MediaCodec.createDecoderByType(MIME_TYPE);
                codec.configure(format, null, null, 0);
                codec.start();
                codecs.add(codec);
                // the list owns the started codec now; only a failed one is released below
                codec = null;

                codecCount++;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                break;

            } catch (Exception e) {
                e.printStackTrace();
                break;

            } finally {
                if (codec != null) {
                    codec.release();
                }
            }
        }

        int codecNum = codecs.size();
        for (int i = 0; i < codecNum; i ++) {
            codecs.get(i).release();
        }
        codecs.clear();

        return codecCount;
    }

    /**
     * Checks if the device is supported.
     */
    private static boolean isPlatformSupported() {
        return findH264HwDecoder() != null;
    }

    /**
     * Writes each message both to logcat and to RtpDbgMsg, with the tag in front.
     */
    private static void printLog(final String message) {
        Log.d(TAG, message);
        RtpDbgMsg.printDbgMsg(8192, TAG + " " + message);
    }

    /**
     * Init Decoder
     */
    public boolean jniOnCreateMidiaCodec(byte[] sps, byte[] pps, int scaleMode, int rotateDegree) {
        // Scale and rotation are stored before the build so the first format change already uses
        // them; the result is createMediaDecoder's, which is false if a decoder already exists.
        printLog("jniOnCreateMidiaCodec. this:" + this + ", scaleMode:" + scaleMode + ", rotateDegree:" + rotateDegree);

        mScaleMode = scaleMode;
        mRotateDegree = rotateDegree;
        return createMediaDecoder(sps, pps);
    }

    /**
     * Decoding Data
     */
    public boolean jniOnDecodeRequest(int decodeLen, boolean sync, int queue, int dmbType) {
        // Returns true while paused and on any exception; it returns false only when decodeFrame
        // finds the decoder stopped or missing, or gets no input buffer.
        boolean bSucceed = true;
        if (mPause) return true;

        try {
            bSucceed = decodeFrame(decodeLen, sync, queue, dmbType);
        } catch (Exception e) {
            e.printStackTrace();
            printLog("decode error:" + e.getMessage());
            bSucceed = true;
        }
        return bSucceed;
    }

    /**
     * Allocate ByteBuffer to store input of decoder and the shared decoded output.
     */
    public void jniRequestByteBuffer(int inputLen, int shareLen) {
        printLog("jniRequestByteBuffer. this:" + this + ", codecID:" + mCodecID + ", inputLen:" + inputLen + ", shareLen:" + shareLen);
        // Any previous buffers are handed to RtpManager.destroyBuffer before new ones are
        // allocated; native code then receives both buffers with their capacities.
        if (mInputByteBuffer != null)   RtpManager.destroyBuffer(mInputByteBuffer);
        if (mShareByteBuffer != null)   RtpManager.destroyBuffer(mShareByteBuffer);

        mInputByteBuffer = RtpManager.allocateByteBuffer(mInputByteBuffer, inputLen);
        mShareByteBuffer = RtpManager.allocateByteBuffer(mShareByteBuffer, shareLen);

        nativeSetMediaCodecDecoderBuffer(mRtpKey, mChannelIndex, mCodecID, mInputByteBuffer, mInputByteBuffer.capacity(), mShareByteBuffer, mShareByteBuffer.capacity());
    }

    public void codecPause() {
        // Releases the codec and the encoder; with mPause set, requests skip decodeFrame, so no
        // codec is needed.
        mPause = true;
        deleteMediaDecoder();
    }

    public void reset() {
        // Rebuilds the codec from the stored SPS and PPS; when none were stored, the format
        // carries no csd. It leaves mStopped and mPause unchanged.
        deleteMediaDecoder();

        createMediaDecoder(mBufSPS, mBufPPS);
    }

    public void stop() {
        // The flag is set first, so a decode waiting on the monitor returns false once it gets in,
        // and the codec is gone before native stop runs.
        mStopped = true;
        deleteMediaDecoder();

        nativeStopMediaCodecDecoder(mRtpKey, mChannelIndex, mCodecID);
    }

    public int getDecoderID() {
        return mCodecID;
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    native void nativeSetMediaCodecDecoderBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer inputByteBuffer, int inputBufferLen, ByteBuffer shareByteBuffer, int shareBufferLen);

    native void nativeStartMediaCodecDecoder(int rtpKey, int channelIndex, int codecID);
    native void nativeStopMediaCodecDecoder(int rtpKey, int channelIndex, int codecID);
    native boolean nativeMediaCodecDecodedData(int rtpKey, int channelIndex, int codecID, int stride_width, int slice_height, int src_width, int src_height, boolean portraitMode, int rotateDegree);
}
