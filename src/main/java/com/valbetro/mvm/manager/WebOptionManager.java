/*
 * Copies the room's web settings from numbered conference option arrays into the room's
 * ConfRoomWebOption, then has the activity's UI redraw from that object. Each setting is addressed
 * by an option code and a slot index; updateWebOption reads dozens of them through the
 * two-argument getConfOption, which returns 0 for a slot past the array's end. Several codes pack
 * flags into bits, which getArrayFromBinary splits into per-bit ints, lowest bit first. Every read
 * and the final refresh go through cr, so the manager needs a ConferenceRoomActivity as its
 * context.
 */
package com.valbetro.mvm.manager;

import android.content.Context;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.room.ConfRoom;
import com.valbetro.mvm.model.room.ConfRoomWebOption;

import java.util.ArrayList;

// 웹설정값을 가져와서 적용시킨다.
public class WebOptionManager {

	/**
	 * Room whose web option object is filled in by updateWebOption.
	 */
	public ConfRoom mRoom;

	Context mContext;
	/**
	 * Stays null unless the context is a ConferenceRoomActivity; every option read and the UI
	 * refresh go through it.
	 */
	ConferenceRoomActivity cr = null;

	public WebOptionManager(Context context, ConfRoom room) {
		mContext = context;
		mRoom = room;
		if (mContext instanceof ConferenceRoomActivity) cr = (ConferenceRoomActivity) mContext;
	}

