package com.valbetro.mvm.model.user;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvlib.model.MvLibAuthInfo;

import org.json.JSONObject;

public class ConfUser {

    /**
     * Also written into the mUserIndex of the MvLibAuthInfo built by getMvLibAuthInfo.
     */
    @SerializedName("userIndex")
    private int userIndex;
    @SerializedName("channel")
    private int channel;
    /**
     * isCustomUserType treats any value above 10 as custom.
     */
    @SerializedName("userType")
    private int userType;
    @SerializedName("isEnter")
    private boolean isEnter;
    /**
     * Shown, whole or masked, at the front of getDisplayName() when bUseShowID is set.
     */
    @SerializedName("userID")
    private String userID;
    @SerializedName("userName")
    private String userName;
    /**
     * Preferred over userName when non-empty and either bUseAliasRoom or the shouldUseAlias
     * argument asks for it.
     */
    @SerializedName("userAlias")
    private String userAlias;

    @SerializedName("clientType")
    private int clientType;
    @SerializedName("audioState")
    private int audioState;
    @SerializedName("videoState")
    private int videoState;
    @SerializedName("secondVideoState")
    private int secondVideoState;
    /**
     * Appended after the name by getDisplayName() when bUseShowTypeRoom is set and the value is
     * non-empty.
     */
    @SerializedName("userTypeName")
    private String userTypeName;
    @SerializedName("joinTime")
    private String joinTime;
    /**
     * Mapped from JSON and separate from mIsMe, which only setIsMe changes.
     */
    @SerializedName("isMyInfo")
    private boolean isMyInfo;
    @SerializedName("quitReason")
    private String quitReason;

    // Flag values
    private boolean isScreenShare;
    /**
     * Written by setPresider and printed by toString; isPresider() answers from mRoleContainer
     * instead of this field.
     */
    private boolean isPresider;
    /**
     * Kept through setRole, the copy constructor and toString; role queries such as hasRole and
     * isPresenter go to mRoleContainer.
     */
    private int role;
    /**
     * Returned as an int by isSelected().
     */
    private int selectedState;
    private boolean isAwayUser;

    /**
     * The five boolean flags below are read only by getDisplayName(). By default the ID is hidden,
     * it is shown in full once enabled, and the role name is appended when the user has a role.
     */
    private boolean bUseAliasRoom = false;
    private boolean bUseShowID = false;
    private boolean bUseShowTypeRoom = false;
    private boolean bShowFullID = true;
    private boolean bShowRole = true;
    private String mTypeName = "";

    /**
     * Permissions the user has without any role; starts as a default-constructed AuthInfo until
     * setBaseAuth replaces it.
     */
    private AuthInfo mBaseAuth = new AuthInfo();
    /**
     * Cached result of getUpdatedCurrentAuth; it is the same object as mBaseAuth when no role
     * supplies an AuthInfo.
     */
    private AuthInfo mCurrentAuth;
    /**
     * Holds the user's roles and the AuthInfo they contribute; the display role, the role name and
     * the presider, presenter and VIP checks all come from here.
     */
    private ConfRoleContainer mRoleContainer = new ConfRoleContainer();

    /**
     * Device type to state map behind isMicOn and the device status methods.
     */
    private UserDeviceInfo mUserDeviceInfo = new UserDeviceInfo();

    //fixed seat
    private boolean isFixedSeat = false;
    private boolean isPacketDropState = false;

    /**
     * Public so callers can feed peak levels directly; the copy constructor shares this instance
     * rather than creating a new one.
     */
    public PeakMeterDetector mPeakMeterDetector = new PeakMeterDetector();

    /**
     * Computes mCurrentAuth immediately so getMvLibAuthInfo, which reads the cache directly, has a
     * value from the start.
     */
    public ConfUser() {
        mIsMe = false;
        updateCurrentAuth();
    }

