/*
 * Builds an extended message that carries one mouse event as an 18-byte binary payload. The
 * constructor fills the routing fields and the command code inherited from MvLibExtendMsg.
 * setBinData then packs the event fields into mBinData, so the message has no payload from this
 * class until it is called.
 */
package com.valbetro.mvm.model.extend;

import com.valbetro.common.util.WinDataUtil;
import com.valbetro.mvlib.model.MvLibExtendMsg;

public class ExtendMsgMouseEvent extends MvLibExtendMsg {
	
	/**
	 * Windows mouse message codes meant for the wMsg argument of setBinData.
	 */
	public static final int WM_MOUSEMOVE	=	0x200,
							WM_LBUTTONDOWN	=	0x201,
							WM_LBUTTONUP	=	0x202,
							WM_LBUTTONDBLCLK =	0x203,
							WM_RBUTTONDOWN	=	0x204,
							WM_RBUTTONUP	=	0x205,
							WM_RBUTTONDBLCLK=	0x206,
							WM_LBUTTONBLCLK	=	0x207,
							WM_RBUTTONBLCLK	=	0x208,
							WM_MOUSEHWHEEL	=	0x20e;
	/**
	 * Payload length: four 16-bit fields, two 32-bit fields and one more 16-bit field, 4*2 + 2*4 +
	 * 2 = 18 bytes.
	 */
	private final int BINALY_SIZE = 18;
	
	/**
	 * Sets the cast type to 0, the receiver to toUserIndex, the sender to fromUserIndex and the
	 * extended command code to 200.
	 */
	public ExtendMsgMouseEvent(int toUserIndex, int fromUserIndex) {
		// 상태값 설정
		this.mCastType = 0;
		this.mRecvType = toUserIndex;
		this.mSendUserIndex = fromUserIndex;
		this.mExtCMD = 200;

	}

	public void setBinData(int wMsg, int xPos, int yPos, int wheelDelta,  
    		int lParam2, int dwExtraInfo, int xBtn){
		// Each field's bytes from getWinBytes go in reverse order, highest index first, and the
		// fields sit back to back with no gaps.
		byte[] binData = new byte[BINALY_SIZE];
		byte[] temp;
		
		temp = WinDataUtil.getWinBytes(16, wMsg);		// MessagePtr로부터 wParam 가져옴
		binData[0] = temp[1];												// AH-bit
		binData[1] = temp[0];												// AL-bit
		
		temp = WinDataUtil.getWinBytes(16, xPos);		// MessagePtr로부터 lParam의 1/2를 가져옴
		binData[2] = temp[1];												// AH-bit
		binData[3] = temp[0];												// AL-bit
		
		temp = WinDataUtil.getWinBytes(16, yPos);		// MessagePtr로부터 lParam의 2/2를 가져옴
		binData[4] = temp[1];												// AH-bit
		binData[5] = temp[0];												// AL-bit
		
		temp = WinDataUtil.getWinBytes(16, wheelDelta);// MessagePtr로부터 lParam2의 1/2를 가져옴
		binData[6] = temp[1];												// AH-bit
		binData[7] = temp[0];												// AL-bit
		
		// 32-bit fields take four bytes, copied from temp[3] down to temp[0] into offsets 8 to 11.
		temp = WinDataUtil.getWinBytes(32, lParam2);	
		binData[8] = temp[3];												// AHH-bit
		binData[9] = temp[2];												// ALH-bit
		binData[10] = temp[1];												// AHL-bit
		binData[11] = temp[0];												// ALL-bit

		temp = WinDataUtil.getWinBytes(32, dwExtraInfo);		//TouchMode가 Finger인지 아닌지
		binData[12] = temp[3];												// AHH-bit
		binData[13] = temp[2];												// ALH-bit
		binData[14] = temp[1];												// AHL-bit
		binData[15] = temp[0];												// ALL-bit
		
		// xBtn fills offsets 16 and 17, the last two bytes, so every byte of the array is written.
		temp = WinDataUtil.getWinBytes(16, xBtn);
		binData[16] = temp[1];												// AH-bit
		binData[17] = temp[0];												// AL-bit
		
		this.mBinData = binData;
	}
}
