package com.valbetro.mvm.model.room;

import android.annotation.SuppressLint;
import android.util.Log;

import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.response.ConfSeatResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 회의실의 정보를 제어하는 클래스
**/
public class ConfRoom {
/****************************************************************
* 상수 선언
*****************************************************************/
	private static final String TAG = "ConfRoom";
	
/****************************************************************
* 멤버 변수
*****************************************************************/
	// (내정보 & 상대 정보)
	private ConfUser mMe;
	
	// 공지사항
	public String mNotice = "";
	
	// 홈페이지에서 설정한 브라우저 창 정보
	private ConfRoomWebOption mWebOption;

	// 실제 화면에 있는 참가자 정보
	private ConfUserContainer mUserContainer;

	// 임시 참가 사용자 정보 리스트
	public ConfUserContainer mTempContainer;

	// 화면의 채널 배치정보
	private ConfSeatContainer mSeatContainer;

	// 유저의 권한 정보
	private Map<Integer, AuthInfo> mRoleAuthMap;
	
	// 유저의 권한 정보
	private Map<Integer, AuthInfo> mTypeAuthMap;

	// 화면에 총 몇개의 채널이 있는지 알려주는 변수
	private int mChannelCount;

	// 현재 컨퍼런스의 제목
	private String mTitle;

	// 스크린 모드
	private boolean mFullScreenMode;
	private boolean mMenuViewType;
	private boolean mNoticeChatting;
	
	// 회의실 타입 (일반, 결제, 개인, 부서 등등.. ) 
	/* mRoomType = CONF_TYPE_NORMAL      일반 회의실
	 * mRoomType = CONF_TYPE_AUDIENCE    관중석 회의실
	 * mRoomType = CONF_TYPE_EQUIPMENTS  장비 회의실
	 */
	private int mRoomType;
	
	// 내가 어떤 형태로 접속 했는지 정보 (참가자, 인터넷 참가자, 관중석 참가자)
	/* mMyUserType = USER_TYPE_PARTICIPANT      참가자(정상 입장)
	 * mMyUserType = USER_TYPE_INTERNET         인터넷 참가자
	 * mMyUserType = USER_TYPE_AUDIENCE         관중석 참가자
	 */
	private int mMyUserType;
	
	// 관중석 회의 여부
	private boolean mIsAudienceConf;
	
	private int mLeftWindowVisible;
	
	private boolean mUseAlias;
	
	private boolean mUseSecondVideo;
	
	private String mMaxSelectUserCount;  // 전송할 수 있는 최대 사용자 수
	
	private String mMaxUserCount;	// 최대 인원수
	
	// 호스트가 회의를 제거할 때 함께 제거할건지에 대한 여부 설정
	private boolean mCloseWithHost;
	private boolean mHostIsCreator;
	
/****************************************************************
* 내부 인터페이스 class 선언
*****************************************************************/
	// 사용자의 정보가 변경되었을 때 수신하는 리스너
	public interface OnChangedUserListener {
		void notifyUserInfoChanged(int index, ConfUser user);
		void notifyUserListChanged(List<ConfUser> userList);
		void notifyMyInfoChanged(ConfUser me, boolean reconnect);
	}
	private List<OnChangedUserListener> mOnChangedUserListenerList;
	
