/*
 * Bundles conference connection and login details so they can be written to and rebuilt from an
 * Android Parcel. The Parcel constructor and writeToParcel handle the same twenty-four fields in
 * the same order, and CREATOR hands incoming parcels to that constructor, so adding a field means
 * inserting it at the matching position in both. Apart from getWebURL, which may rewrite its
 * field, the accessors store and return values unchanged.
 */
package com.valbetro.mvm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valbetro.common.util.MVUtil;

public class ReqConfWebParam implements Parcelable {
	private String command;
	private String cpsip;
	private String cpsport;
	private String secondip;
	private String confcode;
	private String templateNm;
	private String conftitle;
	private int confSameOpenJoin;
	private int userType;
	private String groupcode;
	/**
	 * companyCode is parcelled as an int while confcode and groupcode are strings, so its read and
	 * write must stay readInt and writeInt.
	 */
	private int companyCode;
	private String dbStatus;
	private String userid;
	private String userpwd;
	private String userName;
	private String webURL;
	/**
	 * These two start as empty strings in a new instance, but a parcel that carried null restores
	 * them as null.
	 */
	private String confOption = "";
	private String confInfoEx = "";

	/**
	 * These flags are stored as ints rather than booleans and are parcelled with writeInt.
	 */
	private int joinCheck;
	private int isScheme;
	private int isGuest;
	
	private String ssoLoginInfoId;
	private String ssoLoginInfoPw;
	private String ssoLoginInfoURL;
	
	private String mSsoType;
	
	/**
	 * errMsg and directWebInfo are parcelled too, so values set before writing travel with the
	 * object.
	 */
	private String errMsg;
	private String directWebInfo;
	
	/**
	 * Leaves every field at its default; callers fill it through the setters.
	 */
	public ReqConfWebParam() {
	}
	
	/**
	 * Reads each value in exactly the order writeToParcel wrote it; a Parcel holds no field names,
	 * so one step out of order shifts every later value into the wrong field.
	 */
	public ReqConfWebParam(Parcel in) {
		command = in.readString();
		cpsip = in.readString();
		cpsport = in.readString();
		secondip = in.readString();
		confcode = in.readString();
		templateNm = in.readString();
		conftitle = in.readString();
		confSameOpenJoin = in.readInt();
		userType = in.readInt();
		groupcode = in.readString();
		companyCode = in.readInt();
		dbStatus = in.readString();
		userid = in.readString();
		userpwd = in.readString();
		userName = in.readString();
		webURL = in.readString();
		confOption = in.readString();
		confInfoEx = in.readString();
		joinCheck = in.readInt();
		isScheme = in.readInt();
		isGuest = in.readInt();
		mSsoType = in.readString();
		errMsg = in.readString();
		directWebInfo = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(command);
		dest.writeString(cpsip);
		dest.writeString(cpsport);
		dest.writeString(secondip);
		dest.writeString(confcode);
		dest.writeString(templateNm);
		dest.writeString(conftitle);
		dest.writeInt(confSameOpenJoin);
		dest.writeInt(userType);
		dest.writeString(groupcode);
		dest.writeInt(companyCode);
		dest.writeString(dbStatus);
		dest.writeString(userid);
		dest.writeString(userpwd);
		dest.writeString(userName);
		dest.writeString(webURL);
		dest.writeString(confOption);
		dest.writeString(confInfoEx);
		dest.writeInt(joinCheck);
		dest.writeInt(isScheme);
		dest.writeInt(isGuest);
		dest.writeString(mSsoType);
		dest.writeString(errMsg);
		dest.writeString(directWebInfo);
	}
	
	@Override
	public int describeContents() {
		// Zero because no file descriptors or other special objects are written.
		return 0;
	}
	
	/**
	 * Android's Parcelable contract looks up this public static CREATOR field to rebuild
	 * instances; newArray only allocates an array of nulls of the requested size.
	 */
	public static final Creator<ReqConfWebParam> CREATOR = new Creator<ReqConfWebParam>() {
		@Override
		public ReqConfWebParam createFromParcel(Parcel in) {
			return new ReqConfWebParam(in);
		}
		
		@Override
		public ReqConfWebParam[] newArray(int size) {
			return new ReqConfWebParam[size];
		}
	};
	