    /**
     * Copies the listed fields. mBaseAuth, mRoleContainer and mPeakMeterDetector are assigned by
     * reference, so both users share and mutate the same objects. Fields not listed keep their
     * defaults; these include mIsMe, isFixedSeat, the display flags, mUserDeviceInfo and authInfo.
     */
    public ConfUser(ConfUser confUser) {
        this.userIndex = confUser.userIndex;
        this.channel = confUser.channel;
        this.userType = confUser.userType;
        this.isEnter = confUser.isEnter;
        this.userID = confUser.userID;
        this.userName = confUser.userName;
        this.userAlias = confUser.userAlias;

        this.isScreenShare = confUser.isScreenShare;
        this.clientType = confUser.clientType;
        this.audioState = confUser.audioState;
        this.videoState = confUser.videoState;
        this.secondVideoState = confUser.secondVideoState;
        this.userTypeName = confUser.userTypeName;
        this.joinTime = confUser.joinTime;
        this.isMyInfo = confUser.isMyInfo;
        this.isPresider = confUser.isPresider;
        this.selectedState = confUser.selectedState;

        this.mBaseAuth = confUser.mBaseAuth;
        this.mCurrentAuth = confUser.mCurrentAuth;
        this.mRoleContainer = confUser.mRoleContainer;
        this.isAwayUser = confUser.isAwayUser;
        this.role = confUser.role;

        this.mPeakMeterDetector = confUser.mPeakMeterDetector;
        // Recomputes the cache from the shared base auth and role container instead of relying on
        // the copied mCurrentAuth.
        updateCurrentAuth();
    }

    /**
     * 사용자가 진행자인지 설정
     */
    public void setPresider(boolean isPresider) {
        this.isPresider = isPresider;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getAudioState() {
        return audioState;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getSecondVideoState() {
        return secondVideoState;
    }

    public void setSecondVideoState(int secondVideoState) {
        this.secondVideoState = secondVideoState;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isMyInfo() {
        return isMyInfo;
    }

    public void setMyInfo(boolean myInfo) {
        isMyInfo = myInfo;
    }

    public void setUseAliasRoom(boolean bUseAliasRoom) {
        this.bUseAliasRoom = bUseAliasRoom;
    }

    public void setShowFullID(boolean bShowFullID) {
        this.bShowFullID = bShowFullID;
    }

    public void setShowRole(boolean bShowRole) {
        this.bShowRole = bShowRole;
    }

    public void setUseShowID(boolean bUseShowID) {
        this.bUseShowID = bUseShowID;
    }

    public void setUseShowTypeRoom(boolean bUseShowTypeRoom) {
        this.bUseShowTypeRoom = bUseShowTypeRoom;
    }

    public boolean isAwayUser() {
        return isAwayUser;
    }

    public void setAwayUser(boolean awayUser) {
        isAwayUser = awayUser;
    }

    /**
     * Returns the raw selectedState int set by setSelected, not a boolean.
     */
    public int isSelected() {
        return selectedState;
    }

    public void setSelected(int selectedState) {
        this.selectedState = selectedState;
    }

    /**
     * Whether this object represents the local user; set only through setIsMe and left false by
     * both constructors.
     */
    private boolean mIsMe;

    /**
     * 사용자가 나인지 여부
     */
    public boolean isMe() {
        return mIsMe;
    }

    public void setIsMe(boolean isMe) {
        mIsMe = isMe;
    }

    public boolean isFixedSeat() {
        return isFixedSeat;
    }

    public void setIsFixedSeat(boolean fixedSeat) {
        this.isFixedSeat = fixedSeat;
    }

    public boolean getPacketDropState() {
        return isPacketDropState;
    }

    public void setPacketDropState(boolean packetDropState) {
        this.isPacketDropState = packetDropState;
    }

    public int getDisplayRole() {
        // ConfRoleContainer decides which role counts as the display role.
        return mRoleContainer.getDisplayRole();
    }

    /**
     * 역할 추가
     */
    public void addRole(int role, AuthInfo roleAuth) {
        // The role must be added before recomputing, so that the merged permissions include its
        // AuthInfo.
        mRoleContainer.add(role, roleAuth);
        mCurrentAuth = getUpdatedCurrentAuth();
    }

    /**
     * 역할 삭제
     */
    public void removeRole(int role) {
        // Recomputed after removal so the cache is rebuilt from the roles that remain.
        mRoleContainer.remove(role);
        mCurrentAuth = getUpdatedCurrentAuth();
    }

    /**
     * Returns mBaseAuth itself when the container reports no role AuthInfo. Otherwise it returns
     * what mBaseAuth.getMergedAuth builds from the role AuthInfo, leaving the merge rules to
     * AuthInfo.
     */
    private AuthInfo getUpdatedCurrentAuth() {
        if(mRoleContainer.getRoleAuth() == null) return mBaseAuth;
        return mBaseAuth.getMergedAuth(mRoleContainer.getRoleAuth());
    }

    public AuthInfo getCurrentAuth() {
        // Lazily rebuilds the cache if it is null before handing it out.
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth;
    }

    public AuthInfo getBaseAuth() {
        return mBaseAuth;
    }

    public MvLibAuthInfo getMvLibAuthInfo() {
        // Converts the cached current permissions, so role changes are reflected, and stamps them
        // with this user's userIndex.
        MvLibAuthInfo mvLibAuthInfo = mCurrentAuth.createMvLibAuthInfo();
        mvLibAuthInfo.mUserIndex = this.userIndex;

        return mvLibAuthInfo;
    }

    public void setBaseAuth(AuthInfo baseAuth) {
        // Recomputing here applies the current roles on top of the new base permissions.
        mBaseAuth = baseAuth;
        updateCurrentAuth();
    }

    public void updateCurrentAuth() {
        mCurrentAuth = getUpdatedCurrentAuth();
    }

    public boolean hasAuthForHost() {
        // Each hasAuthFor* method below follows this pattern: refill the cache if it is null, then
        // ask the merged AuthInfo, so the answer reflects base and role permissions together.
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForHost();
    }

    public boolean hasAuthForAuthGrant() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForAuthGrant();
    }

    public boolean hasAuthForControl() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForControl();
    }

    public boolean hasAuthForForcedExit() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForForcedExit();
    }