	// 채널 정보가 변경되었을 때 수신하는 리스너
	public interface OnChangedSeatListener {
		void notifySeatMoved(int position, int toPosition);
		void notifySeatInfoChanged(int channel, ConfSeat user);
		void notifySeatListChanged(Map<Integer, ConfSeat> conSeatList);
	}
	private List<OnChangedSeatListener> mOnChangedSeatListenerList;
	
/****************************************************************
* 멤버 메소드
*****************************************************************/
	@SuppressLint("UseSparseArrays")
	public ConfRoom() {
		// 멤버 변수 초기화(사용 전에 반드시 초기화 필요)
		mWebOption = new ConfRoomWebOption();				// 홈페이지 설정 정보
		// Stays null until enter receives a user whose isMe is true; getYou needs it set.
		mMe = null;											// 로그인한 사용자 자신
		mUserContainer = new ConfUserContainer(this);		// 서버로 부터 정보받은 사용자 컨테이너(참가자 리스트)
		mTempContainer = new ConfUserContainer(this);		// 화면에 표시할 사용자 컨테이너(참가자 리스트)
		mSeatContainer = new ConfSeatContainer();			// 좌석 컨테이너(좌석 정보 리스트)
		mRoleAuthMap = new HashMap<Integer, AuthInfo>();	// 역할 권한 리스트
		mTypeAuthMap = new HashMap<Integer, AuthInfo>();	// 타입 권한 리스트
		mOnChangedUserListenerList = new ArrayList<ConfRoom.OnChangedUserListener>();	// 사용자의 정보가 변경되면 이벤트를 처리하는 리스너 리스트
		mOnChangedSeatListenerList = new ArrayList<ConfRoom.OnChangedSeatListener>();	// 좌석의 정보과 변경되면 이벤트를 처리하는 리스너 리스트
	}

	/**
	 * 컨퍼런스 제목 가져오기
	 * 
	 * @return String : 컨퍼런스 제목
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 컨퍼런스 제목 저장
	 * 
	 * @param title : 컨퍼런스 제목
	 * @return void
	 */
	public void setTitle(String title) {
		mTitle =  title;
	}

	/**
	 * 관중석 회의 참가 여부 설정하기
	 * 
	 * @param isAudience        : 관중석 회의 참가 여부
	 * @return void
	 */
	public void setIsAudienceConf(boolean isAudiece){
		mIsAudienceConf = isAudiece;
	}
	