	// 웹 설정 옵션을 읽어 방 설정에 적용한다.
	public void updateWebOption() {

		// All fields below are written on this object, and the same object is handed to the UI
		// refresh at the end.
		ConfRoomWebOption web = mRoom.getWebOption();

		// Cleared first so repeated calls refill the list instead of appending, leaving exactly
		// six entries taken from slots 1 to 6; slot 0 is read separately just below.
		web.mRoomMode.clear(); 
		for (int i = 0; i < 6; i++) web.mRoomMode.add(getConfOption(4112, i + 1));

		web.mFirstRoomMode = getConfOption(4112, 0);

		// 교구창 설정
		web.mWindowMode = getConfOption(4128, 0);
		web.mWindowColor = getConfOption(4128, 1);

		// Slot 4 packs the left and right fixed flags in its two low bits; slot 5 holds the third
		// button setting directly.
		Integer fixMenuBits = getConfOption(4128, 4);            // 교구창 고정
		Integer fixMenuThird = getConfOption(4128, 5);         // 교구창 고정 3번째 버튼설정
		int[] array = getArrayFromBinary(fixMenuBits, 2);                    // 좌우 교구창 고정 설정
		web.mWindowFixMenu[0] = array[0];
		web.mWindowFixMenu[1] = array[1];
		web.mWindowFixMenu[2] = fixMenuThird;

		// Tests with == 1 make a flag true only for exactly 1, so 0 from a missing slot, or any
		// other value, gives false.
		web.bLayoutAsync = getConfOption(4192, 0) == 1;

		// 입장시 기기설정창 열기
		web.bOpenDeviceSettingWhenJoin = getConfOption(4144, 0);
		web.mMicStateWhenJoin = getConfOption(4144, 1);
		web.mCamStateWhenJoin = getConfOption(4144, 2);
		web.bNoCamNoSeatWhenJoin = getConfOption(4144, 3);

		// 강의 시간 및 자동종료 조건
		web.mConfStartTime    = getConfOption(4160, 0);
		web.mConfEndTime      = getConfOption(4160, 1);
		web.mConfAutoCloseCondition = getConfOption(4160, 2);
		// Sets a global static flag rather than a field of web; it is true only when slot 0 of
		// code 8256 equals 2.
		MvConstants.CONFERENCE_STARTED = (getConfOption(8256, 0) == 2);  // 2 이면 회의 시작됨

		web.bChangePresider = getConfOption(4352, 0) == 1;

		// 비디오 설정
		web.mVideoQuality = getConfOption(4256, 0);            // 비디오화질
		web.bOneVideoUse = getConfOption(4256, 3) == 1;

		// 강의자료 설정
		web.mDocQuality = getConfOption(4272, 0);                // 강의자료 화질
		web.mDocViewRate = getConfOption(4272, 1);
		web.mDocUploadBandwidth = getConfOption(4272, 2);            // 사용대역폭

		web.mBoardDefaultTool = getConfOption(4240, 0);

		// 미디어 설정
		web.mMediaQuality = getConfOption(4288, 0);
		web.bMediaContinueWhenModeChange = (getConfOption(4288, 1) == 1);
		web.bMediaUseVideoFile = (getConfOption(4288, 2) == 1);
		web.bMediaUseAudioFile = (getConfOption(4288, 3) == 1);

		// 데스크탑 공유 설정
		web.mDesktopQuality = getConfOption(4320, 0);
		web.mDesktopColor = getConfOption(4320, 1);
		web.bDesktopVideoMode = (getConfOption(4320, 2) == 1);
		web.bDesktopAudioShare = (getConfOption(4320, 3) == 1);
		web.bDesktopControl = (getConfOption(4321, 0) == 1);

		// 좌측 버튼 설정
		web.bLeftButtonCamera = getConfOption(4211, 0) == 1;
		web.bLeftButtonMic = getConfOption(4211, 1) == 1;
		web.bLeftButtonDraw = getConfOption(4211, 2) == 1;
		web.bLeftButtonChat = getConfOption(4211, 3) == 1;

		// 태그설정 처리
		web.mTagMode = getArrayFromBinary(getConfOption(4224, 0), 3);
		web.mTagPosition = getArrayFromBinary(getConfOption(4224, 1), 2);
		web.mTagVideoPosition = getConfOption(4224, 2);
		web.bTagShowID = getConfOption(4224, 3) == 1;
		web.bTagShowRole = getConfOption(4224, 4) == 1;

		// 인증요청처리
		web.bAuthRequest = getConfOption(4176, 0) == 1;
		web.bAuthWithMic = getConfOption(4177, 0) == 1;

		// 비디오보기창 좌측 표시 개수 설정
		web.mLeftVideoCount = getConfOption(4208, 4);

		// 화상연동
		web.bCallHWUse = getConfOption(4720, 0) == 1;
		web.bMCUConf = getConfOption(4720, 1) == 1;

		// 채팅설정
		web.bChatUse    = getConfOption(4336, 0) == 1;        // 채팅 사용가능 여부
		web.bChatAnonymous = getConfOption(4336, 1) == 1;     // 익명 사용가능 여부
		web.bChatNoticeShow = getConfOption(4336, 2) == 1;     // 공지사항 보기
		web.bChatHideOthers = getConfOption(4336, 3) == 1;
		web.bChatAutoTranslate = getConfOption(4336, 4) == 1;
		web.bChatVoiceToText = getConfOption(4336, 5) == 1;    // 음성을 문자로

		// 클라이언트 녹화설정
		web.bClientRecordUse = getConfOption(4512, 0);
		web.bClientRecordAutoStart = getConfOption(4512, 1);
		web.bClientRecordFormat = getConfOption(4512, 2);

		// 서버녹화 설정
		web.bServerRecordUse = getConfOption(4624, 0) == 1;
		web.mServerRecordStart = getConfOption(4624, 1);
		// Slot 2 feeds two flags with different tests: recording needs exactly 1 while auto-start
		// takes any nonzero value, so a value of 2 sets auto-start only.
		web.bServerRecording = getConfOption(4624, 2) == 1;
		web.bServerRecordAutoStart = getConfOption(4624, 2) != 0;
		web.bServerRecordAutoEnd = getConfOption(4624, 3) != 0;

		// 실시간방초대
		web.bInviteUse = getConfOption(4400, 0);

		// 발표자 설정
		web.bPresenterUse = getConfOption(4368, 0) == 1;
		web.mPresenterChannel = getConfOption(4368, 1);
		web.bPresenterWithMic = getConfOption(4368, 2) == 1;
		web.bPresenterGetFree = getConfOption(4368, 3) == 1;

		web.bAudienceUse = getConfOption(4528, 0) == 1;
		web.mAudienceMaxUser = getConfOption(4528, 1);    // max 수용인원

		// DRM 기능 설정
		web.bDRMUse = getConfOption(4384, 0);
		web.mDRMMode = getConfOption(4384, 1);

		// 에코제거
		web.bEchoCancelUse = getConfOption(4576, 0) == 1;

		// 혼합화면 설정
		web.bMixingUse = getConfOption(4592, 0);
		web.bMixingOn  = getConfOption(4592, 1);        // on/off
		web.mMixingQuality = getConfOption(4592, 2);    // quality

		// 자동회전기능
		web.bRotationUse = getConfOption(4608, 0) == 1;
		web.bRotationOn = getConfOption(4608, 1) == 1;
		web.mRotationNum = getConfOption(4608, 2);
		web.mRotationStartPos = getConfOption(4608, 3);
		web.mRotationEndPos = getConfOption(4608, 4);
		// An end position of 0, which is also what a missing slot returns, is replaced by 72.
		if (web.mRotationEndPos == 0) web.mRotationEndPos = 72;

		// 자막설정
		web.bCaptionUse = getConfOption(4704, 0) == 1;        // 자막사용함
		web.mCaptionID = getConfOption(4704, 1);

		// 배경가림 기능 설정
		web.bHideBackgroundUse = getConfOption(4752, 0) == 1;
		web.bHideBackgroundOn = getConfOption(4752, 1) == 1;
		web.mHideType = getConfOption(4752, 2);
		web.mHideArea = getConfOption(4752, 3);
		web.mHideImage = getConfOption(4752, 4);

		// 효과음 기능
		web.bSoundEffectUse = getConfOption(4784, 0) == 1;
		web.m_unSoundEffectGroupID = getConfOption(4784, 1);

		// 이모티콘
		web.bStampUse = getConfOption(4800, 0) == 1;
		web.m_unStampGroupID = getConfOption(4800, 1);

		// 금지단어 처리
		web.bProhibitWordUse = getConfOption(4816, 0) == 1;

		// 공지알림창 설정
		web.mNoticeWindowType = getConfOption(4848, 0);

		// 개인메시지 사용
		web.bPersonalMessageUse = getConfOption(4464, 0);

		// 개인화이트보드 사용
		web.bPersonalWhiteBoardUse = getConfOption(4672, 0);

		// 읽은 설정으로 화면 항목을 갱신한다.
		cr.ui.refreshItemsWithWebOption(web);
	}

