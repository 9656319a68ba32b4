/*
 * Declares the callbacks a listener for MvLibManager must implement. An implementation is handed
 * over through MvManagerSingleton.getInstance, which installs it when the manager is first built
 * and swaps it in on later calls that pass a non-null listener. Many callbacks carry raw XML
 * strings, or a boolean result paired with an XML string or message, so parsing that text is left
 * to the implementer. Others pass plain indexes, option values or state codes as ints.
 */
package com.valbetro.mvlib.interfaces;

import com.valbetro.mvlib.model.MvLibExtendMsg;

import java.util.Map;

/**
 * None of the methods has a default body, so an implementation must define every one of them, even
 * those it does nothing with.
 */
public interface IMvLibListener {
    void onLogin(String resultXml);
    /**
     * Options arrive both as a whole int array per conference type here and as single values for
     * one user index in onConfOption.
     */
    void onConfOptionArray(int confType, int[] iOption);
    void onConfUserTypeAuthInfo(boolean result, String errMsg);
    void onConfRoleAuthInfo(boolean resultAuth, String  msg);
    void onConfRole(String resultXML);
    void onConfOption(int confType, int userIdx, int option);
    void onConfCreateTime(String sDateTime);
    void onLogOption(String sLogOption);
    /**
     * Unlike onConfOption, this passes the old option value for the user index rather than a new
     * one.
     */
    void onUserOption(int confType, int userIdx, int oldOption);
    void onSystemInterface(String sData);
    void onSystemResource(String sData);
    void onVadMode(boolean isVadMode, int status);
    void onVadUser(int userIdx);
    void onViewMode(boolean isViewMode, int status);
    void onUserDeviceInfo(String sData);
    void onOpenConnection(String resultXml);
    void onPacketDrop(String resultXml);
    void onWebPage(String resultXml);
    void onTransMsg(String resultXml);
    void onConfSeat(String resultXml);
    void onCaptionText(String resultXml);
    /**
     * These four callbacks take no arguments, so any detail about the event must come from state
     * the implementer already holds.
     */
    void onLoginBanish();
    void onConfBanish();
    void onClosed();
    void onConfOpen(boolean isOwner, String confName);
    void onConfJoin(boolean result, String msg);
    void onConfQuit();
    void onConfClose(int closeType);
    void onChannelChanged(boolean result, int channelType, int channelIdx);
    void onConfServerRecord(String resultXml);
    void onConfOptionStr(int option, String interp_Lang);
    void onCaptionInfo(String resultXml);
    void onCaptionCommand(String resultXml);
    void onQuitRoomUser(int userIdx, int closeCode);
    void onMediaShareInfo(boolean result, String resultXml);
    /**
     * The map is untyped, so an implementation must know and cast the type stored under each key.
     */
    void onImageData(boolean result, Map<String, Object> dataItem);
    void onLogCollectLastfile(String filePath);
    void onCameraDeviceError(int errIdx);
    void onAudioDeviceError(int errIdx);
    void onLayoutTypeChanged(String sLayoutType);

    void onFlowSendState(int flowSendState);
    void onInfoRoomUser(boolean result, String resultXml);
    void onAgendaImageDrawData(boolean result, String agendaImageDrawData);
    void onBoardUrl(String resultXml);
    void onBoardOrder(boolean result, String resultXml);
    void onBoardData(boolean result, String resultXml);
    void onDrawData(boolean result, String resultXml);
    void onChangedAlias(String aliasMsg);
    void onOneVideo(boolean result, int user_idx);
    void onScreenShareInfo(boolean result, boolean isShareStarted, int user_Idx);
    void onRemoteSetting(String remoteSettingXml);
    void onEtcFileDownloadState(int fileIdx, int bChecked);
    void onEtcFileList(String listXml);
    void onCallStatusInfo(String resultXml);
    void onAuthControl(String resultXml);
    void onNoticeMsg(String noticeMsg);


    /**
     * Sender user index and option are passed as ints, alongside the conference type.
     */
    void onResponseUserOption(int confType, int senderUserIdx, int senderOption);
    void onReconnectTry(int cpsIdx, String confName);
    void onNetworkState(int networkState);
    void onRecvVideoSizeChanged(String xmlData);
    void onRecvFirstRtpVideo(int arrioIdx, int userIdx, int width);
    void onRecvFirstRtpAudio(int arrioIdx, int userIdx);
    /**
     * Passes one int level together with a byte array; both arrive as is, with no length rule set
     * here.
     */
    void onPeakmeterInfo(int peakLevel, byte[] iPeakLevel);
    void onSecondVideoShare(boolean result, int user_idx);
    void onVideoSecureLock(int user_idx, boolean isSecured);
    void onAuthInfo(boolean result, int authCode, String authMsg);
    void onTextChat(boolean result, String resultXml);
    /**
     * Extended commands arrive as an MvLibExtendMsg object rather than as a string.
     */
    void onCmdExtend(MvLibExtendMsg mvLibExtendMsg);
    void onCheckForceLogin();
    void onRequestUserOption(int confType, int user_idx, int option);
    void onChangeUserOption(String result);
    void onChangeVideoQuality(int[] iVideoQuality);
    void onCameraStarted();
    void onTitlePwdChanged(String newPwd);
    void onChangeMixingInfo(int requestType, boolean bMix);
    void onSupportMvConfType(String result);
    /**
     * Both support callbacks report through strings, the second named as XML.
     */
    void onSupportVideoQuality(String resultXml);
}