	/**
	 * 새로 입장한 사용자 처리
	 * 
	 * @param user        : 새로 입장한 사용자 객체
	 * @return void
	 */
	public void enter(ConfUser user) {
		// 새로들어 온 user 가 내 정보인지 판단
		if (user.isMe()) {
			// ConfUser 타입으로 얻어온 내 정보
			mMe = user;
		}
		// mMe is replaced by any entering user that reports isMe. The user is then placed both in
		// the user list and on the seat for its channel.
		mUserContainer.addUser(user);

		mSeatContainer.addConfSeat(user.getChannel(), user);

		// Listeners always receive the complete lists, not just the entering user.
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

	/**
	 * 퇴장한 사용자 제거/처리
	 * 
	 * @param userIndex : 사용자 인덱스(세션에서 받은 고유 인덱스)
	 * @return ConfUser : 삭제된 사용자 정보
	 */
	public ConfUser leave(int userIndex) {
		// An unknown index logs and returns null without touching seats or notifying listeners.
		ConfUser user = mUserContainer.removeUser(userIndex);
		if (user == null) {
			Log.e(TAG, "Removed User is not exist at UserContainer.removeUser method : userIndex=" + userIndex);
			return user;
		}

		// The seat is cleared by the removed user's channel, so the user must be removed first to
		// know it.
		mSeatContainer.removeConfSeat(user.getChannel());

		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
		return user;
	}

	/**
	 * 사용자의 역할을 설정
	 * 
	 * @param userIndex : 사용자 인덱스(세션에서 받은 고유 인덱스)
	 * @param role      : 역할 설정 값(MvmMembers.MVMAPI_USER_ROLE_XXX)
	 * @param savePos   : 사용하지 않음
	 * @return void
	 */
	public void setRole(int userIndex, int role, boolean savePos) {
		// The role's AuthInfo comes from mRoleAuthMap; a role never added with addRoleAuth passes
		// null.
		mUserContainer.setConfRole(userIndex, role, mRoleAuthMap.get(role));
		
		ConfUser user = mUserContainer.getUser(userIndex);
		// The seat fixed to this role takes the user's ID and name. Nothing is copied if no seat
		// has the role or the index is unknown.
		ConfSeat seat = mSeatContainer.getConfSeatOfType(role);
		if( seat != null )
		{
			if( user != null ){
				seat.mUserID = user.getUserID();
				seat.mUserName = user.getUserName();
			}
		}
		
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

	/**
	 * 사용자의 역할을 없앰
	 * 
	 * @param userIndex : 사용자 인덱스(세션에서 받은 고유 인덱스)
	 * @return void
	 */
	public void unsetRole(int userIndex) {
		// Checks my own role, not the role of userIndex, and reads it before the role is removed.
		// Only notifyMyInfoChanged is sent; list listeners are not called.
		boolean isConfPresenter = mMe == null ? false : mMe.hasRole();

		mUserContainer.unsetConfRole(userIndex);
		if (isConfPresenter) {
			notifyMyInfoChanged(mMe, true);
		}
	}

	/**
	 * 사용자의 역할을 없앰
	 * 
	 * @param userIndex : 사용자 인덱스(세션에서 받은 고유 인덱스)
	 * @param role 	 	: 역할
	 * @return void
	 */
	public void unsetRole(int userIndex, int role) {

		mUserContainer.unsetConfRole(role);
		// Only when userIndex is me is the role removed locally and notifyMyInfoChanged sent with
		// reconnect true.
		ConfUser confUser = mUserContainer.getUser(userIndex);
		if (confUser != null && confUser.isMe()) {
			confUser.removeRole(role);
			notifyMyInfoChanged(confUser, true);
		}
		
		// The seat fixed to this role loses its ID and name only when userIndex matches a known
		// user.
		ConfSeat seat = mSeatContainer.getConfSeatOfType(role);
		if( seat != null)
		{
			if( confUser != null) {
				seat.mUserID = null;
				seat.mUserName = null;
			}
		}
		
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}
	/**
	 * 사용자 단말 정보 등록
	 * 
	 * @param channel 	: 채널 번호
	 * @param deviceMap  : 단말 정보
	 * @return void
	 */
	public void initUserDeviceInfo(int channel, Map<Integer, Integer> deviceMap) {
		// The channel is resolved through the seat container. With no seat or no user on it, the
		// device map is ignored and no one is notified.
		ConfUser user = getUserByChannel(channel);
		if (user == null) {
			return;
		}
		// deviceMap must not be null; each entry is added separately.
		Set<Integer> keySet = deviceMap.keySet();
		for (Integer key : keySet) {
			user.addUserDeviceInfo(key, deviceMap.get(key));
		}
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

	/**
	 * 사용자 단말 정보 갱신
	 * 
	 * @param channel	: 채널 번호
	 * @param type		: 단말 종류
	 * @param state		: 단말 상태
	 * @return void
	 */
	public void updateUserDeviceInfo(int channel, int type, int state) {
		// Same channel lookup and silent return as initUserDeviceInfo.
		ConfUser user = getUserByChannel(channel);
		if (user == null) {
			return;
		}
		user.updateUserDeviceInfo(type, state);
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

	/**
	 * 사용자의 닉네임을 업데이트
	 * 
	 * @param userIndex : 사용자 인덱스
	 * @param alias     : 닉네임
	 * @return void
	 */
	public void updateUserAlias(int userIndex, String alias) {
		mUserContainer.updateAlias(userIndex, alias);

		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}
	
	/**
	 * 완전 참가자수를 획득
	 * 
	 * @param void
	 * @return int : 완전참가자 인원수
	 */
	public int getParticipantCount() {
		if(amIHaveNoChannelAuth()) {
			return mUserContainer.getTotalCount() - 1;
		}
		return mUserContainer.getTotalCount();
	}

	/**
	 * ConfUser를 상속받아 나(사용자)의 정보를 반환
	 * 
	 * @param void
	 * @return ConfUser : 나의 정보
	 */
	public ConfUser getMe() {
		return mMe;
	}


	/**
	 * ConfUser를 상속받아 상대방 정보를 반환
	 * 
	 * @param void
	 * @return ConfUser : 상대방 정보
	 */
	public ConfUser getYou() {
		// Pairs channels for two seats: channel 0 maps to 1, and any other channel maps to 0. mMe
		// must already be set.
		int you = mMe.getChannel() == 0 ? 1 : 0;
		return getUserByChannel(you);
	}

	/**
	 * 사용자에게 방장 역할을 설정한다.
	 * 
	 * @param role     : 방장의 역할(방장)
	 * @param authInfo : 권한
	 * @return void
	 */
	public void addRoleAuth(int role, AuthInfo authInfo) {
		mRoleAuthMap.put(role, authInfo);
	}
	
	/**
	 * 사용자에게 역할을 설정한다.
	 * 
	 * @param role     : 역할(회의실 종류)
	 * @param authInfo : 권한
	 * @return void
	 */
	public void addTypeAuth(int role, AuthInfo authInfo) {
		mTypeAuthMap.put(role, authInfo);
	}

	/**
	 * 사용자의 정보 변화에 따른 대응 액션을 외부에서 지정
	 * 
	 * @param listener : 사용자 정보가 변경됨에 따른 대응 액션
	 * @return void
	 */
	public void addUserListener(OnChangedUserListener listener) {
		// Duplicates are ignored, so each listener is called once per event.
		if (mOnChangedUserListenerList.contains(listener) == true) {
			return;
		}
		mOnChangedUserListenerList.add(listener);
	}

	/**
	 * 좌석의 정보 변화에 따른 대응 액션을 외부에서 지정
	 * 
	 * @param listener : 좌석 정보가 변경됨에 따른 대응 액션
	 * @return void
	 */
	public void addSeatListener(OnChangedSeatListener listener) {
		if (mOnChangedSeatListenerList.contains(listener) == true) {
			return;
		}
		mOnChangedSeatListenerList.add(listener);
	}

	/**
	 * 사용자의 정보 변화에 따른 대응 액션 삭제
	 * 
	 * @param listener : 사용자 정보가 변경됨에 따른 대응 액션
	 * @return void
	 */
	public void removeUserListener(OnChangedUserListener listener) {
		mOnChangedUserListenerList.remove(listener);
	}

	/**
	 * 좌석의 정보 변화에 따른 대응 액션 삭제
	 * 
	 * @param listener : 좌석 정보가 변경됨에 따른 대응 액션
	 * @return void
	 */
	public void removeSeatListener(OnChangedSeatListener listener) {
		mOnChangedSeatListenerList.remove(listener);
	}
	
	private void notifyMyInfoChanged(ConfUser user, boolean reconnect) {
		// Listeners run in registration order on the caller's thread. Adding or removing a
		// listener from inside a callback makes the loop throw ConcurrentModificationException.
		for (OnChangedUserListener listener : mOnChangedUserListenerList) {
			listener.notifyMyInfoChanged(user, reconnect);
		}
	}

	private void notifyUserListChanged(List<ConfUser> userList) {
		for (OnChangedUserListener listener : mOnChangedUserListenerList) {
			listener.notifyUserListChanged(userList);
		}
	}

	private void notifySeatListChanged(Map<Integer, ConfSeat> seatList) {
		for (OnChangedSeatListener listener : mOnChangedSeatListenerList) {
			listener.notifySeatListChanged(seatList);
		}
	}

	/**
	 * Seat edits made directly through getSeatContainer reach listeners only through a notifying
	 * call such as this one.
	 */
	public void notifySeatListChanged()
	{
		this.notifySeatListChanged(this.mSeatContainer.getConfSeatList());
	}
	
	private void notifySeatInfoChanged(int position, ConfSeat seat) {
		for (OnChangedSeatListener listener : mOnChangedSeatListenerList) {
			listener.notifySeatInfoChanged(position, seat);
		}
	}

	/**
	 * 참가 클라이언트용 브라우져창 속성 정보 관리 객체 반환
	 * 이 객체를 이용해서 화면 배치 작업을 한다.(위치-mX, mY, 크기-width, height, 회의실 배경색-mBackgroundColor 등)
	 * 
	 * @param void
	 * @return ConfRoomWebOption
	 */
	public ConfRoomWebOption getWebOption() {
		return mWebOption;
	}

	/**
	 * 회의에 참여할 수 있는 최대 클라이언트 수 설정
	 * 
	 * @param channelCount : 회의에 참여할 수 있는 최대 클라이언트 수
	 * @return void
	 */
	public void setChannelCount(int channelCount) {
		this.mChannelCount = channelCount;
	}


	/**
	 * 회의 참가자 컨테이너 객체 반환
	 * 
	 * @param void
	 * @return ConfUserContainer : 회의참가자 컨테이너 객체
	 */
	public ConfUserContainer getUserContainer() {
		return mUserContainer;
	}

	/**
	 * 회의 좌석 정보 컨테이너 객체 반환
	 * 
	 * @param void
	 * @return ConfSeatContainer : 회의 좌석 컨테이너 객체
	 */
	public ConfSeatContainer getSeatContainer() {
		return mSeatContainer;
	}

	/**
	 * 사용자 인덱스(세션에서 받은 고유 번호)에 해당하는 회의 참가자 객체 반환
	 * 
	 * @param int userIndex : 사용자 인덱스(세션에서 받은 고유 번호)
	 * @return ConfUser : 사용자 인덱스에 해당하는 회의 참가자 객체
	 */
	public ConfUser getUserByUserIndex(int index) {
		return mUserContainer.getUser(index);
	}

	/**
	 * 채널 번호에 해당하는 회의 참가자 객체 반환
	 * 
	 * @param int channel : 회의 채널 번호
	 * @return ConfUser : 채널번호에 해당하는 회의 참가자 객체
	 */
	public ConfUser getUserByChannel(int channel) {
		return mSeatContainer.getConfSeat(channel) == null ?	// channel 인덱스에 해당하는 ConfSeat 객체가 있는지 확인
					null : mSeatContainer.getConfSeat(channel).getUser();	// 없으면 null return, 있으면 channel 인덱스번째에 해당하는 ConfSeat 객체의 유저 정보 반환
	}

	/**
	 * 사용자 ID에 해당하는 회의 참가자 객체 반환
	 * 
	 * @param String userID : 사용자 ID
	 * @return ConfUser : 사용자 ID에 해당하는 회의 참가자 객체
	 */
	public ConfUser getUserByUserID(String userID)
	{
		return mUserContainer.getUser(userID);
	}
	/**
	 * 채널 번호에 해당하는 좌석 정보 객체 반환
	 * 
	 * @param int channel : 회의 채널 번호
	 * @return ConfSeat : 채널번호에 해당하는 좌석 정보 객체
	 */
	public ConfSeat getSeatByChannel(int channel) {
		return mSeatContainer.getConfSeat(channel) == null ?	// channel 인덱스에 해당하는 ConfSeat 객체가 있는지 확인
				null : mSeatContainer.getConfSeat(channel);		// 없으면 null return, 있으면 channel 인덱스번째에 해당하는 ConfSeat 객체 반환
	}

	/**
	 * 사용자 인덱스에 해당하는 좌석 정보 객체 반환
	 * 
	 * @param int userIndex : 사용자 인덱스
	 * @return ConfSeat : 사용자 인덱스에 해당하는 좌석 정보 객체
	 */
	public ConfSeat getSeatByUserIndex(int userIndex) {
		// userIndex must belong to a known user; if no user comes back, this throws
		// NullPointerException.
		return mSeatContainer.getConfSeat(getUserByUserIndex(userIndex).getChannel());
	}
	
	/**
	 * 회의 좌석의 고정 상태 해제
	 * 
	 * @param int channel : 채널
	 * @param void
	 */
	public void unsetFixedSeat(int channel) {
		mSeatContainer.unsetType(channel);
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}
	
	/**
	 * 회의 좌석을 고정
	 * 
	 * @param ConfSeatResponse seatInfo : 고정할 좌석 정보
	 * @param void
	 */
	public void setFixedSeat(ConfSeatResponse seatInfo) {
		// An empty or null userName falls back to userID: name "" with ID "u01" stores "u01".
		String userName = StringUtils.isEmpty(seatInfo.userName) ?seatInfo.userID : seatInfo.userName; 
		mSeatContainer.setType(seatInfo.channel, seatInfo.type, seatInfo.userID, userName);
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}
	public static boolean isNullOrEmptyString(String s) {
		// Blank text and the literal "null" also count as empty: " " and "null" return true,
		// "NULL" returns false.
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}
	/**
	 * Frees any seat that would clash before fixing the new one, then notifies seat listeners
	 * once.
	 */
	public void changeFixedSeat(ConfSeatResponse seatInfo) {
		// 이미 이 자리에 있을 경우 삭제
		if (seatInfo.type != 1) {
			// A type other than 1 is held by one seat at a time. The seat that already has this
			// type is freed, and so is the seat the user currently sits in.
			ConfSeat temp = mSeatContainer.getConfSeatOfType(seatInfo.type);
			if( temp != null )
			{
				mSeatContainer.unsetType(temp.getChannel());
			}
			if(StringUtils.isNotEmpty(seatInfo.userID)){
				ConfUser userByUserID = mUserContainer.getUser(seatInfo.userID);
				if (userByUserID != null){
					mSeatContainer.unsetType(mUserContainer.getUser(seatInfo.userID).getChannel());
				}
			}
			
		} else {
			// Type 1 seats are per user, so only this user's earlier personal seat is freed.
			ConfSeat seatByUserID = mSeatContainer.getConfSeatOfPersonalType(seatInfo.userID);
			if (seatByUserID != null) {
				mSeatContainer.unsetType(seatByUserID.getChannel());
			}
		}
		
		String userName = StringUtils.isEmpty(seatInfo.userName) ?seatInfo.userID : seatInfo.userName; 
		mSeatContainer.setType(seatInfo.channel, seatInfo.type, seatInfo.userID, userName);
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

	/**
	 * 회의 좌석을 변경
	 * 
	 * @param int fromChannel : 변경 전 채널
	 * @param int toChannel   : 변경할 채널
	 * @param void
	 */
	public void moveUser(int fromChannel, int toChannel) {
		// If the source channel has no seat, the channels are swapped so the move runs from the
		// occupied one. If neither has a seat, nothing happens.
		ConfSeat fromSeat = getSeatByChannel(fromChannel);
		if (fromSeat == null) {
			fromSeat = getSeatByChannel(toChannel);
			if (fromSeat == null) {
				return;
			}
			int temp = fromChannel;
			fromChannel = toChannel;
			toChannel = temp;
		}

		
		// An unfixed seat moves as a whole. A fixed seat stays on its channel, and only its user
		// moves.
		if (fromSeat.isNotFixed()) {
			mSeatContainer.moveConfSeat(fromChannel, toChannel);
		} else {
			ConfSeat toSeat = mSeatContainer.getConfSeat(toChannel);
			if (toSeat == null) {
				ConfSeat newSeat = new ConfSeat(toChannel);
				newSeat.setUser(fromSeat.getUser());
				newSeat.setType(0);
				mSeatContainer.addConfSeat(toChannel, newSeat.getUser());
				fromSeat.setUser(null);
			} else {
				// Both seats keep their channel and type; only the users are exchanged.
				ConfUser temp = toSeat.getUser();
				toSeat.setUser(fromSeat.getUser());
				fromSeat.setUser(temp);
			}
		}

		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}
	
/**
 * 회의실 종류  ConfRoom.roomType를 설정하는 메소드
 * 
 * @param int roomType : 회의실 종류
 * @param void
 */
	
	public void setRoomType(int aRoomType)
	{
		mRoomType = aRoomType;
	}

/**
 * 회의실 종류  ConfRoom.roomType를 반환하는 메소드
 * 
 * @param void
 * @param int roomType : 회의실 종류
 */
	
	public int getRoomType()
	{
		return mRoomType;
	}
	
/**
 * 내 사용자 종류  ConfRoom.myUserType를 설정하는 메소드
 * 
 * @param int roomType : 내 사용자 종류 (참가자, 인트넷 참가자, 관중석 참가자)
 * @param void
 */

	public void setMyUserType(int aMyUserType)
	{
		mMyUserType = aMyUserType;
	}

/**
 * 내 사용자 종류  ConfRoom.myUserType를 반환하는 메소드
 * 
 * @param void
 * @param int roomType : 내 사용자 종류 (참가자, 인트넷 참가자, 관중석 참가자)
 */

	public int getMyUserType()
	{
		return mMyUserType;
	}
	
	/**
	 * 사용자가 관중인지 아닌지를 반환한다.
	 * (사용자 종류가 USER_TYPE_AUDIENCE = 2 이면 사용자 종류가 관중이다.)
	 * 
	 * @param void
	 * @param boolean : 사용자가 관중이면 true 반환, 아니면 false 반환
	 */
	public boolean amIAudience()
	{
		return (mMyUserType == 2);
	}

	/**
	 * 사용자의 권한이 채널 관리 권한인지 판별
	 * 
	 * @param void
	 * @return boolean : 사용자 권한이 채널 관리 권한이면 true, 아니면 false
	 */
	public boolean amIHaveChannelAuth()
	{
		if(getMe() == null) {
			return false;
		}
		return getMe().hasAuthForChannel();
	}
	
	/**
	 * 사용자의 권한이 채널 관리 권한인지 판별
	 * 
	 * @param void
	 * @return boolean : 사용자 권한이 채널 관리 권한이면 false, 아니면 true
	 */
	public boolean amIHaveNoChannelAuth()
	{
		if(getMe() == null) {
			return true;
		}
		return !getMe().hasAuthForChannel();
	}
	
	/**
	 * 관중석 회의 여부 반환
	 * 
	 * @param void
	 * @return boolean : 관중석 회의이면 true, 아니면 false
	 */
	public boolean isAudienceConf()
	{
		return mIsAudienceConf;
	}
	
	/**
	 * Same as getRoleAuthInfo(1), which reads the type map.
	 */
	public AuthInfo getRoleAuthInfo()
	{
		return getRoleAuthInfo(1);
	}
	
	/**
	 * Role 1 is read from mTypeAuthMap under key 1; every other role is read from mRoleAuthMap.
	 */
	public AuthInfo getRoleAuthInfo(int role) {
		return role == 1 || role == 1 ? mTypeAuthMap.get(1) : mRoleAuthMap.get(role);
	}
	
	public AuthInfo getTypeAuthInfo(int role)
	{
		return mTypeAuthMap.get(role);
	}
	
	public Map<Integer, AuthInfo> getTypeAuthMap()
	{
		return mTypeAuthMap;
	}
	
	/**
	 * A channel without a seat counts as not fixed.
	 */
	public boolean isFixedSeat(int channel){
		return mSeatContainer.getConfSeat(channel) == null ? false : mSeatContainer.getConfSeat(channel).isFixed() ;
	}

	/**
	 * 좌석을 이동했을 때에 미리 핸들링함.
	 *
	 * @param int    : source seat index(org)
	 * @param int    : destination seat inedx
	 * @return void
	 */
	private void notifySeatMoved(int org, int dest) {
		for (OnChangedSeatListener listener : mOnChangedSeatListenerList) {
			listener.notifySeatMoved(org, dest);
		}
		
	}

	/**
	 * 현재 클라이언트에 있는 좌석정보를 리프레쉬 함.
	 * 
	 * @param void
	 * @return void
	 */
	public void notifyDataSetChangedAll() {
		notifyUserListChanged(mUserContainer.getUserList());
		notifySeatListChanged(mSeatContainer.getConfSeatList());
	}

}
