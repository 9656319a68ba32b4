/*
 * Lays an overlay of status panels over the conference video, one inflated statusbar panel per
 * video channel, and turns touches on those panels into tap, double-tap, long-press, drag and
 * left-swipe callbacks. Each panel shows a name tag, a mic-off icon or peak meter, a seat mark,
 * and no-video, flow-control and packet-drop indicators. createView builds the single static
 * instance; setActivity must come before anything that reads cr, and setSeatList and
 * setLayoutVideoCount must come before per-channel updates can find panels. Panels are kept in
 * mStatusLayoutList and seats in mConfSeatList, both keyed by channel, so most methods pair a
 * panel with a seat or a cr.mRoom user through the same channel number. onTouch drives both a raw
 * long-press and drag state machine and a GestureDetector.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.LayoutSettingInfo;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.room.ConfRoom;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.HashMap;
import java.util.Map;

import kr.co.telbelio.RtpManager;

import org.apache.log4j.Logger;

/**
 * The class is its own touch listener and also the touch listener of every panel, so mTouchingView
 * records which panel a gesture started on.
 */
public class StatusBarLayer extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Used only as the android Log tag for the debug line in setNameView.
	 */
	private static final String TAG = "Translate589";
	private Logger mLog = Logger.getLogger("MV_AOS");
	/**
	 * Static so that the static GestureDoubleTap can reach getTouchingUser. createView overwrites
	 * it and end() clears it, so double taps always resolve against the newest layer.
	 */
	private static StatusBarLayer mInstance;

	private View mParentLayer;
	/**
	 * Maps a channel to its inflated panel. initStatusLayout rebuilds it, and every per-channel
	 * update looks panels up here.
	 */
	private Map<Integer, RelativeLayout> mStatusLayoutList = new HashMap<Integer, RelativeLayout>();
	/**
	 * Maps a channel to its seat, using the same keys as mStatusLayoutList. setSeatList replaces
	 * the whole map.
	 */
	private Map<Integer, ConfSeat> mConfSeatList = new HashMap<Integer, ConfSeat>();
	private RtpManager mRtpManager = null;
	private String mLocalID;
	/**
	 * -1 means no layout count has been given yet. setNameView returns early in that state, and
	 * the touch loops run zero times.
	 */
	private int mVideoCount = -1;
	/**
	 * Point of the last ACTION_DOWN. ACTION_MOVE compares against it to tell a drag from a press.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;
	
	// VAD
	private boolean mIsVadMode = false;
	/**
	 * Stays -1 until setVadChannel is called, and no panel is keyed by -1.
	 */
	private int mVadChannel = -1;
	private ConfUser mVadUserOriginalInfo;

	// Touch
	private View mTouchingView;
	/**
	 * Posted on ACTION_DOWN to run after the long-press timeout. If up, cancel or a move does not
	 * remove it first, it runs performLongTouch and sets mPerformedLongPress, so the following
	 * ACTION_UP is not also handled as a tap.
	 */
	private final Runnable mLongTouchRunnable;
	/**
	 * System touch slop scaled for screen density. A move beyond it that stays short of the drag
	 * distance cancels the pending long press without starting a drag.
	 */
	private final int mTouchSlop;
	private boolean mPerformedLongPress;
	/**
	 * Set by moves past statusbar_drag_min_distance and reset on up or cancel. It stops ACTION_UP
	 * from taking the tap path after a drag.
	 */
	private boolean mIsDrag;

	private Rect mTotalArea;
	public final GestureDetector mGestureDetector;
	private final Context mContext;

	/**
	 * When set, this bitmap is drawn in the no-video image; otherwise that image is cleared with
	 * resource 0.
	 */
	public Bitmap mVideoLogoBitmap = null;
	/**
	 * Bound to the thread that constructed the layer. Peak meter levels, delayed relayout and the
	 * long-press runnable all run through it on that looper.
	 */
	private final Handler mHandler = new Handler();

	public OnSingleVideoTouchListener mTapListener ;
	private HashMap<String, Object> local_hm ;
	private HashMap<String, Object> remote_hm ;

	private ConferenceRoomActivity cr;
	public LayoutSettingInfo mLayoutSettingInfo ;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mLog.trace("START");
		mTouchingView = v;
		divisionTouch(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Static listener that reaches the layer only through mInstance, and the host only through the
	 * listener given at construction.
	 */
	public static class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener {
		private final static int SWIPE_DISTANCE_THRESHOLD = 50;
		private final static int SWIPE_VELOCITY_THRESHOLD = 100;

		private OnSingleVideoTouchListener mListener;

		public GestureDoubleTap(OnSingleVideoTouchListener listener) {
			mListener = listener;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {
			if (mListener != null) {
				mListener.onSingleTapEvent();
			}
			return super.onSingleTapConfirmed(ev);
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			if (mListener != null && mInstance != null) {
				mListener.onVideoDoubleTap(mInstance.getTouchingUser());
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {

			boolean result = false;
			// Without a start event there is no distance to measure, so the fling is not consumed.
			if (ev1 == null || ev2 == null) {
				return false;
			}

			float diffY = ev2.getY() - ev1.getY();
			float diffX = ev2.getX() - ev1.getX();
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX < 0) {
						if (mListener != null) {
							mListener.onSwipeLeft();
						}
						result = true;
					}
				}
			}
			return result;
		}

	}

	/**
	 * Callbacks that the layer delivers to its host; each receives the ConfUser of the touched
	 * panel's seat where one exists.
	 */
	public static interface OnSingleVideoTouchListener {
		public void onSingleTapEvent();

		public void onVideoDoubleTap(ConfUser user);

		public void onLongTouchEvent(ConfUser user, int nChannel);

		public void onSwipeLeft();

		public void onDragStart(ConfUser user);
	}

	/**
	 * Private; instances come only from createView. The long-press runnable and the gesture
	 * detector are built here because both fields are final.
	 */
	private StatusBarLayer(Context context, OnSingleVideoTouchListener touchListener) {
		super(context);
		mLog.trace("START");

		setOnTouchListener(this);
		if(mStatusLayoutList != null){
			mStatusLayoutList.clear();
		}
		mContext = context;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLongTouchRunnable = new Runnable() {
			@Override
			public void run() {
				performLongTouch();
				mPerformedLongPress = true;
			}
		};
		this.mTapListener = touchListener;
		// The detector keeps the listener passed in now, while drag and long-press code read
		// mTapListener directly.
		mGestureDetector = new GestureDetector(mContext, new GestureDoubleTap(this.mTapListener));
	}

	/**
	 * Each call replaces the static instance, so methods that work through mInstance act on the
	 * newest layer. The FrameLayout params filling the parent mean the layer is meant for a
	 * FrameLayout parent; setShowUserVideo(ConfUser, Rect) casts them back to
	 * FrameLayout.LayoutParams.
	 */
	public static StatusBarLayer createView(Context context, OnSingleVideoTouchListener touchListener) {
		mInstance = new StatusBarLayer(context, touchListener);

		mInstance.setVisibility(VISIBLE);
		mInstance.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		mInstance.setLayoutParams(lp);

		return mInstance;
	}
	/**
	 * cr supplies the room, channel mapping, video positions and settings; layout, naming and
	 * background code all dereference it.
	 */
	public void setActivity(ConferenceRoomActivity cr){
		this.cr = cr;
	}
	
	public void setParentLayer(View parentLayer) {
		mParentLayer = parentLayer;
	}

	/**
	 * Treats every child of the instance as a statusbar panel. Content disabled hides both the
	 * name tag and the peak container; an empty name hides only the tag; otherwise both are shown.
	 * It walks the children rather than the map, so after setShowUserVideo only the single shown
	 * panel is visited.
	 */
	public void updateNameViewVisibility() {
		mLog.trace("START");
		int childCont = mInstance.getChildCount();
		for (int i = 0; i < childCont; i++) {
			LinearLayout nameView = (LinearLayout) mInstance.getChildAt(i).findViewById(R.id.statusbar_nameview);
			TextView tv = (TextView) nameView.findViewById(R.id.statusbar_tv);
			ViewGroup peakMeterContainer = (ViewGroup)  mInstance.getChildAt(i).findViewById(R.id.statusbar_name_peak_container);
			if (MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE) {
				nameView.setVisibility(View.GONE);
				peakMeterContainer.setVisibility(View.GONE);
			} else if (ConfRoom.isNullOrEmptyString(tv.getText().toString())) {
				nameView.setVisibility(View.GONE);
				peakMeterContainer.setVisibility(View.VISIBLE);
			} else {
				nameView.setVisibility(View.VISIBLE);
				peakMeterContainer.setVisibility(View.VISIBLE);
			}
		}
			
	}

	@SuppressWarnings("unused")
	public void setNameViewVisibility(int nVisibility) {
		mLog.trace("START");
		int childCont = mInstance.getChildCount();
		for (int i = 0; i < childCont; i++) {
			LinearLayout nameView = (LinearLayout) mInstance.getChildAt(i).findViewById(R.id.statusbar_nameview);
			if (nameView.getTag() != null) {
				if (nameView.getTag().equals("visible")) {
					nameView.setVisibility(nVisibility);
				}
			}
		}
	}

	public void setLocalID(String localID) {
		mLocalID = localID;
	}

	/**
	 * The first non-null manager wins; later calls are ignored once one is stored.
	 */
	public void setRtpManager(RtpManager rtpManager) {
		if (mRtpManager == null) {
			mRtpManager = rtpManager;
		}
	}

	/**
	 * Does nothing while local_hm is null. Otherwise it stores the user under "confuser", writes
	 * the display name into the "layout" panel, shows the panel and syncs its mic icon.
	 */
	public void setLocalConferenceUser(ConfUser confUser) {
		mLog.info("setLocalConferenceUser: ConfUser=" + confUser.getDisplayName() + " role=" + confUser.getDisplayRole());
		if (local_hm != null) {
			local_hm.put("confuser", confUser);
			RelativeLayout rl = (RelativeLayout) local_hm.get("layout");
			TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
			tv.setText(confUser.getDisplayName());
			rl.setVisibility(VISIBLE);
			updateMicInfoUIForPIP(rl,confUser);
		}
	}

	/**
	 * Acts only in PIP deployments. While remote_hm is unset it reposts itself one second later on
	 * a new Handler, which needs a Looper on the calling thread, and repeats until remote_hm
	 * exists.
	 */
	public void changeRemoteUserStatus(final ConfUser confUser , final boolean isShow ) {
		mLog.info("changeRemoteUserStatus: ConfUser=" + confUser.getDisplayName() + " role=" + confUser.getDisplayRole() + " visible=" + isShow);
		if (confUser == null || !MvConstants.DEPLOY_IS_PIP_MODE) {
			return;
		}
		if (remote_hm != null) {
			RelativeLayout rl = (RelativeLayout)  remote_hm.get("layout");
			if (isShow) {
				remote_hm.put("confuser", confUser);
				TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
				tv.setText(confUser.getDisplayName());
				rl.setVisibility(VISIBLE);
				updateMicInfoUIForPIP(rl,confUser);
			} else {
				// Removing "confuser" stops updatePeakMeterForPIP and setFlowcontrolEnabledByCU
				// from matching this user's channel.
				remote_hm.remove("confuser");
				rl.setVisibility(INVISIBLE);
				hideMicInfoUI(rl);
			}
		} else {
			final StatusBarLayer instance = this;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					instance.changeRemoteUserStatus(confUser, isShow);
				}
			}, 1000);
			
		}
	}

	public void setYourChannelInfo( int ndisplay){
		// updateAllViews reads bYourChannelLayout from this result when cr.mMode is 0, so it must
		// be set before that repaint.
		mLayoutSettingInfo = cr.ui.mConfLayoutDialog.getLayoutInfo(ndisplay);
	}

	/**
	 * Rebuilds panels only on the first call (count still -1) or when the count changes; the same
	 * count returns early. Example: 4 then 4 is a no-op, while 4 then 6 rebuilds six panels. It
	 * then names each position's user and, for the local user, sets device index 1 to 0 when
	 * cr.mSetting reports the mic on and 1 when off.
	 */
	public void setLayoutVideoCount(int videoCount) {
		mLog.trace("START");

		if (mVideoCount == -1 || mVideoCount != videoCount) {
			mVideoCount = videoCount;
		} else {
			mVideoCount = videoCount;
			return;
		}
		
		initStatusLayout(mVideoCount);
		for (int i = 0; i < videoCount; i++) {
			// Positions map to channels through cr.getChannelByPosition, and panels are stored by
			// channel, not by position.
			int nChannel = cr.getChannelByPosition(i);
			ConfUser confUser = cr.mRoom.getUserByChannel(nChannel);
			if (confUser != null) {
				setNameView(confUser);

				if (confUser == cr.mRoom.getMe()) {
					confUser.updateUserDeviceInfo(1, cr.mSetting.isMicOn() ? 0 : 1);
					setLocalConferenceUser(confUser);
				}
			}
		}

		return;
	}

	/**
	 * Inflates a statusbar panel when the map has none for the channel. The panel starts at 1×1
	 * and takes the channel's VideoPosition width, height and left/top margins when
	 * cr.mVideoPositionList is not empty. Name, text and mic-off icon are then reset so the panel
	 * shows no user until an update fills it.
	 */
	private RelativeLayout createStatusView(int nChannel) {
		RelativeLayout rl = mStatusLayoutList.get(nChannel);
		if (rl == null) {
			rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
		}
		rl.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        VideoPosition videoPosition = null;
        if(cr.mVideoPositionList.size() != 0) {
            videoPosition = cr.mVideoPositionList.get(nChannel);
        }
		if (videoPosition != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl.getLayoutParams();
			param.width = (int) videoPosition.getWidth();
			param.height = (int) videoPosition.getHeight();
			param.leftMargin = (int) videoPosition.getLeft();
			param.topMargin = (int) videoPosition.getTop();
			rl.setLayoutParams(param);
		}
		
		// Anchors the name/peak container inside the panel according to
		// SETTING_STATUSBAR_CONTENT_LOC.
		setContentLoc(rl);

		LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
		nameView.setVisibility(INVISIBLE);
		// With the tag cleared, setNameViewVisibility(int) leaves this name view alone until a
		// user is named in it.
		nameView.setTag(null);

		TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
		tv.setText("");

		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		iv.setVisibility(View.GONE);

		// Touches on a panel come back to onTouch with the panel as v, which is how the touched
		// channel is later found.
		rl.setOnTouchListener(this);

		return rl;
	}

	/**
	 * Does nothing in PIP deployments. Otherwise it drops all children and map entries before
	 * adding one panel per position, with the view id set to the channel number.
	 */
	private void initStatusLayout(int videoCount) {
		mLog.trace("START");
		if (MvConstants.DEPLOY_IS_PIP_MODE) {
			return;
		}
		removeAllViews();
		mStatusLayoutList.clear();
		for (int i = 0; i < videoCount; i++) {
			int nChannel = cr.getChannelByPosition(i);
			RelativeLayout rl = createStatusView(nChannel);
			rl.setId(nChannel);
			mInstance.addView(rl);
			mStatusLayoutList.put(nChannel, rl);
		}
	}

	/**
	 * Synchronized, and skipped in non-mixing deployments. It rebuilds panels for the current
	 * mVideoCount and repaints them from the seats; with a count of -1 no panels are added. caller
	 * is only logged.
	 */
	public synchronized void revalidate( String caller) {
		
		mLog.trace("START ---- revalidate() : rect="+caller);
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mLog.warn("MvConstants.DEPLOY_IS_NON_MIXING_MODE");
			return;
		}
		mLog.trace("START2");

		initStatusLayout(mVideoCount);
		updateAllViews();
	}

	/**
	 * Hides both the mic-off icon and the peak meter and resets the meter, leaving the choice
	 * between them to updateMicInfoUI.
	 */
	public void initMicInfoUI(RelativeLayout rl, boolean bMicOn) {
		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);

		iv.setVisibility(View.GONE);
		peakMeterView.setVisibility(View.GONE);
		peakMeterView.init();

		resizePeakmeterContainer(rl);
		resizeNameView(rl, peakMeterView);
	}

	/**
	 * Each call reattaches a click listener that toggles the mic for this panel. The width is set
	 * only once the container has a measured height, and the return value reports whether that
	 * happened. Example: content size 12 at density 2.0 gives 1.5*12*2 = 36 px.
	 */
	private boolean resizePeakmeterContainer(RelativeLayout rl) {
		
		RelativeLayout peakMeterContainer = (RelativeLayout) rl.findViewById(R.id.statusbar_peakmeter_container);

		ViewGroup.LayoutParams params = peakMeterContainer.getLayoutParams();

		peakMeterContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMic(rl);
			}
		});

		float contentSize = MvConstants.SETTING_STATUSBAR_CONTENT_SIZE;
		
		if (peakMeterContainer.getMeasuredHeight() != 0) {
			// container width is 1.5 times the content size
			params.width = (int) (1.5f * contentSize * this.getResources().getDisplayMetrics().density);
			peakMeterContainer.setLayoutParams(params);

			return true;
		}
		return false;
	}

	/**
	 * 65535 from getChByLayout means the panel is not in the map. A visible mic-off icon leads to
	 * a request to turn the mic on, and the icon and meter are swapped only when changeMic returns
	 * true.
	 */
	private void toggleMic(RelativeLayout rl) {
		int channel = getChByLayout(rl);
		if (channel == 65535) {
			return;
		}

		if ((mConfSeatList.get(channel) == null) || (mConfSeatList.get(channel).getUser() == null)) {
			return;
		}

		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);

		if (iv.getVisibility() == View.VISIBLE) {
			if (changeMic(mConfSeatList.get(channel).getUser(), false)) {
				iv.setVisibility(View.GONE);
				peakMeterView.setVisibility(View.VISIBLE);
			}
		} else {
			if (changeMic(mConfSeatList.get(channel).getUser(), true)) {
				iv.setVisibility(View.VISIBLE);
				peakMeterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * isOn is the mic's shown state, which the request turns the other way. Returns false when
	 * user or cr.me() is null, when the local user lacks audio authority to turn it on, or when a
	 * remote user is targeted without control authority. true means the request was issued, not
	 * that the state changed.
	 */
	public boolean changeMic(ConfUser user, boolean isOn) {
		mLog.trace("START onChangedMuteMic");
		if ((user == null) || (cr.me() == null)) {
			return false;
		}
		
		if (user.isMe()) {
			// Only turning the local mic on needs audio authority; turning it off is always
			// allowed.
			if (!isOn && !cr.me().hasAuthForAudio()) {
				return false;
			}
			ConferenceRoomActivity activity = (ConferenceRoomActivity) cr;
            // Device index 1 is set to the opposite of the shown state.
            activity.mDeviceManager.set(1,!isOn);
			
		} else {
			// A remote user's mic is changed through sendAuthControl with that user's index, and
			// only when the local user has control authority.
			if(cr.me().hasAuthForControl())
			cr.mMvLibManager.sendAuthControl(user.getUserIndex(), 1, !isOn);
			else
				return false ;
		}
		return true;
	}
	
	/**
	 * Linear scan of the panel map using equals; returns 65535 when no panel matches.
	 */
	public int getChByLayout(RelativeLayout rl) {
		for (Map.Entry<Integer, RelativeLayout> entry : mStatusLayoutList.entrySet()) {
			if (entry.getValue().equals(rl)) {
				return entry.getKey();
			}
		}
		return 65535;
	}
	
	/**
	 * The drawable depends on whether device index 1 is available (mic-off image or error image),
	 * and exactly one of icon and meter is shown. Unlike updateMicInfoUI, it ignores the
	 * content-disable setting and does not resize.
	 */
	public void updateMicInfoUIForPIP(RelativeLayout rl, ConfUser targetUser) {
		PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);
		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		iv.setImageResource(targetUser.isDeviceAvailable(1) ? R.drawable.videoimage_peakmeter_mic_off : R.drawable.videoimage_peakmeter_mic_error);
		
		iv.setVisibility(targetUser.isMicOn() ? View.GONE : View.VISIBLE);
		peakMeterView.setVisibility(targetUser.isMicOn() ? View.VISIBLE : View.GONE);
		
	}
	
	public void updateMicInfoUI(ConfUser targetUser) {
		// The panel is looked up by the user's channel, and the overload returns when none exists.
		updateMicInfoUI(mStatusLayoutList.get(targetUser.getChannel()), targetUser);
	}

	public void updateMicInfoUI(RelativeLayout rl, ConfUser targetUser) {

		if ((rl == null) || (targetUser == null)) {
			return;
		}

		PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);
		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		iv.setImageResource(targetUser.isDeviceAvailable(1) ? R.drawable.videoimage_peakmeter_mic_off : R.drawable.videoimage_peakmeter_mic_error);

		// With status bar content disabled, both the icon and the meter stay hidden whatever the
		// mic state.
		if (!MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE) {
			iv.setVisibility(targetUser.isMicOn() ? View.GONE : View.VISIBLE);
			peakMeterView.setVisibility(targetUser.isMicOn() ? View.VISIBLE : View.GONE);
		} else {
			iv.setVisibility(View.GONE);
			peakMeterView.setVisibility(View.GONE);
		}
		resizePeakmeterContainer(rl);
		resizeNameView(rl, peakMeterView);
	}

	public void hideMicInfoUI(RelativeLayout rl) {
		ImageView iv = (ImageView) rl.findViewById(R.id.statusbar_mic_off_img);
		PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);
		iv.setVisibility(View.GONE);
		peakMeterView.setVisibility(View.GONE);
	}

	/**
	 * The panel and meter are looked up on the caller's thread, but setLevel is posted to mHandler
	 * so the view is changed on that handler's looper. Channels without a panel are ignored.
	 */
	public void updatePeakMeter(int nChannel, final int level) {

		RelativeLayout rl = mStatusLayoutList.get(nChannel);
		if (rl == null) {
			return;

		}
		final PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				peakMeterView.setLevel(level);
			}
		});
	}

	/**
	 * Sends the level to the local panel when the local user's channel matches, otherwise to the
	 * remote panel when the remote user's channel matches, and drops it when neither matches.
	 */
	public void updatePeakMeterForPIP(int nChannel, final int level) {
		RelativeLayout rl;
		if ( ((ConfUser)  local_hm.get("confuser")).getChannel() ==nChannel) {
			rl = (RelativeLayout) local_hm.get("layout");
		} else if ( ((ConfUser)  remote_hm.get("confuser")).getChannel() == nChannel) { 
			rl = (RelativeLayout) remote_hm.get("layout"); 
		} else { return; }
		final PeakmeterView peakMeterView = (PeakmeterView) rl.findViewById(R.id.statusbar_peakmeter_view);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				peakMeterView.setLevel(level);
			}
		});
	}

	private void resizeNameView(RelativeLayout rl, PeakmeterView peakMeterView) {
	}

	/**
	 * Settings 1 to 6 choose the top or bottom row combined with left, center or right; for
	 * example 5 gives bottom and center. Any other value leaves the container's params untouched.
	 */
	private void setContentLoc(RelativeLayout rl) {
		mLog.trace("START");
		int[] rules = {};
		switch (MvConstants.SETTING_STATUSBAR_CONTENT_LOC) {
			case 1: rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT}; break;
			case 2: rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL}; break;
			case 3: rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT}; break;
			case 4: rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT}; break;
			case 5: rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL}; break;
			case 6: rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT}; break;
			default: break;
		}
		if (rules.length != 0) {
			// New WRAP_CONTENT params replace the container's params, including any margins.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			for (int rule : rules) {
				// -1 is RelativeLayout.TRUE, which anchor rules need to take effect.
				params.addRule(rule, -1);
			}
			
			rl.findViewById(R.id.statusbar_name_peak_container).setLayoutParams(params);
		}
		
	}

	/**
	 * Affects only the PIP local panel and does nothing while local_hm is null.
	 */
	public void setVideoStopByUserId(String userId, boolean isStop) {
		mLog.trace("START");

		if (local_hm != null) {
			RelativeLayout rl = (RelativeLayout) local_hm.get("layout");
			rl.findViewById(R.id.statusbar_novideo).setVisibility(isStop ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Takes one of two paths. When remote_hm is set, a change for the local user's channel is
	 * ignored, only the remote user's channel updates the remote panel, and exceptions are printed
	 * and swallowed. Otherwise a user whose id equals mLocalID is skipped, and the panel for the
	 * user's channel has its no-video and flow-control indicators set.
	 */
	public void setFlowcontrolEnabledByCU(ConfUser user, boolean FlowState, boolean ProcessingDeviceState) {

		mLog.trace("START");

		if (user == null) {
			return;
		}
		int nChannel = user.getChannel();
		if (remote_hm != null) {
			try {
				if ( ((ConfUser)  local_hm.get("confuser")).getChannel() ==nChannel ) {
					return;
				} else if ( ((ConfUser)  remote_hm.get("confuser")).getChannel() == nChannel) {
				} else { return; }
				RelativeLayout rl = (RelativeLayout) remote_hm.get("layout");
				rl.findViewById(R.id.statusbar_novideo).setVisibility(ProcessingDeviceState ? View.VISIBLE : View.GONE);
				rl.findViewById(R.id.statusbar_flowcontrol).setVisibility(FlowState ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Starts empty so that a failed id lookup compares "" against mLocalID.
			String userId = "";
			try {
				userId = user.getUserID();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userId.equals(mLocalID)) {
				return;
			}

			RelativeLayout rl = mStatusLayoutList.get(nChannel);
			if (rl == null) {
				return;
			}

			rl.findViewById(R.id.statusbar_novideo).setVisibility(ProcessingDeviceState ? View.VISIBLE : View.GONE);
			rl.findViewById(R.id.statusbar_flowcontrol).setVisibility(FlowState ? View.VISIBLE : View.GONE);

		}

	}

	public void setSeatList(Map<Integer, ConfSeat> mSeatList) {
		// Stores the caller's map itself, so clearAllViews(true) empties the caller's map as well.
		this.mConfSeatList = mSeatList;
	}
	/**
	 * Gives every panel the empty look: packet drop hidden, mark hidden (seat type 0), no-video
	 * shown with the logo, name and mic hidden, and the "other" name background. With isClear it
	 * also forgets all panels and seats, without removing the views from the layer.
	 */
	public void clearAllViews(boolean isClear) {
		if (mStatusLayoutList == null) {
			return;
		}
		for (RelativeLayout rl : mStatusLayoutList.values()) {
			if (rl == null) {
				continue;
			}
			
			rl.findViewById(R.id.statusbar_packet_drop).setVisibility(View.GONE);
			setMarkViewBackground(rl, 0);
			clearBackground(rl);
			hideNameView(rl);
			hideMicInfoUI(rl);
			changeNameBackground(rl, false);
		}
		if(isClear) {
			mStatusLayoutList.clear() ;
			mConfSeatList.clear() ;
		}
	}

	/**
	 * Not used in PIP deployments. After clearing, it repaints each seat's panel and skips panels
	 * that measure 0×0. A seat on channel 65533 in mode 0 with a your-channel layout shows
	 * cr.mRoom.getYou(), or the empty look when that user is absent. A seat on channel 65534 shows
	 * cr.mRoom.getMe() with the "me" background, and other seats show their own user. Name
	 * visibility is settled at the end.
	 */
	public void updateAllViews() {
		if (MvConstants.DEPLOY_IS_PIP_MODE){
			return;
		}
		clearAllViews(false);
		for (ConfSeat seat : mConfSeatList.values()) {
			RelativeLayout rl = mStatusLayoutList.get(seat.getChannel());
			if (rl == null) {
				continue;
			}
			// measure(0, 0) uses UNSPECIFIED in both dimensions, so the check sees the panel's
			// content size rather than its layout params.
			rl.measure(0,0);
			if(!(rl.getMeasuredWidth()==0 && rl.getMeasuredHeight()==0)) {
				if(seat.getUser() != null && seat.getUser().getPacketDropState()) {
					rl.findViewById(R.id.statusbar_packet_drop).setVisibility(View.VISIBLE);
				}else {
					rl.findViewById(R.id.statusbar_packet_drop).setVisibility(View.GONE);
				}
				
				setMarkViewBackground(rl, seat.getType());
				// mLayoutSettingInfo must already be non-null here whenever cr.mMode is 0.
				if (cr.mMode == 0 && mLayoutSettingInfo.bYourChannelLayout && seat.getChannel() == 65533) {
					ConfUser youUser = cr.mRoom.getYou();
					if (youUser == null) {
						clearBackground(rl);
						hideNameView(rl);
						hideMicInfoUI(rl);
						changeNameBackground(rl, false);
						continue;
					}
					setBackground(rl, youUser.getChannel());
					updateNameView(rl, youUser.getUserID(), youUser.getChannel());
					updateMicInfoUI(rl, youUser);
					changeNameBackground(rl, false);
					continue;
				} else if (seat.getChannel() == 65534) {
					ConfUser meUser = cr.mRoom.getMe();
					setBackground(rl, meUser.getChannel());
					updateNameView(rl, meUser.getUserID(), meUser.getChannel());
					updateMicInfoUI(rl, meUser);
					changeNameBackground(rl, true);
					continue;
				}
				setBackground(rl, seat.getChannel());
				// An empty seat still calls setBackground, which shows the no-video image when no
				// room user holds the channel.
				if (seat.hasNoUser()) {
					hideNameView(rl);
					hideMicInfoUI(rl);
					changeNameBackground(rl, false);
					if (seat.getType() != 0) {
						// A typed empty seat gets its name text back, from a room user or the
						// seat's display name. The tag stays hidden here, and
						// updateNameViewVisibility at the end shows it when the text is non-empty.
						updateNameView(rl, seat.mUserID, seat.getChannel());
					}
					continue;
				}
				
				updateNameView(rl, seat.getUser().getUserID(), seat.getUser().getChannel());
				updateMicInfoUI(rl, seat.getUser());
				changeNameBackground(rl, seat.getUser().isMe());
			}
		}

		updateNameViewVisibility();
	}

	private void setNameViewVisibility(RelativeLayout rl, boolean visible) {
		LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
		nameView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		nameView.setTag(visible ? "visible" : "invisible");

		TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
		tv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The text comes from getNameStringOfStatusView, and the userID is stored as the text view's
	 * tag. An empty name hides the text view, while the surrounding name tag is left to the
	 * caller.
	 */
	private void updateNameView(RelativeLayout rl, String userID, int nChannel) {
		TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
		String statusBarShowingNameString = getNameStringOfStatusView(nChannel);
		tv.setText(statusBarShowingNameString);
		tv.setTag(userID);
		tv.setTextSize(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);

		tv.setVisibility(statusBarShowingNameString == null || statusBarShowingNameString.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Empty text also makes updateNameViewVisibility keep the tag hidden.
	 */
	private void hideNameView(RelativeLayout rl) {
		LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
		TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
		tv.setText("");
		nameView.setVisibility(View.INVISIBLE);
		nameView.setTag("invisible");
	}
	
	
	/**
	 * Public lookup by channel; an unknown channel gives a null panel, which the overload ignores.
	 */
	public void changeNameBackground(int nChannel, boolean isMe) {
		RelativeLayout rl = mStatusLayoutList.get(nChannel);
		changeNameBackground(rl, isMe);
	}

	private void changeNameBackground(RelativeLayout rl, boolean isMe) {
		if (rl == null) {
			return;
		}
		LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
		// The "me" style is used only when SETTING_STATUSBAR_USE_MY_MARK is on.
		if (isMe && MvConstants.SETTING_STATUSBAR_USE_MY_MARK) {
			nameView.setBackgroundResource(R.drawable.corner_rounded_statusbar_me);
		} else {
			nameView.setBackgroundResource(R.drawable.corner_rounded_statusbar_other);
		}

	}

	/**
	 * DOWN records the point and schedules the long press. UP takes the tap path only when no long
	 * press ran and no drag happened, and CANCEL drops a pending long press. A MOVE of at least
	 * statusbar_drag_min_distance on either axis marks a drag and calls onDragStart again on every
	 * such move. A shorter move beyond the touch slop only cancels the long press. Example: with
	 * slop 16 and drag minimum 40, a 20 px move cancels the long press and a 45 px move starts a
	 * drag.
	 */
	private void divisionTouch(MotionEvent event) {
		mLog.trace("START");
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mTouchX = event.getX();
				mTouchY = event.getY();
				checkLongTouch();
				break;
			}

			case MotionEvent.ACTION_UP: {
				if (!mPerformedLongPress && !mIsDrag) {
					removeLongTouchCallback();
					performSingleTouch(event);
				}
				mIsDrag = false;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (!mPerformedLongPress) {
					removeLongTouchCallback();
				}
				mIsDrag = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();

				int deltaX = Math.abs((int) (mTouchX - x));
				int deltaY = Math.abs((int) (mTouchY - y));

				// getDimension converts the dimen resource to pixels, and the cast truncates the
				// fraction.
				int dragMinDistance = (int) this.getResources().getDimension(R.dimen.statusbar_drag_min_distance);

				if (deltaX >= dragMinDistance || deltaY >= dragMinDistance) {
					mIsDrag = true;
					
					if(mTapListener != null) {
						for (int i = 0; i < mVideoCount; i++) {
							int nChannel = cr.getChannelByPosition(i);
							// Only the panel the gesture started on is matched, and seats without
							// a user produce no drag callback.
							if(mTouchingView.equals(mStatusLayoutList.get(nChannel))) {
								if((mConfSeatList.get(nChannel) == null) || (mConfSeatList.get(nChannel).getUser() == null) ) {
									continue;
								}
								mTapListener.onDragStart(mConfSeatList.get(nChannel).getUser());
							}
						}
					}

					removeLongTouchCallback();

				} else { // 이동하지 않으면
					if (!mIsDrag) {
						if ((deltaX < mTouchSlop) && (deltaY < mTouchSlop)) {

						} else {
							if (!mPerformedLongPress) {
								removeLongTouchCallback();
							}
						}
					}
				}

				break;
			}
		}

	}

	private void checkLongTouch() {
		mLog.trace("START");
		
		// Clearing the flag before posting lets a new press be judged on its own.
		mPerformedLongPress = false;
		mHandler.postDelayed(mLongTouchRunnable, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Runs from mHandler after the timeout. A panel without a seat or seat user still reports its
	 * channel with a null user, so the host can act on empty seats.
	 */
	private void performLongTouch() {
		mLog.trace("START");

		if (mTapListener != null) {
			for (int i = 0; i < mVideoCount; i++) {
				int nChannel = cr.getChannelByPosition(i);
				if(mTouchingView.equals(mStatusLayoutList.get(nChannel))) {
					if((mConfSeatList.get(nChannel) == null) || (mConfSeatList.get(nChannel).getUser() == null) ) {
						mTapListener.onLongTouchEvent(null, nChannel);
					}else {
						mTapListener.onLongTouchEvent(mConfSeatList.get(nChannel).getUser(), nChannel);
					}
				}
			}
		}
	}

	private void performSingleTouch(MotionEvent event) {
		mLog.trace("START");
		
	}

	private void removeLongTouchCallback() {
		mLog.trace("START");
		
		if (mLongTouchRunnable != null) {
			mHandler.removeCallbacks(mLongTouchRunnable);
		}
	}

	/**
	 * Returns at the first panel that matches the touched view; the result is null when nothing
	 * matches or that seat has no user.
	 */
	private ConfUser getTouchingUser() {
		for (int i = 0; i < mVideoCount; i++) {
			int nChannel = cr.getChannelByPosition(i);
			if(mTouchingView.equals(mStatusLayoutList.get(nChannel))) {
				if((mConfSeatList.get(nChannel) == null) || (mConfSeatList.get(nChannel).getUser() == null) ) {
					return null;
				}else {
					return mConfSeatList.get(nChannel).getUser();
				}
			}
		}
		return null;
	}

	/**
	 * Shows one channel's panel alone, filling the layer with its margins zeroed. The panel stays
	 * in mStatusLayoutList, so per-channel updates still reach it.
	 */
	public void setShowUserVideo(int nChannel) {
		mLog.trace("START");
		mInstance.removeAllViews();
		RelativeLayout videoLayout = mStatusLayoutList.get(nChannel);
		LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.leftMargin = 0;
		params.topMargin = 0;
		videoLayout.setLayoutParams(params);
		mInstance.addView(videoLayout);
	}

	/**
	 * The layer's params are changed in place to fill the parent. After 10 ms, when the layer has
	 * a size, the panel is scaled to keep the rect's aspect ratio and centered, with ratio =
	 * min(W/rw, H/rh). Example: a 1920×1080 layer and a 640×480 rect give min(3, 2.25) = 2.25, so
	 * the panel is 1440×1080.
	 */
	public void setShowUserVideo(final ConfUser confUser, final Rect rect) {
		mLog.trace("START");
		mInstance.removeAllViews();
		final RelativeLayout videoLayout = mStatusLayoutList.get(confUser.getChannel());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInstance.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				double ratio = Math.min(mInstance.getWidth() / (double) rect.width(), (mInstance.getHeight() / (double) rect.height()));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (rect.width() * ratio),
						(int) (rect.height() * ratio));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoLayout.setLayoutParams(params);
				videoLayout.setPadding(0, 0, 0, 0);
				// The user index becomes the panel's tag.
				videoLayout.setTag(confUser.getUserIndex());
				mInstance.addView(videoLayout);
			}
		}, 10);
	}

	/**
	 * Returns early when no layout count is set, when the channel is not below the count (with 4
	 * videos, channel 5 is ignored), when the user has not entered, or when there is no panel. In
	 * VAD mode the VAD channel's name tag is shown even with content disabled. The tag is marked
	 * "visible" in every case, and the mic UI is reset with both views hidden.
	 */
	public void setNameView(ConfUser confUser) {
		
		mLog.trace("START");
		
		if (mVideoCount == -1 ) {
			mLog.trace("mLayoutID is null");
			return;
		}
		
		int layoutcount = mVideoCount ;
		
		int nChannel = confUser.getChannel();
		if (nChannel >= layoutcount && mVideoCount != -1) {
			return;
		}

		if (!confUser.isEnter()) {
			return;
		}
		Log.d(TAG, "compute channel "+nChannel);
		RelativeLayout rl = mStatusLayoutList.get(nChannel);
		if (rl == null) {	
			return;
		}
		TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
		String userId = confUser.getUserID();
		tv.setText(confUser.getDisplayName());
		tv.setTag(userId);
		tv.setTextSize(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);

		LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
		if (mIsVadMode) {
			if (confUser.getChannel() == mVadChannel) {
				nameView.setVisibility(View.VISIBLE);
			} else {
				nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
			}
		} else {
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
		}

		nameView.setTag("visible");
		
		initMicInfoUI(rl, confUser.isMicOn());
	}

	/**
	 * Hides the name tag and the mic UI. When the text ends in a parenthesised part containing a
	 * RoleNames constant name, everything from the last " (" on is cut off, keeping the bare name.
	 */
	public void removeUser(ConfUser confUser) {
		mLog.trace("START");
		int channel = confUser.getChannel();
		RelativeLayout rl = mStatusLayoutList.get(channel);
		if (rl != null) {
			LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview);
			nameView.setVisibility(View.INVISIBLE);
			
			TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
			
			String userName = tv.getText().toString();
			if(!userName.trim().equals("")){
				if(checkRoleName(userName)){
					tv.setText(userName.substring(0, userName.lastIndexOf(" (")));
				}
			}
			
			hideMicInfoUI(rl);
		}
	}

	/**
	 * Clears the static instance and leaves mStatusLayoutList null; of the per-channel methods,
	 * only clearAllViews and setPacketDropState test for a null map.
	 */
	public void end() {
		mLog.trace("START");
		if (mInstance != null) {
			mInstance.removeAllViews();
		}
		mInstance = null;
		if (mStatusLayoutList != null) {
			mStatusLayoutList.clear();
		}
		mStatusLayoutList = null;

	}

	/**
	 * VAD Mode 사용 여부를 설정하기 위함.
	 * 
	 * @param isVadMode
	 */
	public void setVadMode(boolean isVadMode) {
		mIsVadMode = isVadMode;
	}

	/**
	 * VAD Mode에 대한 채널 번호 설정 하기 위함.
	 * 
	 * @param channel
	 *            채널 번호
	 */
	public void setVadChannel(int channel) {
		mVadChannel = channel;
	}

	/**
	 * VAD Mode에 대한 유저 원본 정보 설정하기 위함.
	 * 
	 * @param user
	 *            이름 설정을 위해 원본 유저 정보 설정
	 */
	public void setVadUserOriginalInfo(ConfUser user) {
		mVadUserOriginalInfo = user;
	}

	/**
	 * VAD 채널의 VAD 박스 표시 상태를 설정하기 위함.
	 * 
	 * @param visibility
	 *            View 표시 상태
	 */
	public void setVadBoxVisibility(int visibility) {
		// Targets the panel of mVadChannel and does nothing when there is none, including while
		// the channel is still -1.
		mLog.trace("START");
		if (mStatusLayoutList.get(mVadChannel) != null) {
			mStatusLayoutList.get(mVadChannel).findViewById(R.id.vad_box).setVisibility(visibility);
		}
	}

	/**
	 * Takes the text from the last "(" and returns true when it contains, case-sensitively, the
	 * name of any RoleNames constant.
	 */
	private boolean checkRoleName(String userName) {
		
		mLog.trace("START");
		
		boolean check = false;
		int index = userName.lastIndexOf("(");
		if(index != -1) {
			String roleStr = userName.substring(userName.lastIndexOf("("));
			MvConstants.RoleNames[] names = MvConstants.RoleNames.values();
			for (MvConstants.RoleNames roleName : names) {
				if(roleStr.contains(roleName.name())){
					check = true;
				}
			}
		}
		return check;
	}


	/**
	 * 채널의 상태 표시를 갱신하기 위함.
	 * 
	 * @param nChannel     채널 id
	 */
	public void updateStatusView(int nChannel ) {
		
		mLog.trace("START : nChannel="+nChannel );
		
		// The name comes from a room user, then the seat, and an empty result hides both the text
		// and the tag. The mic UI follows the seat's user and is hidden when the seat has none.
		// The background is then reset by channel.
		RelativeLayout statusView = mStatusLayoutList.get(nChannel);
		if (statusView == null) {
			mLog.warn("rl == null : nChannel="+nChannel );
			return;
		}
		
		TextView textView = (TextView) statusView.findViewById(R.id.statusbar_tv);
		if (textView == null) {
			mLog.error("tv == null" );
			return;
		}
		
		LinearLayout nameTagView = (LinearLayout) statusView.findViewById(R.id.statusbar_nameview);
		if (nameTagView == null) {
			mLog.error("nameView == null" );
			return;
		}
		
		String statusBarShowingNameString = getNameStringOfStatusView(nChannel);
		if(statusBarShowingNameString == null || statusBarShowingNameString.length() <= 0) {
			textView.setVisibility(INVISIBLE);
			nameTagView.setVisibility(INVISIBLE);
		}else {
			textView.setText(statusBarShowingNameString);
			textView.setTextSize(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
			textView.setVisibility(VISIBLE);
			nameTagView.setVisibility(VISIBLE);
			nameTagView.setTag("visible");
		}
		
		ConfUser confUser = null;
		if (mConfSeatList.get(nChannel) != null) {
			confUser = mConfSeatList.get(nChannel).getUser();
		}
		
		if(confUser == null) {
			hideMicInfoUI(statusView);
		}else {
			updateMicInfoUI(statusView, confUser);
		}
		setBackground(statusView, nChannel);
	}
	
	/**
	 * The room user on the channel takes precedence over the seat's display name, and "" is
	 * returned when neither exists.
	 */
	private String getNameStringOfStatusView(int nChannel) {
		mLog.trace("START : channel="+nChannel);
		ConfUser confUserYou = cr.mRoom.getUserByChannel(nChannel);
		ConfSeat confSeat = cr.mRoom.getSeatByChannel(nChannel);
		
		if (confUserYou != null) {
			return confUserYou.getDisplayName() ;
		}
		
		if (confSeat != null) {
			return confSeat.getDisplayName();
		}
			
		return "";
	}
	
	/**
	 * Type 0 hides the mark, and types 1 to 7 each pick a drawable. Any other non-zero type keeps
	 * the previous background but still shows the mark.
	 */
	public void setMarkViewBackground(RelativeLayout userLayout, int seatType) {
		if (userLayout == null) {
			mLog.warn("userLayout == null");
			return;
		}
		
		ImageView markView = (ImageView) userLayout.findViewById(R.id.statusbar_role_mark);
		if (markView == null) {
			mLog.warn("markView == null");
			return;
		}
		
		if(seatType == 0) {
			markView.setVisibility(View.GONE);
		}else {
			switch (seatType) {
			case 1:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_user);
				break;
			case 2:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_vip);
				break;
			case 3:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_presider);
				break;
			case 4:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_subpresider);
				break;
			case 5:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_presenter);
				break;
			case 6:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_vad);
				break;
			case 7:
				markView.setBackgroundResource(R.drawable.videoimage_setseat_audience);
				break;
	
			default:
				break;
			}
			
			markView.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Shows the no-video overlay with the logo bitmap, or with no image when there is no logo.
	 */
	private void clearBackground(RelativeLayout rl) {
		if (rl == null) {
			return;
		}
		View novideoView = rl.findViewById(R.id.statusbar_novideo);
		ImageView novideoIV = (ImageView) rl.findViewById(R.id.statusbar_novideo_iv);

		novideoView.setVisibility(View.VISIBLE);

		if (mVideoLogoBitmap != null) {
			novideoIV.setImageBitmap(mVideoLogoBitmap);
		} else {
			novideoIV.setImageResource(0);
		}

		return;
	}

	/**
	 * The first matching case wins: no room user gives the logo; a remote user while the personal
	 * menu's videoreject item is selected gives the rejected image; then an away user, device
	 * index 0 unavailable, and device index 0 off each give their own image. When none match, the
	 * overlay stays hidden and the video shows through.
	 */
	private void setBackground(RelativeLayout rl, int nChannel) {
		if (rl == null) {
			return;
		}

		View noVideoView = rl.findViewById(R.id.statusbar_novideo);
		ImageView noVideoIV = (ImageView) rl.findViewById(R.id.statusbar_novideo_iv);
		noVideoView.setVisibility(View.GONE);

		ConfUser user = cr.mRoom.getUserByChannel(nChannel);
		if (user == null) {
			noVideoView.setVisibility(View.VISIBLE);
			if (mVideoLogoBitmap != null) {
				noVideoIV.setImageBitmap(mVideoLogoBitmap);
			} else {
				noVideoIV.setImageResource(0);
			}
			return;
		}

		if (user != cr.mRoom.getMe()) {
			if (cr.ui.mPersonalMenuAdt.conf_personal_menu_videoreject.isSelected()) {
				noVideoView.setVisibility(View.VISIBLE);
				noVideoIV.setImageResource(R.drawable.videoimage_back_videorejected);
				return;
			}
		}

		if (user.isAwayUser()) {
			noVideoView.setVisibility(View.VISIBLE);
			noVideoIV.setImageResource(R.drawable.videoimage_back_leftseat);
			return;
		}

		if (!user.isDeviceAvailable(0)) {
			noVideoView.setVisibility(View.VISIBLE);
			noVideoIV.setImageResource(R.drawable.videoimage_back_nocam);
			return;
		}
		
		if (user.isDeviceOff(0)) {
			noVideoView.setVisibility(View.VISIBLE);
			noVideoIV.setImageResource(R.drawable.videoimage_back_stopcam );
			return;
		}
	}
	/**
	 * Toggles the packet-drop indicator of the channel's panel; nothing happens when the map has
	 * been cleared to null by end().
	 */
	public void setPacketDropState(int channel, boolean state) {
		if (mStatusLayoutList == null) {
			return;
		}
		RelativeLayout rl = mStatusLayoutList.get(channel);
		if(state) {
			rl.findViewById(R.id.statusbar_packet_drop).setVisibility(View.VISIBLE);
		}else {
			rl.findViewById(R.id.statusbar_packet_drop).setVisibility(View.GONE);
		}
	}
}