	// 컨퍼런스 옵션을 얻음
	public int getConfOption(int optionCode) {
		// Reads element 0 with no length check, unlike the two-argument overload, so it expects a
		// non-empty array.
		return cr.mMvLibManager.getConfOptionArray(optionCode)[0];
	}

	// 컨퍼런스 옵션 배열의 idx 번째 값을 얻음, 없으면 0
	public int getConfOption(int optionCode, int idx) {
		int[] array = cr.mMvLibManager.getConfOptionArray(optionCode);
		// An index at or past the end gives 0; for example, an array of length 3 with idx 4
		// returns 0.
		if (array.length <= idx) return 0;
		return array[idx];
	}

	// 시스템 옵션을 얻음
	public String[] getSystemOption(int optionCode) {
		// Passes the library manager's result straight through with no extra handling.
		return cr.mMvLibManager.getSystemOptionArray(optionCode);
	}

	// 컨퍼런스 옵션 배열로 얻음
	public int[] getConfOptionArray(int optionCode) {
		return cr.mMvLibManager.getConfOptionArray(optionCode);
	}

	// 바이너리를 넣으면 분석하여 줌, binaryValue 는 2^8 이내라야함, max 8개비트
	public int[] getArrayFromBinary(int binaryValue, int maxNum) {

		// Starts zero-filled, so an out-of-range input returns maxNum zeros.
		int[] returnVal = new int[maxNum];
		// The bound works out to 255, so only values that fit in eight bits are split.
		if (binaryValue > (double) Math.pow((double) 2, 8) - 1) {
			Log.e("mvm", "getArrayFromBinary : binaryValue is must under 2^8.");
			return returnVal;
		}

		// The binary digits are parsed as a decimal number and then padded to eight digits. For
		// example, 6 gives "110", then 110, then "00000110". At most eight ones and zeros fit in
		// an int this way.
		String ss = String.format("%08d", Integer.parseInt(Integer.toBinaryString(binaryValue)));

		int lastIdx = ss.length();
		int si = 0;
		// 하위 비트부터 차례로 채운다.
		for (int i = lastIdx - 1; i >= lastIdx - maxNum; i--) {
			// Subtracting '0' turns each digit into 0 or 1, and index 0 holds bit 0.
			returnVal[si++] = ss.charAt(i) - '0';
		}
		return returnVal;
	}
}