    public boolean hasAuthForClosingConf() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForClosingConf();
    }

    public boolean hasAuthForInvite() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForInvite();
    }

    public boolean hasAuthForShare() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForShare();
    }

    public boolean hasAuthForMode() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForMode();
    }

    public boolean hasAuthForBoard() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForBoard();
    }

    public boolean hasAuthForEraseAll() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForEraseAll();
    }

    public boolean hasAuthForAudio() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForAudio();
    }

    public boolean hasAuthForChat() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForChat();
    }

    public boolean hasAuthForChannel() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForChannel();
    }

    public boolean hasAuthForMessage() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForMessage();
    }

    public boolean hasAuthForRecord() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForRecord();
    }

    public boolean hasAuthForSavingSharedDoc() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForSavingSharedDoc();
    }

    public boolean hasAuthForLeftWindow() {
        if(mCurrentAuth == null) updateCurrentAuth();
        return mCurrentAuth.hasAuthForLeftWindow();
    }

    /**
     * These role checks read mRoleContainer directly and do not consult the cached permissions.
     */
    public boolean isPresenter() { return mRoleContainer.hasPresenter(); }
    public boolean isPresider() {
        return mRoleContainer.hasPresider();
    }
    public boolean isSubPresider() { return mRoleContainer.hasSubPresider(); }
    public boolean isVIP() { return mRoleContainer.hasVIP(); }
    public boolean isPresiderRole() {
        // True for either a presider or a sub-presider.
        return mRoleContainer.hasPresider() || mRoleContainer.hasSubPresider();
    }

    // device type 1: audio (mic)
    public boolean isMicOn() {
        // False when no type 1 entry exists, not only when the mic is recorded as off.
        return mUserDeviceInfo.isOn(1);
    }

    public boolean hasRole() {
        return mRoleContainer.hasRole();
    }

    /***** Device Status *****/
    public boolean changeMicState(int newMicState) {
        // Returns true when the stored state changed, or when type 1 had no entry before.
        return mUserDeviceInfo.update(1, newMicState);
    }

    public void addUserDeviceInfo(int type, int State) {
        mUserDeviceInfo.add(type, State);
    }

    public boolean updateUserDeviceInfo(int type, int newState) {
        return mUserDeviceInfo.update(type, newState);
    }

    public void removeUserDeviceInfo(int type) {
        mUserDeviceInfo.remove(type);
    }

    public boolean isDeviceAvailable(int type){
        return mUserDeviceInfo.isAvailable(type);
    }

    public boolean isDeviceOn(int type) {
        return mUserDeviceInfo.isOn(type);
    }

    public boolean isDeviceOff(int type) {
        return mUserDeviceInfo.isOff(type);
    }
    /***** Device Status *****/

    public String getDisplayName(boolean shouldUseAlias) {
        // A null or empty alias falls back to userName even when shouldUseAlias is true.
        if (shouldUseAlias && (this.userAlias != null && !this.userAlias.isEmpty())) {
            return this.userAlias;
        } else {
            return this.userName;
        }
    }

    /**
     * 화면에 표시되는 사용자 이름(userIDName, aliasName, typeName, roleName 결정)
     */
    public String getDisplayName() {
        // Parts are joined by single spaces in this order: ID, alias or name, type name, role
        // name. For example, with bUseShowID on, bShowFullID off, userID "kim01", userName "Kim"
        // and one role, the result is "ki*** Kim" followed by the role's display name.
        StringBuilder displayName = new StringBuilder();

        if(bUseShowID) {
            if(bShowFullID) {
                displayName.append(userID);
            }
            else {
                // Keeps at most the first two characters, so a one-character ID "a" becomes "a***"
                // and an empty ID becomes "***".
                int copyLength = (userID.length() < 2) ? userID.length() : 2;
                displayName.append(userID.substring(0, copyLength) + "***");
            }
            // This trailing space separates the ID from the name that always follows.
            displayName.append(" ");
        }

        if(bUseAliasRoom && hasAlias()) {
            displayName.append(userAlias);
        } else {
            displayName.append(userName);
        }

        if(bUseShowTypeRoom && hasTypeName()) {
            displayName.append(" ");
            displayName.append(userTypeName);
        }

        // Needs both the flag and at least one role as reported by hasRole.
        if(bShowRole && hasRole()) {
            displayName.append(" ");
            displayName.append(mRoleContainer.getDisplayRoleName());
        }

        return displayName.toString();
    }

    /**
     * 사용자 alias 존재 확인
     */
    public boolean hasAlias() {
        if (this.userAlias != null && !this.userAlias.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * 사용자 TypeName 유무 확인
     */
    public boolean hasTypeName() {
        if(this.userTypeName != null && !this.userTypeName.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isCustomUserType() {
        // Only values 11 and above count as custom; 10 and below do not.
        return (userType > 10);
    }

    @Override
    public String toString() {
        // Prints mCurrentAuth as cached without recomputing it. It leaves out fields such as
        // userTypeName, isFixedSeat and the display flags.
        return "ConfUser{" +
                "userIndex=" + userIndex +
                ", channel=" + channel +
                ", userType=" + userType +
                ", isEnter=" + isEnter +
                ", userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", userAlias='" + userAlias + '\'' +
                ", isScreenShare=" + isScreenShare +
                ", clientType=" + clientType +
                ", audioState=" + audioState +
                ", videoState=" + videoState +
                ", secondVideoState=" + secondVideoState +
                ", joinTime='" + joinTime + '\'' +
                ", isMyInfo=" + isMyInfo +
                ", isPresider=" + isPresider +
                ", selectedState=" + selectedState +
                ", role=" + role +
                ", mBaseAuth=" + mBaseAuth +
                ", mCurrentAuth=" + mCurrentAuth +
                ", mRoleContainer=" + mRoleContainer +
                ", mUserDeviceInfo=" + mUserDeviceInfo +
                ", isAwayUser=" + isAwayUser +
                ", mIsMe=" + mIsMe +
                '}';
    }

    /**
     * Raw JSON object mapped from the "authInfo" key; the permission methods in this class use
     * mBaseAuth and mCurrentAuth, not this field.
     */
    @SerializedName("authInfo")
    public JSONObject authInfo;



}