	public static Creator<ReqConfWebParam> getCreator() {
		return CREATOR;
	}
	
	@Override
	public String toString() {
		// Lists the twenty-four parcelled fields in the same order they are parcelled.
		return "#ReqConfWebParam {"
				+ "command=" + command
				+ ", cpsip=" + cpsip
				+ ", cpsport=" + cpsport
				+ ", secondip=" + secondip
				+ ", confcode=" + confcode
				+ ", templateNm=" + templateNm
				+ ", conftitle=" + conftitle
				+ ", confSameOpenJoin=" + confSameOpenJoin
				+ ", userType=" + userType
				+ ", groupcode=" + groupcode
				+ ", companyCode=" + companyCode
				+ ", dbStatus=" + dbStatus 
				+ ", userid=" + userid
				+ ", userpwd=" + userpwd
				+ ", userName=" + userName
				+ ", webURL=" + webURL
				+ ", confOption=" + confOption
				+ ", confInfoEx=" + confInfoEx
				+ ", joinCheck=" + joinCheck
				+ ", isScheme=" + isScheme
				+ ", isGuest=" + isGuest
				+ ", mSsoType=" + mSsoType
				+ ", errMsg=" + errMsg
				+ ", directWebInfo=" + directWebInfo
				+ "}";
	}

	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getCpsip() {
		return cpsip;
	}
	public void setCpsip(String cpsip) {
		this.cpsip = cpsip;
	}
	public String getCpsport() {
		return cpsport;
	}
	public void setCpsport(String cpsport) {
		this.cpsport = cpsport;
	}
	public String getSecondIp() {
		return secondip;
	}
	public void setSecondIp(String secondip) {
		this.secondip = secondip;
	}
	public String getConfcode() {
		return confcode;
	}
	public void setConfcode(String confcode) {
		this.confcode = confcode;
	}
	public String getTemplateNm() {
		return templateNm;
	}
	public void setTemplateNm(String templateNm) {
		this.templateNm = templateNm;
	}
	public String getConftitle() {
		return conftitle;
	}
	public void setConftitle(String conftitle) {
		this.conftitle = conftitle;
	}
	public int getConfSameOpenJoin() {
		return confSameOpenJoin;
	}
	public void setConfSameOpenJoin(int confSameOpenJoin) {
		this.confSameOpenJoin = confSameOpenJoin;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getGroupcode() {
		return groupcode;
	}
	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}
	public int getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(int companyCode) {
		this.companyCode = companyCode;
	}
	public String getDbStatus() {
		return dbStatus;
	}
	public void setDbStatus(String dbStatus) {
		this.dbStatus = dbStatus;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getWebURL() {
		if(!MVUtil.isContainProtocol(webURL)) {
			webURL = "http://" + webURL;
		}
		
		return webURL;
	}
	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}
	public String getConfOption() {
		return confOption;
	}
	public void setConfOption(String confOption) {
		this.confOption = confOption;
	}
	public int getJoinCheck() {
		return joinCheck;
	}
	public void setJoinCheck(int joinCheck) {
		this.joinCheck = joinCheck;
	}
	public int getIsScheme() {
		return isScheme;
	}
	public void setIsScheme(int isScheme) {
		this.isScheme = isScheme;
	}
	/**
	 * Returns the int flag itself despite the is prefix.
	 */
	public int isGuest() {
		return isGuest;
	}
	public void setIsGuest(int isGuest) {
		this.isGuest = isGuest;
	}
	
	public void setSsoType(String pSsoType) {
		mSsoType = pSsoType;
	}
	
	public String getSsoType() {
		return mSsoType;
	}

	public String getErrMsg() {
		return errMsg;
	}
	
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getDirectWebInfo() {
		return directWebInfo;
	}

	public void setDirectWebInfo(String directWebInfo) {
		this.directWebInfo = directWebInfo;
	}

	public String getConfInfoEx() {
		return confInfoEx;
	}

	public void setConfInfoEx(String confInfoEx) {
		this.confInfoEx = confInfoEx;
	}
}
