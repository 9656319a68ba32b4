package kr.co.telbelio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

/**
 * Java microphone and speaker of channel 0, used when the engine's own audio is off. PCM is 16-bit
 * mono. Each packet of pTime ms read from the microphone goes into the mic buffer and is handed to
 * native code; native code writes received PCM into the speaker buffer and calls writeAudioTrack
 * with its size. Both buffers are direct and shared with native code.
 */
public class AudioDevice {
	private static final int CHANNEL_INDEX = 0;

	private int mRtpKey;
	private int mSampleRate;
	private boolean mVoiceCall;
	/**
	 * Bytes in one packet, e.g. 16000 Hz at 40 ms gives 640 samples, 1280 bytes.
	 */
	private int mPacketSize;

	private ByteBuffer mMicBuffer;
	private ByteBuffer mSpkBuffer;
	private byte[] mMicData;
	private byte[] mSpkData;

	private AudioRecord mAudioRecord;
	private HandlerThread mMicThread;
	private AudioTrack mAudioTrack;

	public AudioDevice(RtpManager rtpManager, int pTime, int sampleRate, boolean voiceCall) {
		mRtpKey = rtpManager.mRtpKey;
		mSampleRate = sampleRate;
		mVoiceCall = voiceCall;
		mPacketSize = sampleRate * pTime / 1000 * 2;
		printLog("AudioDevice. pTime:" + pTime + ", sampleRate:" + sampleRate + ", voiceCall:" + voiceCall);

		// The speaker buffer holds one second, so native code may hand over several packets at once.
		mMicBuffer = RtpManager.allocateByteBuffer(null, mPacketSize);
		mSpkBuffer = RtpManager.allocateByteBuffer(null, sampleRate * 2);
		mMicData = new byte[mMicBuffer.capacity()];
		mSpkData = new byte[mSpkBuffer.capacity()];
		nativeSetAudioBuffer(mRtpKey, CHANNEL_INDEX, mMicBuffer, mMicBuffer.capacity(), mSpkBuffer, mSpkBuffer.capacity());
	}

	private void printLog(String log) {
		RtpDbgMsg.printDbgMsg(RtpDbgMsg.DbgMsgAudioManager, "AudioDevice. " + log);
	}

	/**
	 * The recorder reports every packet on its own thread, which reads it and passes it on.
	 */
	public void startAudioMic() {
		int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(mVoiceCall ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC,
				mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, mPacketSize * 2));

		mMicThread = new HandlerThread("AudioMic");
		mMicThread.start();
		mAudioRecord.setPositionNotificationPeriod(mPacketSize / 2);
		mAudioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
			@Override
			public void onPeriodicNotification(AudioRecord recorder) {
				int len = recorder.read(mMicData, 0, mPacketSize);
				if (len > 0) {
					mMicBuffer.rewind();
					mMicBuffer.put(mMicData, 0, len);
					nativePutMicData(mRtpKey, CHANNEL_INDEX, len);
				}
			}

			@Override
			public void onMarkerReached(AudioRecord recorder) {
			}
		}, new Handler(mMicThread.getLooper()));
		mAudioRecord.startRecording();
		printLog("startAudioMic.");
	}

	public synchronized void startAudioSpk() {
		int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(mVoiceCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC,
				mSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(bufferSize, mPacketSize * 2), AudioTrack.MODE_STREAM);
		mAudioTrack.play();
		printLog("startAudioSpk.");
	}

	public void stopAudioMic() {
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
		if (mMicThread != null) {
			mMicThread.quit();
			mMicThread = null;
		}
		printLog("stopAudioMic.");
	}

	public synchronized void stopAudioSpk() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		printLog("stopAudioSpk.");
	}

	/**
	 * Plays the first size bytes of the speaker buffer.
	 */
	public synchronized void writeAudioTrack(int size) {
		if (mAudioTrack == null)
			return;

		mSpkBuffer.rewind();
		mSpkBuffer.get(mSpkData, 0, size);
		mAudioTrack.write(mSpkData, 0, size);
	}

	/**
	 * Drops what is queued for playing, e.g. the rest of a stream that has ended.
	 */
	public synchronized void resetAudioTrack() {
		if (mAudioTrack == null)
			return;

		mAudioTrack.pause();
		mAudioTrack.flush();
		mAudioTrack.play();
	}

	native void nativeSetAudioBuffer(int rtpKey, int channelIndex, ByteBuffer micBuffer, int micBufferSize, ByteBuffer spkBuffer, int spkBufferSize);
	native void nativePutMicData(int rtpKey, int channelIndex, int size);
}
