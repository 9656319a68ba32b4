/*
 * Receives the conference library's IMvLibListener callbacks and turns each one into state changes
 * and UI updates on the ConferenceRoomActivity given to the constructor. Callbacks carry JSON
 * strings, integer option codes, int arrays or raw bytes. Handlers parse them with MVUtil,
 * org.json or Integer parsing, write activity fields such as mRoom, mSetting, mMode and the media
 * and screen-share flags, and then call activity or activity.ui methods to redraw.
 * onOpenConnection starts a join, open or close according to mRoomOpenType, and onConfJoin and
 * onInfoRoomUser fill the room. onClosed, onConfBanish, onLoginBanish, onQuitRoomUser and
 * onConfClose end the session through exitConf, using the bForceLogin and bConfBanished flags so
 * that a close after a banish shows no second dialog.
 */
package com.valbetro.mvm.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.app.MsgDialog;
import com.valbetro.mvm.app.MsgPersonalDialog;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.BoardOrderAgendaSet;
import com.valbetro.mvm.manager.ErrorMsgManager;
import com.valbetro.mvm.manager.MvProtocolVersionManager;
import com.valbetro.mvm.model.CallInfo;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.DeviceInfo;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.EtcFileListData;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.LayoutSettingInfo;
import com.valbetro.mvm.model.LogCollectOption;
import com.valbetro.mvm.model.LogOption;
import com.valbetro.mvm.model.LoginResult;
import com.valbetro.mvm.model.MVSize;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.SystemResourceString;
import com.valbetro.mvm.model.UserAliasInfo;
import com.valbetro.mvm.model.VideoQualityInfo;
import com.valbetro.mvm.model.WebPageData;
import com.valbetro.mvm.model.caption.CaptionCommand;
import com.valbetro.mvm.model.caption.CaptionInfo;
import com.valbetro.mvm.model.caption.CaptionText;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.response.AuthInfoResponse;
import com.valbetro.mvm.response.ConfJoinResponse;
import com.valbetro.mvm.response.ConfRoleResponse;
import com.valbetro.mvm.response.ConfSeatResponse;
import com.valbetro.mvm.response.OpenConnectionResponse;
import com.valbetro.mvm.response.RoleAuthInfoResponse;
import com.valbetro.mvm.response.TypeAuthInfoResponse;
import com.valbetro.mvm.response.UserAuthInfoResponse;
import com.valbetro.mvm.response.UserDeviceInfoResponse;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telbelio.RtpManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own besides the activity reference; handlers read and write the activity's
 * fields directly, so their combined effect depends on the order in which the library delivers
 * callbacks.
 */
class ConferenceRoomMvLibListener implements IMvLibListener {

    /**
     * The activity that all callbacks update; it is set once in the constructor and never
     * replaced.
     */
    private final ConferenceRoomActivity activity;

    ConferenceRoomMvLibListener(ConferenceRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Parses the connection reply and records the protocol version from it before checking
     * success, so later overRoomVer checks see it. On success it dispatches on mRoomOpenType: 1
     * joins, 0 opens and 3 closes the conference named by the request's conf code. Any other value
     * does nothing.
     */
    @Override
    public void onOpenConnection(final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");

        activity.mLog.trace("START openConnected=" + jsonMsg);
        activity.logD("LYS - START openConnected= : " + jsonMsg);

        OpenConnectionResponse response = MVUtil.parseJsonData(jsonMsg, OpenConnectionResponse.class);
        MvProtocolVersionManager.getInstance().SetVersion(response);
        activity.logI(MvProtocolVersionManager.getInstance().toString());

        if (response.isSuccess) {
            boolean IS_SERVER_MIXING_MODE = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE;
            // The requested user type is stored on the room and also passed to confJoin, so the
            // two agree.
            int roomType = activity.mReqConfParam.getUserType();
            activity.mRoom.setMyUserType(roomType);

            // 1: join, 0: open, 3: close
            if (activity.mRoomOpenType == 1) {
                activity.confJoin(activity.mReqConfParam.getConfcode(), roomType, false);
            }else if (activity.mRoomOpenType == 0) {
                activity.confOpen(activity.mReqConfParam.getConfcode(), false);
            }else if (activity.mRoomOpenType == 3){
                activity.confClose(activity.mReqConfParam.getConfcode());
            }

        } else {
            // Error code 111 gets a dialog that cannot be cancelled and whose confirm action calls
            // goPlayStoreAndExitApp; every other code shows the generic error dialog with the text
            // ErrorMsgManager gives for that code.
            int errCode = response.errorCode;
            if (errCode == 111) {
                activity.showBaseAlertDialog(ErrorMsgManager.getErrorMsg(activity.getApplicationContext(), errCode),
                        (dialog) -> activity.goPlayStoreAndExitApp(), null).setCancelable(false);
            } else {
                activity.ui.showErrDialog(ErrorMsgManager.getErrorMsg(activity.getApplicationContext(), errCode));
            }

        }
    }

    /**
     * Parses the same JSON twice, as CpsInfo and as ConfJoinResponse. On failure the join response
     * goes to procOpenJoinError and the method returns; on success sendConfCreated is called.
     */
    @Override
    public void onConfOpen(boolean isSuccess, final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        CpsInfo cps = MVUtil.parseJsonData(jsonMsg, CpsInfo.class);
        ConfJoinResponse joinResponse = MVUtil.parseJsonData(jsonMsg, ConfJoinResponse.class);

        if (!isSuccess) {
            activity.procOpenJoinError(joinResponse);
            return;
        }
        activity.sendConfCreated();
    }

    /**
     * As in onOpenConnection, the protocol version is updated before the success check. On failure
     * the reply goes to procOpenJoinError. On success the stored room password is blanked, the
     * room type is copied from the reply, and mWebOptionManager refreshes the web options.
     */
    @Override
    public void onConfJoin(boolean isSuccess, final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        activity.logD("#### LYS onConfJoin");
        ConfJoinResponse response = MVUtil.parseJsonData(jsonMsg, ConfJoinResponse.class);
        MvProtocolVersionManager.getInstance().SetVersion(response);
        activity.logI(MvProtocolVersionManager.getInstance().toString());
        if (!isSuccess) {

            activity.procOpenJoinError(response);
            return;
        }

        activity.mSetting.mRoomPw = "";

        activity.mRoom.setRoomType(response.mRoomType);

        activity.mWebOptionManager.updateWebOption();
    }

    /**
     * Only a successful login with mRoomOpenType 1 goes on to confJoin, with the same user-type
     * setup as onOpenConnection. A successful login with any other open type does nothing here,
     * and a failed login shows the CPS login error dialog.
     */
    @Override
    public void onLogin(final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        boolean isSuccess = MVUtil.parseJsonData(jsonMsg, LoginResult.class).isSuccess();
        activity.logD("cps onLogin : " + isSuccess + ", " + activity.mRoomOpenType);
        if (isSuccess) {
            if (activity.mRoomOpenType == 1) {
                int roomType = activity.mReqConfParam.getUserType();
                activity.mRoom.setMyUserType(roomType);
                activity.confJoin(activity.mReqConfParam.getConfcode(), roomType, false);
            }
        } else {
            activity.ui.showErrDialog(activity.getString(R.string.err_dialog_cps_login_fail));
        }
    }

    @Override
    public void onLogOption(final String data) {
        activity.mLog.trace("===>>   RECV START : data=" + data);
        // The filter, max size and max history from the JSON options are passed unchanged to
        // procLogOption.
        LogOption opt = MVUtil.parseJsonData(data, LogOption.class);
        activity.procLogOption(opt.getFilter(), opt.getMaxSize(), opt.getMaxHistory());
    }

    @Override
    public void onUserOption(int i, int i1, int i2) {
        activity.logD("onUserOption: " + i + " " + i1 + " " + i2);
        // The three integers are logged and forwarded in the same order to procUserOption.
        activity.procUserOption(i, i1,i2);
    }

    /**
     * Applies one conference option: i is the option code, i1 its value, and i2 is used only by
     * the save-option range check after the switch. Most cases write a field of the room's web
     * option and then reload the settings adapter that shows that field. Unknown codes fall
     * through the switch.
     */
    @Override
    public void onConfOption(int i, int i1, int i2) {
        activity.mLog.trace("##### ===>>   RECV START : onConfOption");
        activity.logD("onConfOption : " + i + " , " + i1 +" , " + i2);
        ConfRoomWebOption roomOpt = activity.mRoom.getWebOption();
        switch (i) {
            case 4256: // video quality for view
                roomOpt.mVideoQuality = i1;
                activity.ui.mSettingLayerAdt.mVideoSoundAdt.loadWebOption();
                break;
            case 4272: // video quality for documents
                roomOpt.mDocQuality = i1;
                activity.ui.mSettingLayerAdt.mVideoSoundAdt.loadWebOption();
                break;
            case 4288: // video quality for media
                roomOpt.mMediaQuality = i1;
                activity.ui.mSettingLayerAdt.mVideoSoundAdt.loadWebOption();
                break;
            case 4320: // video quality for desktop
                roomOpt.mDesktopQuality = i1;
                activity.ui.mSettingLayerAdt.mVideoSoundAdt.loadWebOption();
                break;
            // Code 4336 sets bChatHideOthers when the value is 1; unlike the quality cases, it
            // reloads no adapter.
            case 4336:
                roomOpt.bChatHideOthers = i1 == 1;
                break;
            case 8224: // max user count
                // The max user count is written to mConfConfig and then read back for the
                // max_user_cnt label, so the label shows what the config holds.
                activity.mConfConfig.setMaxuser(i1);
                TextView countTv = activity.findViewById(R.id.max_user_cnt);
                countTv.setText(String.valueOf(activity.mConfConfig.getMaxuser()));
                break;
            // Only the on flag is set here; onConfOptionArray with the same code sets both the use
            // flag and the on flag.
            case 4608:
                roomOpt.bRotationOn = i1 == 1;
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                break;
            case 4752:
                activity.mRoom.getWebOption().bHideBackgroundOn = i1 == 1;
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                break;
            case 8256: // conference state: 2 started, 4 ended, 5 closed
                // For value 2 the global CONFERENCE_STARTED flag is set before onConfStarted runs.
                // Value 4 clears it, calls onConfEnded and marks bConfEnded, and value 5 only
                // clears it.
                if (i1 == 2) {
                    MvConstants.CONFERENCE_STARTED = true;
                    activity.onConfStarted();
                } else if (i1 == 4) {
                    MvConstants.CONFERENCE_STARTED = false;
                    activity.onConfEnded();
                    activity.bConfEnded = true;
                } else if (i1 == 5) {
                    MvConstants.CONFERENCE_STARTED = false;
                }
                // These resets run for every 8256 value, including values other than 2, 4 and 5,
                // so the conference timer restarts from the local clock on each state notice and
                // the conference button is refreshed.
                activity.mStartTime = System.currentTimeMillis();
                activity.mServerTimeDiff = 0;

                activity.ui.mPersonalMenuAdt.refreshConferenceBtn();
                break;
            case 8240: // audience count
                if (activity.mRoom.isAudienceConf()) {
                    // Builds "label(count unit)" from the localized strings; for example, with i1
                    // = 12 the text reads audience-label(12 people-label). The label is left alone
                    // when the room is not an audience conference.
                    activity.ui.mAudienceCntTv.setText(String.format("%s(%d %s)", activity.getString(R.string.string_audience), i1, activity.getString(R.string.string_people)));
                }
                break;
            default:
                break;
        }

        // This check is separate from the switch: codes 16384 through 16401 inclusive go to
        // procConfSaveOptionResult with all three values.
        if (16384 <= i && i <= 16401) {
            activity.procConfSaveOptionResult(i, i1, i2);
        }
    }

    /**
     * Handles options whose value is an int array. Each case reads fixed positions, so the array
     * must reach the highest index that case uses: index 1 for 4144 and 4608, index 2 for 4336 and
     * index 3 for 4368. Unknown codes are ignored.
     */
    @Override
    public void onConfOptionArray(int i, int[] ints) {
        activity.mLog.trace("##### ===>>   RECV START : onConfOptionArray");
        activity.logD("onConfOptionArray : " + i + " , " + Arrays.toString(ints));
        ConfRoomWebOption roomOpt = activity.mRoom.getWebOption();
        switch (i) {
            case 4144: // mic state when joining
                // Only the second element carries the mic state; the first is not read.
                roomOpt.mMicStateWhenJoin = ints[1];
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                break;
            case 4608: // screen rotation
                roomOpt.bRotationUse = ints[0] == 1;
                roomOpt.bRotationOn = ints[1] == 1;
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                break;
            case 4336: // chat
                roomOpt.bChatNoticeShow = ints[2] == 1;
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                break;
            case 4368: // presenter mode
                roomOpt.bPresenterUse = ints[0] == 1;
                // The channel is kept zero-based, as at the join; the settings show it plus one.
                roomOpt.mPresenterChannel = ints[1];
                roomOpt.bPresenterWithMic = ints[2] == 1;
                roomOpt.bPresenterGetFree = ints[3] == 1;
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                // Presenter changes also refresh the personal menu, which the other array cases do
                // not.
                activity.ui.mPersonalMenuAdt.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Handles options whose value is a string. The log line prints *** instead of the value for
     * code 256 because that value is the chat translation key.
     */
    @Override
    public void onConfOptionStr(int i, String s) {
        activity.mLog.trace("##### ===>>   RECV START : onConfOptionStr");
        activity.logD("onConfOptionStr : " + i + " , " + (i == 256 ? "***" : s));
        ConfRoomWebOption roomOpt = activity.mRoom.getWebOption();
        switch (i) {
            // On tablets the fixed video list from settings is applied first (last argument false)
            // and then the server list s (true). Phones apply only the settings list, although
            // mVideoModeValue still keeps s.
            case 4212: // window mode channel type list
                activity.mVideoModeValue = s;
                if (activity.isTablet()) {
                    activity.LeftStringData(0, activity.mSetting.getVideoFixList(), false);
                    activity.LeftStringData(0, s, true);
                } else {
                    activity.LeftStringData(0, activity.mSetting.getVideoFixList(), false);
                }
                break;
            case 4213: // window mode contents list
                // Same two-step order as 4212, but for slot 1 with the no-video fixed list and
                // mShareModeValue.
                activity.mShareModeValue = s;
                if (activity.isTablet()) {
                    activity.LeftStringData(1, activity.mSetting.getNoVideoFixList(), false);
                    activity.LeftStringData(1, s, true);
                } else {
                    activity.LeftStringData(1, activity.mSetting.getNoVideoFixList(), false);
                }
                break;
            case 256: // chat translation key
                activity.mSetting.mChatGoogleTranslateKey = s;
                break;
            case 4832: // hidden menu buttons as bit flags
                // The value is a decimal integer in which each power of two from 1 to 16777216 is
                // tested with isUsingBit to hide one menu area or button. For example, "5" sets
                // masks 1 and 4, hiding the top and right menus and clearing every other flag. A
                // non-numeric string throws NumberFormatException out of this method.
                int flag = Integer.parseInt(s);
                roomOpt.bHideMenu_Top = ConferenceRoomActivity.isUsingBit(flag, 1);
                roomOpt.bHideMenu_Bottom = ConferenceRoomActivity.isUsingBit(flag, 2);
                roomOpt.bHideMenu_Right = ConferenceRoomActivity.isUsingBit(flag, 4);
                roomOpt.bHideMenu_Button_Close = ConferenceRoomActivity.isUsingBit(flag, 8);
                roomOpt.bHideMenu_Button_Maximize = ConferenceRoomActivity.isUsingBit(flag, 16);
                roomOpt.bHideMenu_Button_Minimize = ConferenceRoomActivity.isUsingBit(flag, 32);
                roomOpt.bHideMenu_Button_Opertion_State = ConferenceRoomActivity.isUsingBit(flag, 64);
                roomOpt.bHideMenu_Button_Notify_Chat = ConferenceRoomActivity.isUsingBit(flag, 128);
                roomOpt.bHideMenu_Button_Conf_Time = ConferenceRoomActivity.isUsingBit(flag, 256);
                roomOpt.bHideMenu_Button_Conf_Title = ConferenceRoomActivity.isUsingBit(flag, 512);
                roomOpt.bHideMenu_Button_Conf_Logo = ConferenceRoomActivity.isUsingBit(flag, 1024);
                roomOpt.bHideMenu_Button_User_List = ConferenceRoomActivity.isUsingBit(flag, 2048);
                roomOpt.bHideMenu_Button_Chat = ConferenceRoomActivity.isUsingBit(flag, 4096);
                roomOpt.bHideMenu_Button_Video = ConferenceRoomActivity.isUsingBit(flag, 8192);
                roomOpt.bHideMenu_Button_Doc_List = ConferenceRoomActivity.isUsingBit(flag, 16384);
                roomOpt.bHideMenu_Button_Video_Mode = ConferenceRoomActivity.isUsingBit(flag, 32768);
                roomOpt.bHideMenu_Button_Doc_Mode = ConferenceRoomActivity.isUsingBit(flag, 65536);
                roomOpt.bHideMenu_Button_Media_Mode = ConferenceRoomActivity.isUsingBit(flag, 131072);
                roomOpt.bHideMenu_Button_Web_Mode = ConferenceRoomActivity.isUsingBit(flag, 262144);
                roomOpt.bHideMenu_Button_Desktop_Mode = ConferenceRoomActivity.isUsingBit(flag, 524288);
                roomOpt.bHideMenu_Button_Video2_mode = ConferenceRoomActivity.isUsingBit(flag, 1048576);
                roomOpt.bHideMenu_Button_Camera = ConferenceRoomActivity.isUsingBit(flag, 2097152);
                roomOpt.bHideMenu_Button_Mic = ConferenceRoomActivity.isUsingBit(flag, 4194304);
                roomOpt.bHideMenu_Button_Speaker = ConferenceRoomActivity.isUsingBit(flag, 8388608);
                roomOpt.bHideMenu_Button_Setting = ConferenceRoomActivity.isUsingBit(flag, 16777216);
                break;
            case 4336: // chat options, third value is notice display
                // The value is comma-separated and only the third field is read; for example,
                // "0,1,1" turns notice display on. Fewer than three fields leave the option
                // unchanged and skip the reload.
                String[] arrChatNoticeValue = s.split(",");
                if (arrChatNoticeValue.length > 2) {
                    roomOpt.bChatNoticeShow = arrChatNoticeValue[2].equals("1");
                    activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
                }
                break;
            case 4785: // sound effect file ids as "type,id|type,id"
                // Entries are split on | and then on commas. An entry without exactly two parts,
                // or with a type other than 1, 2 or 3, is skipped. For example, "1,10|3,12" sets
                // the start id to "10" and the effect id to "12" and leaves the end id as it was.
                String[] arrSoundEffectValue = s.split("\\|");
                for (String v : arrSoundEffectValue) {
                    String[] data = v.split(",");
                    if (data.length == 2) {
                        switch (data[0]) {
                            case "1":
                                activity.mRoom.getWebOption().mSoundEffectFileId_start = data[1];
                                break;
                            case "2":
                                activity.mRoom.getWebOption().mSoundEffectFileId_end = data[1];
                                break;
                            case "3":
                                activity.mRoom.getWebOption().mSoundEffectFileId_effect = data[1];
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogCollectLastfile(String newParam) {
        activity.mLog.trace("===>>   RECV START : data" + newParam);

        // If the parse gives an object, procUploadLogFiles runs on a new minimum-priority thread,
        // so the upload work does not run on this callback's thread. A null parse result uploads
        // nothing.
        final LogCollectOption log = MVUtil.parseJsonData(newParam, LogCollectOption.class);
        if (log != null) {
            Thread t = new Thread(() -> activity.procUploadLogFiles(log.getStartTimeS(), log.getEndTimeS(), log.getLastFile()));
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    }

    /**
     * Ignores the close when bForceLogin, bConfBanished or bExitManually is set; the banish and
     * force-login handlers set these flags and show their own dialog. Otherwise it calls
     * exitConf(false), removes my own user from the room and asks whether to reconnect. Yes calls
     * onLoadListener.onLoad, and no runs onConfClose(0), which shows the end message and then
     * exits with exitConf(true).
     */
    @Override
    public void onClosed() {
        activity.mLog.trace("===>>   RECV START");
		if (activity.bForceLogin || activity.bConfBanished || activity.bExitManually) {
            return;
        }

        activity.exitConf(false);

		activity.mRoom.leave(activity.mRoom.getMe().getUserIndex());
		activity.showBaseAlertDialog(activity.getString(R.string.msg_reconnect_server), (dialog) -> activity.onLoadListener.onLoad(),
            (dialog -> onConfClose(0))).setBtnsText(activity.getString(R.string.yes), activity.getString(R.string.no));
    }

    @Override
    public void onBoardData(boolean isSuccess, final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        // The raw JSON goes to procBoardData whatever isSuccess says.
        activity.procBoardData(jsonMsg);
    }

    /**
     * Parses one stroke, stamps it with the current agenda zoom value, draws it on the canvas, and
     * keeps its last point as mLastScrollPoint. Points are cast to int[], so each point object in
     * the list is an int array. An empty point list leaves mLastScrollPoint unchanged.
     */
    @Override
    public void onDrawData(boolean isSuccess, final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START data=" + jsonMsg);
        DrawData drawData = MVUtil.parseDrawData(jsonMsg);
        drawData.setZoomScaleInt(activity.mLastAgendaZoomInt);
        activity.ui.mCanvasFragment.drawProc(drawData);
        final List<?> points = drawData.getPoints();
        if (points.size() > 0) activity.mLastScrollPoint = (int[]) points.get(points.size() - 1);
    }

    /**
     * Builds an AuthInfo from the reply and finds the target user in the room, falling back to
     * mTempContainer, where onInfoRoomUser parks entering users without channel auth. If neither
     * holds the user, the update is dropped. Index 65535 and my own user go to updateAuthInfo and
     * then to the UI refresh below. Another user's change goes to procAuthInfoForOther and returns
     * before that UI work.
     */
    @Override
    public void onAuthInfo(boolean isSuccess, int op, final String jsonMsg) {
        activity.mLog.trace("===>>   RECV START success=" + isSuccess + ", data=" + jsonMsg);
        Log.e("mvm", "onAuthInfo : " + jsonMsg);

        UserAuthInfoResponse authInfoResponse = MVUtil.parseJsonData(jsonMsg, UserAuthInfoResponse.class);
        AuthInfo authInfo = authInfoResponse.createAuthInfo();


        ConfUser user = activity.mRoom.getUserByUserIndex(authInfoResponse.getUserIndex());
        if (user == null) {
            user = activity.mRoom.mTempContainer.getUser(authInfoResponse.getUserIndex());
            if (user == null) return;
        }

        if (authInfoResponse.getUserIndex() == 65535) {
            activity.updateAuthInfo(op, authInfoResponse, authInfo);
        } else {
            if (!user.isMe()) {
                activity.procAuthInfoForOther(op, user, authInfo, authInfoResponse);
                return;
            } else {
                activity.updateAuthInfo(op, authInfoResponse, authInfo);
            }
        }

        // Losing share authority while in a mode other than 0 (video) or 1 (document) disables
        // mode setting.
        if (!activity.mRoom.getMe().hasAuthForShare() && activity.mMode != 0 && activity.mMode != 1) {
            activity.ui.disableModeSetting();
        }
        if (activity.mRoom.getMe().hasAuthForInvite()) {
            activity.ui.mUserListInviteBtn.setVisibility(View.VISIBLE);
        } else {
            activity.ui.mUserListInviteBtn.setVisibility(View.GONE);
        }

        // In document mode the canvas re-evaluates my drawing permission from the updated auth.
        if (activity.mMode == 1) {
            activity.ui.mCanvasFragment.setDrawPermission(activity.mRoom.getMe());
        }

        // Brings the saved mic setting in line with the mic state now held by my user, and
        // notifies the device listener only when the two differed.
        if (activity.mSetting.isMicOn() != activity.mRoom.getMe().isMicOn()) {
            activity.mSetting.setMicOn(activity.mRoom.getMe().isMicOn());
            if (activity.onDeviceChangeListener != null)
                activity.onDeviceChangeListener.onMicChanged(true);
        }

        // Stamp use is turned on for a host when the web option allows it; nothing in this handler
        // turns it off again.
        if (activity.mRoom.getMe().hasAuthForHost()){
            if (activity.mRoom.getWebOption().bStampUse){
                activity.ui.mCanvasFragment.setStampUse(true);
            }
        }
    }

    /**
     * Registers per-role auth. Entries with role type 1 are wrapped in a TypeAuthInfoResponse and
     * stored as type auth under that wrapper's type; every other role type is stored as role auth
     * under its role type.
     */
    @Override
    public void onConfRoleAuthInfo(boolean success, String jsonMsg) {
        Log.d("mvm", "onConfRoleAuthInfo : " + jsonMsg);

        List<RoleAuthInfoResponse> roleAuthInfoResponse = MVUtil.parseRoleAuthArray(jsonMsg);
        for (RoleAuthInfoResponse authResponse: roleAuthInfoResponse) {
            if (authResponse.getRoleType() == 1) {

                TypeAuthInfoResponse typeAuthResponse = new TypeAuthInfoResponse(authResponse.getRoleType(), authResponse);
                activity.mRoom.addTypeAuth(typeAuthResponse.getType(), typeAuthResponse.createAuthInfo());
            } else {
                activity.mRoom.addRoleAuth(authResponse.getRoleType(), authResponse.createAuthInfo());
            }
        }
    }

    @Override
    public void onConfUserTypeAuthInfo(boolean success, String jsonMsg) {
        Log.d("mvm", "onConfTypeAuthInfo : " + jsonMsg);

        // Each entry is stored with the same addTypeAuth used for role type 1 in
        // onConfRoleAuthInfo, keyed by its type.
        List<TypeAuthInfoResponse> typeAuthInfoResponse = MVUtil.parseTypeAuthArray(jsonMsg);
        for (TypeAuthInfoResponse authResponse: typeAuthInfoResponse) {
            activity.mRoom.addTypeAuth(authResponse.getType(), authResponse.createAuthInfo());
        }
    }

    /**
     * Switches the main view among the six modes listed below. Nothing happens when the mode is
     * unchanged, so a repeated notice does not reset the layout. Otherwise it first tears down
     * what the previous mode used (one-video view, canvas, media layer, web share layer), then
     * builds the new mode's view and left video strip, refreshes the status bar and menu, and
     * posts a DRM message when DRM is active.
     */
    @Override
    public void onViewMode(boolean isSuccess, int viewMode) {
        activity.mLog.trace("===>> onViewMode START success=" + isSuccess + ", mode=" + viewMode);

        if (activity.mMode != viewMode) {
            activity.mMode = viewMode;

            // Modes above 2 restore the saved menu state; modes 0 to 2 update the menu state for
            // that mode.
            if (activity.mMode > 2) activity.ui.restoreMenuState();
            else activity.ui.updateMenuState(activity.mMode);

            if (activity.bShowOneVideo)
                activity.stopOneVideo();

            activity.ui.mCanvasLayer.setVisibility(View.INVISIBLE);

            // pause own media share (2: playing, 1: paused)
            if (activity.mMediaState == 2 &&
                    activity.mSharingUserIndex == activity.mRoom.getMe().getUserIndex() && !activity.mRoom.getWebOption().bMediaContinueWhenModeChange) {
                activity.mMvLibManager.mediaSharePause(true);
                activity.mMediaState = 1;
            }
            activity.ui.mMediaLayout.setVisibility(View.INVISIBLE);
            activity.ui.mMediaPlayBar.setVisibility(View.GONE);
            activity.ui.hideMediaView();

            activity.ui.mWebShareLayer.setVisibility(View.INVISIBLE);
            // The activity itself becomes the touch listener of the video layer on each mode
            // change.
            activity.ui.mVideoLayer.setOnTouchListener(activity);

            // 0: video, 1: document, 2: media, 3: web, 4: screen share, 5: second video
            if (viewMode == 0) {
                activity.ui.setModeUI(true);

                activity.ui.setVideoView();

                // An empty video-mode list is first filled from the saved fixed list, so
                // assignLeftLayer below has entries to place.
                if (activity.mVideoMode.size() == 0) {
                    activity.LeftStringData(0, activity.mSetting.getVideoFixList(), false);
                }
                activity.ui.mLeftLayoutAdt.unfixAllChild();
                activity.ui.closeLeftFixLayer();

                // Window mode 1 on tablets lays out the strip from mRoomVideoMode; phones use
                // mVideoMode. In other window modes mVideoMode is assigned, and the fixed child
                // size is applied only when the saved fixed list is not empty.
                if (activity.mRoom.getWebOption().mWindowMode == 1) {
                    if (activity.isTablet()) {
                        activity.assignLeftLayer(activity.mRoomVideoMode);
                        activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mRoomVideoMode);
                    } else {
                        activity.assignLeftLayer(activity.mVideoMode);
                        activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mVideoMode);
                    }
                } else {
                    activity.assignLeftLayer(activity.mVideoMode);

                    if (!activity.mSetting.getVideoFixList().equals("")) {
                        activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mVideoMode);
                    }
                }
                // isShareMode false records that the left strip now holds the video layout, so the
                // next non-video mode rebuilds its own strip.
                activity.isShareMode = false;
            } else {
                activity.ui.setModeUI(false);

                if (viewMode == 1) {
                    activity.ui.setDocView();
                } else if (viewMode == 2) {
                    activity.ui.setMediaView();
                } else if (viewMode == 3) {
                    activity.ui.setWebView();
                } else if (viewMode == 4) {
                    activity.ui.setScreenShareView();
                } else if (viewMode == 5) {
                    activity.ui.setVideoSecondView();
                }

                // Moving between two non-video modes keeps the existing share-mode strip; it is
                // rebuilt only when coming from video mode, where isShareMode is false.
                if (!activity.isShareMode) {
                    if (activity.mShareMode.size() == 0) {
                        activity.LeftStringData(1, activity.mSetting.getNoVideoFixList(), false);
                    }

                    activity.ui.mLeftLayoutAdt.unfixAllChild();
                    activity.ui.closeLeftFixLayer();

                    if (activity.mRoom.getWebOption().mWindowMode == 1) {
                        if (activity.isTablet()) {
                            activity.assignLeftLayer(activity.mRoomShareMode);
                            activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mRoomShareMode);
                        } else {
                            activity.assignLeftLayer(activity.mShareMode);
                            activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mShareMode);
                        }
                    } else {
                        activity.assignLeftLayer(activity.mShareMode);
                        if (!activity.mSetting.getNoVideoFixList().equals(""))
                            activity.ui.mLeftLayoutAdt.setFixChildViewSize(activity.mShareMode);
                    }
                    activity.isShareMode = true;
                }
            }
            activity.ui.notifyStatusBarChange();
            activity.ui.mPersonalMenuAdt.refresh();

            // Message 500 carrying the new mode is posted to mHandler when bDRMUse is 1 and
            // mDRMMode is not 0.
            if (activity.mRoom.getWebOption().bDRMUse == 1 && activity.mRoom.getWebOption().mDRMMode != 0) {
                Message drmMsg = new Message();
                drmMsg.what = 500;
                drmMsg.arg1 = viewMode;
                activity.mHandler.sendMessage(drmMsg);
            }
            // The hand button is marked selected and then clicked, so its click handler runs after
            // every real mode change.
            activity.ui.mMediaScreenBtnHand.setSelected(true);
            activity.ui.mMediaScreenBtnHand.performClick();
        }
    }

    @Override
    public void onLayoutTypeChanged(String obj) {
        activity.mLog.trace("onLayoutTypeChanged ===>>   RECV START");
        Log.d("Translate589", "onLayoutTypeChanged " + obj);
        // Reads layoutID, videoCount, videoWidth, videoHeight and isLeftVideoMode before changing
        // anything. A missing key throws JSONException, which is caught, so none of the later
        // updates happen.
        try {
            JSONObject layoutInfo = new JSONObject(obj);
            int layoutID = layoutInfo.getInt("layoutID");
            int videoCount = layoutInfo.getInt("videoCount");
            int videoWidth = layoutInfo.getInt("videoWidth");
            int videoHeight = layoutInfo.getInt("videoHeight");

            boolean isLeftVideoMode = layoutInfo.getBoolean("isLeftVideoMode");
            // With a left video layout and bLayoutAsync set, the layout id is replaced by 10000
            // before it is stored and used below.
            if (isLeftVideoMode && activity.mRoom.getWebOption().bLayoutAsync) {
                layoutID = 10000;
            }

            activity.mLayoutID = layoutID;
            activity.mLayoutUnitCount = videoCount;
            activity.mMixerSizeWidth = videoWidth;
            activity.mMixerSizeHeight = videoHeight;

            // The user list adapter gets the new unit count and redraws before positions are
            // recalculated.
            activity.mConfUserListAdapter.setUnitCnt(activity.mLayoutUnitCount);
            activity.mConfUserListAdapter.notifyDataSetChanged();

            if (isLeftVideoMode) {
                // The max-user button shows the video count capped at 11; for example, 16 shows 11
                // and 6 shows 6.
                int maxVideo = 11;
                if (videoCount < maxVideo) {
                    maxVideo= videoCount;
                }

                activity.ui.mLeftLayerMaxUserBtnTextView.setText(Integer.toString(maxVideo));
            }

            // Positions are computed from the layout id after any replacement by 10000.
            activity.calcEachUserVideoPosition(layoutID);

            activity.ui.mStatusBarLayer.setYourChannelInfo(layoutID);
            activity.ui.mStatusBarLayer.setLayoutVideoCount(videoCount);
            activity.mRoom.setChannelCount(activity.mLayoutUnitCount);

            // 65534: own channel seat, 65533: other party's channel seat
            if (activity.ui.mConfLayoutDialog.getLayoutInfo(activity.mLayoutID).mMyChannelPos != -1){
                // Binds the 65534 seat to my user when the layout has a channel position for me
                // (mMyChannelPos not -1); the else branch removes that seat.
                activity.mRoom.getSeatContainer().addConfSeat(65534, activity.mRoom.getMe());
            }else{
                activity.mRoom.getSeatContainer().removeConfSeat(65534);
            }

            if (activity.ui.mConfLayoutDialog.getLayoutInfo(activity.mLayoutID).bYourChannelLayout){
                // The 65533 seat follows bYourChannelLayout in the same way, bound to getYou when
                // set and removed otherwise.
                activity.mRoom.getSeatContainer().addConfSeat(65533, activity.mRoom.getYou());
            }else{
                activity.mRoom.getSeatContainer().removeConfSeat(65533);
            }

            try {
                // The status-bar refresh has its own try, so an exception there is printed and
                // does not reach the outer JSON handler; the layout fields are already set by
                // then.
                activity.ui.notifyStatusBarChange();
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives image bytes for an agenda key. A pending preview request (mIsDataForPreview) takes
     * the next image that arrives: the flag is cleared and the bytes become the doc list preview
     * bitmap. Otherwise the image replaces the canvas only when its key equals the agenda selected
     * in the doc list.
     */
    @Override
    public void onImageData(boolean b, Map<String, Object> data) {
        activity.mLog.trace("START");
        if (data == null) {
            return;
        }
        byte[] imageData = (byte[]) data.get("data");
        String key = (String) data.get("agenda");

        if (!activity.mIsDataForPreview) {
            if (activity.ui.mDocListDialog.mSelectedAgenda.equals(key)) {
                activity.ui.mCanvasFragment.changeImage(imageData, key);
                activity.ui.mCanvasFragment.sendNewAgendaRect();

                // After the image is replaced and the new rect sent, the agenda's saved drawing is
                // requested; it arrives in onAgendaImageDrawData and is drawn over this image.
                activity.mMvLibManager.getAgendaImageDrawData(key);
            }
        }
        else {
            activity.mIsDataForPreview = false;
            activity.changeDataToPreviewBitmap(imageData);
            activity.ui.mDocListDialog.setPreviewBitmap(activity.mPreviewBitmap);
        }
    }

    @Override
    public void onAgendaImageDrawData(boolean b, String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        // All saved strokes for the agenda are parsed and drawn in one drawPath call.
        List<DrawData> list = MVUtil.parseDrawDataMulti(jsonMsg);
        activity.logD("cps onAgendaImageDrawData parse : " + list.size());
        activity.ui.mCanvasFragment.drawPath(list);
    }

    /**
     * Handles one user entering or leaving. The user JSON is parsed, its authInfo object is copied
     * onto the user and turned into the base auth. Another user who enters without channel auth is
     * parked in mTempContainer and handled no further here; onAuthInfo and onRequestUserOption
     * look for users there. Otherwise display tags are applied, the join time is padded, the
     * status bar and room are updated for the entry or exit, and the participant count label is
     * refreshed.
     */
    @Override
    public void onInfoRoomUser(boolean b, String jsonMsg) {
        activity.mLog.trace("===>>   RECV START" + jsonMsg);
        ConfUser user = MVUtil.parseJsonData(jsonMsg, ConfUser.class);

        if (user == null) {
            return;
        }
        activity.logD("onInfoRoomUser user : " + user.toString());
        try {
            JSONObject userJsonObject = new JSONObject(jsonMsg);
            user.authInfo = userJsonObject.getJSONObject("authInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AuthInfoResponse response = MVUtil.parseJsonData(user.authInfo, AuthInfoResponse.class);
        user.setBaseAuth(response.createAuthInfo());


        if (activity.isMe(user)) {
            user.setIsMe(true);
            // The room's user type follows the server's value for me only when overRoomVer(711, 5)
            // holds; otherwise the type set from the request stays.
            if (MvProtocolVersionManager.getInstance().overRoomVer(711, 5)) {
                activity.mRoom.setMyUserType(user.getUserType());
            }
            activity.ui.mSettingLayerAdt.mPersonalAdt.setAliasText(user.getDisplayName());
        } else {
            if (user.isEnter() && !user.getCurrentAuth().hasAuthForChannel()) {
                activity.mRoom.mTempContainer.addUser(user);
                return;
            }
        }

        // The room-wide tag display settings are copied onto the user object before it is stored,
        // so its name renders like the others.
        user.setUseAliasRoom(activity.mTagAliasMode);
        user.setUseShowID(activity.mTagShowIDMode);
        user.setUseShowTypeRoom(activity.mTagShowTypeMode);
        user.setShowFullID(activity.mTagShowFullID);
        user.setShowRole(activity.mTagShowRole);

        // device type -> state (0: camera, 1: mic, 2: speaker, 3: second camera)
        Map<Integer, Integer> deviceInfos = new HashMap<>();
        deviceInfos.put(0, user.getVideoState());
        deviceInfos.put(1, user.getAudioState());
        // Speaker state is set to 1 rather than read from the JSON.
        deviceInfos.put(2, 1);
        deviceInfos.put(3, user.getSecondVideoState());

        try {
            // The join time arrives without zero padding and is rewritten with two-digit month,
            // day, hour, minute and second. A parse failure is printed and leaves the original
            // string in place.
            Date date = FastDateFormat.getInstance("yyyy/M/d-H:m:s").parse(user.getJoinTime());
            String s = FastDateFormat.getInstance("yyyy/MM/dd-HH:mm:ss").format(date);
            user.setJoinTime(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }



        // In mixing deployments, and while one-video view is off, the status bar adds the user's
        // name view on entry and removes the user on exit.
        if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            if (activity.bShowOneVideo == false) {
                if (user.isEnter()) {
                    activity.ui.mStatusBarLayer.setNameView(user);
                } else {
                    activity.ui.mStatusBarLayer.removeUser(user);
                }
            }
        }

        if (user.isEnter()) {

            // procConfUserJoin runs before device info is set up on the user's channel. For me,
            // onConfJoinCompleted follows; for others, the status bar shows their remote status
            // unless status bar content is disabled.
            activity.procConfUserJoin(user);
            activity.mRoom.initUserDeviceInfo(user.getChannel(), deviceInfos);

            if (user.isMe()) {
                activity.onConfJoinCompleted(user);
            }else{
                activity.ui.mStatusBarLayer.changeRemoteUserStatus(user, !MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);
            }

        } else {
            // Leaving removes the user by index. If the leaver was sharing a screen, both
            // screen-share flags are cleared before procConfUserOut. A user not in the room gives
            // null and nothing further happens.
            ConfUser outUser = activity.mRoom.leave(user.getUserIndex());
            if (outUser != null) {
                if (outUser.isScreenShare()) {
                    activity.mScreenShareStart = false;
                    activity.mScreenSecondShareStart = false;
                }
                activity.procConfUserOut(outUser);
            }
        }
        try {
            // PIP deployments refresh the whole status bar; other deployments update only the
            // user's channel.
            if (MvConstants.DEPLOY_IS_PIP_MODE) {
                activity.ui.notifyStatusBarChange();
            } else {
                activity.ui.mStatusBarLayer.updateStatusView(user.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // In media, screen-share and second-video modes (2, 4 and 5), a visible left video strip
        // is refreshed and the media view is shown again.
        if (activity.mMode == 2 ||
                activity.mMode == 4 ||
                activity.mMode == 5) {
            if (activity.ui.mLeftLayerVideoView.getVisibility() == View.VISIBLE) {
                activity.refreshVideo(0);
                activity.ui.showMediaView(true);
            }
        }
        TextView user_msg = activity.findViewById(R.id.current_user_cnt);
        user_msg.setText(Integer.toString(activity.mRoom.getParticipantCount()));
    }

    /**
     * Moves users between the two channels unless either channel is mine, in which case nothing
     * changes. mMaxChannel keeps the highest channel seen; for example, a max of 3 with channels 2
     * and 5 becomes 5.
     */
    @Override
    public void onChannelChanged(boolean success, int smallChannel, int bigChannel) {
        activity.mLog.trace("===>>   RECV START : smallChannelIndex="+ smallChannel +", bigChannelIndex=" + bigChannel);
        if (activity.isMyChannel(smallChannel) || activity.isMyChannel(bigChannel)) {
            return;
        }

        activity.mRoom.moveUser(smallChannel, bigChannel);
        activity.mMaxChannel = Math.max(activity.mMaxChannel, smallChannel);
        activity.mMaxChannel = Math.max(activity.mMaxChannel, bigChannel);
        activity.mConfUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChat(boolean b, String data) {
        activity.mLog.trace("===>>   RECV START");
        ChatMessage chatMessage = MVUtil.parseJsonData(data, ChatMessage.class);
        Log.d("cMsg: ", chatMessage.toString());
        // Chat goes through translation only when auto-translate is on and a translation key has
        // been received (code 256 in onConfOptionStr); otherwise the message is added as received.
        if (activity.mSetting.bChatAutoTranslateOn && StringUtils.isNotEmpty(activity.mSetting.mChatGoogleTranslateKey)) {
            activity.addTranslatedChatMessage(chatMessage);
        } else {
            activity.addChatMessage(chatMessage);
        }
    }

    @Override
    public void onConfQuit() {
        activity.mLog.trace("===>>   RECV START");
    }

    /**
     * On a successful notice, records whether screen share is on and who shares, using -1 when
     * nobody does, and shows or hides the media view, resetting it when sharing stops. A failed
     * notice changes nothing. While the flag is set, onMediaShareInfo returns before touching the
     * media view.
     */
    @Override
    public void onScreenShareInfo(boolean success, boolean screenShare, int userIndex) {
        activity.mLog.trace("===>>   RECV START");
        if (success) {
            activity.mScreenShareStart = screenShare;
            if (screenShare) {
                activity.mScreenShareUserID = userIndex;
                activity.ui.showMediaView(true);

            } else {
                activity.mScreenShareUserID = -1;
                activity.ui.hideMediaView();
                activity.ui.resetScreenView();

            }
        }
    }

    /**
     * Same handling as onScreenShareInfo, but for the second video share flag and user, and
     * without a success flag to check.
     */
    @Override
    public void onSecondVideoShare(boolean screenShare, int userIndex) {

        activity.mScreenSecondShareStart = screenShare;
        if (activity.mScreenSecondShareStart) {

            activity.mScreenSecondShareUserID = userIndex;


            activity.ui.showMediaView(true);

        } else {
            activity.mScreenSecondShareUserID = -1;
            activity.ui.hideMediaView();
            activity.ui.resetScreenView();

        }
    }

    @Override
    public void onConfBanish() {
        activity.mLog.trace("===>>   RECV START");
        // bConfBanished is set before exitConf(false), so an onClosed that follows returns early;
        // the dialog's confirm then calls exitConf(true).
        activity.bConfBanished = true;
        activity.exitConf(false);
        activity.showBaseAlertDialog(activity.getString(R.string.msg_conf_banish), (dialog) -> activity.exitConf(true), null);
    }

    @Override
    public void onLoginBanish() {
        activity.mLog.trace("===>>   RECV START");
        activity.logD("cps onLoginBanish");
        // bForceLogin makes a following onClosed return early. The dialog joins the banish and
        // login-banish messages, and confirming sets result code 100 before exitConf(true), so the
        // calling screen receives that code.
        activity.bForceLogin = true;
        activity.exitConf(false);


        String msg = activity.getString(R.string.msg_conf_banish) + " " + activity.getString(R.string.msg_login_banish);
        activity.showBaseAlertDialog(msg, (dialog) -> {
            activity.setResult(100);
            activity.exitConf(true);
        }, null);
    }

    @Override
    public void onQuitRoomUser(int userIndex, int reason) {
        activity.mLog.trace("onQuitRoomUser : " + userIndex +" , " + reason);
        // Acts only on reason 22 aimed at my index or at 65535; other quits are only traced. It
        // sets the banish flag so onClosed stays quiet, and shows the end message, preferring the
        // server-sent system resource text over the built-in string.
        if ((userIndex == activity.me().getUserIndex() || userIndex == 65535) && reason == 22) {
            activity.bConfBanished = true;
            activity.exitConf(false);
            String endMsg = activity.getResources().getString(R.string.msg_conf_close);
            if (activity.ui.mSystemResourceString != null){
                endMsg = activity.ui.mSystemResourceString.end;
            }
            activity.showBaseAlertDialog(endMsg, (dialog) -> activity.exitConf(true), null);
        }
    }

    /**
     * A false isState() is handled as a share start: playback is marked playing, the sharer
     * recorded, controls enabled only for the sharer, the total time shown and the speed reset. A
     * true isState() is handled as a progress update: the current time is shown and the play bar
     * is sized from the current and total times.
     */
    @Override
    public void onMediaShareInfo(boolean success, String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        activity.logD("onMediaShareInfo");
        MediaShareInfo mediaInfo = (MediaShareInfo) MVUtil.parseMediaJson(jsonMsg);
        activity.logD("mediaInfo.getPlayState() = " + mediaInfo.getPlayState());
        // mMediaState first takes the play state from the message; a share start below overrides
        // it with 2.
        activity.mMediaState = mediaInfo.getPlayState();
        boolean mediaState = mediaInfo.isState();
        // media state: 0 stopped, 1 paused, 2 playing
        if (!mediaState) {
            activity.mMediaState = 2;
            activity.mSharingUserIndex = mediaInfo.getUserIndex();
            activity.logD("onMediaShareInfo file : " + mediaInfo.getFileName());
            if (activity.mSharingUserIndex != activity.mRoom.getMe().getUserIndex()) {
                activity.ui.mMediaFileName.setText(mediaInfo.getFileName());
                activity.ui.setMediaButtonsEnable(false);
            } else {
                activity.ui.setMediaButtonsEnable(true);
            }

            // Seconds become HH:MM:SS with two-digit padding; for example, 3725 gives 1 hour, 2
            // minutes and 5 seconds, shown as 01:02:05. Hours are not wrapped at 24.
            int hour = mediaInfo.getTotalPlayTime() / 3600;
            int minute = (mediaInfo.getTotalPlayTime() % 3600) / 60;
            int second = (mediaInfo.getTotalPlayTime() % 3600) % 60;
            activity.mMediaPlayTotalTime = mediaInfo.getTotalPlayTime();
            String totalHH	= (hour < 10)? "0" + hour: hour + "";
            String totalMM	= (minute < 10)? "0" + minute: minute + "";
            String totalSS	= (second < 10)? "0" + second: second + "";
            activity.ui.mMediaTotalTime.setText(totalHH + ":" + totalMM + ":" + totalSS);

            activity.mMediaShareSpeed = 1;
            // Each share start sends the speed at index 1 of mediaShareSpeedList to the library
            // and stores that index.
            activity.mMvLibManager.mediaShareSpeed(activity.mediaShareSpeedList[activity.mMediaShareSpeed]);

        } else {
            activity.mMediaPlayTime	= mediaInfo.getCurrentPlayTime();
            int hour = mediaInfo.getCurrentPlayTime() / 3600;
            int minute = (mediaInfo.getCurrentPlayTime() % 3600) / 60;
            int second = (mediaInfo.getCurrentPlayTime() % 3600) % 60;
            String totalHH = (hour < 10) ? "0" + hour : hour + "";
            String totalMM = (minute < 10) ? "0" + minute : minute + "";
            String totalSS = (second < 10) ? "0" + second : second + "";

            activity.ui.mMediaStartTime.setText(totalHH + ":" + totalMM + ":" + totalSS);
            activity.ui.mediaPlayBarSize(activity.mMediaPlayTime, activity.mMediaPlayTotalTime);

        }
        // While either screen-share flag is set, the method stops here and leaves the media view
        // alone.
        if(activity.mScreenShareStart) {
            return;
        }
        if (activity.mScreenSecondShareStart) {
            return;
        }
        // State 0 collapses the play start bar to zero width and hides the media view. States 1
        // and 2 show it, passing true on a share start and false on a progress update.
        if (activity.mMediaState == 0) {
            ViewGroup.LayoutParams params = activity.ui.mVideoPlayStart.getLayoutParams();
            params.width = 0;
            activity.ui.mVideoPlayStart.setLayoutParams(params);
            activity.ui.mVideoPlayStart.requestLayout();
            activity.ui.hideMediaView();
        } else if (activity.mMediaState == 2
                || activity.mMediaState == 1) {
            if(!mediaState) {
                activity.ui.showMediaView(true);
            }else {
                activity.ui.showMediaView(false);
            }
        }
    }

	@Override
    public void onCheckForceLogin() {
        activity.mLog.trace("===>>   RECV START");
        // Only opens the force login dialog; the user's choice is handled by that dialog.
        activity.ui.showForceLoginDialog();
    }

	@Override
    public void onRecvFirstRtpVideo(int channel, int userIndex, int suid) {
        activity.mLog.trace("===>>   RECV START");
        activity.logD("onRecvFirstRtpVideo channel : " + channel);

        // On the first video packet, the activity's video listener is attached to the RTP manager
        // and the phone orientation is set, before the media-mode check, so both happen in media
        // mode too.
        activity.mMvLibManager.getRtpManager().setVideoListener(activity.mIvideoListener);

        activity.setPhoneRtpOrientation();
		if (activity.mIsMediaMode) return;

        // 20000: refresh video, 20002: apply camera status
        Message msg = Message.obtain(activity.mHandler, 20000);
        // Messages 20000 and 20002 are posted with a 100 ms delay, so the video refresh and the
        // camera status apply after this callback has returned.
        msg.arg1 = 0;
        activity.mHandler.sendMessageDelayed(msg, 100);

        Message camState = Message.obtain(activity.mHandler, 20002);
        camState.arg1 = activity.mSetting.getCameraStatus();
        activity.mHandler.sendMessageDelayed(camState, 100);
    }

	@Override
    public void onRecvFirstRtpAudio(int channel, int userIndex) {
        activity.mLog.trace("===>>   RECV START");
    }

	@Override
    public void onNetworkState(int state) {
        activity.mLog.trace("===>>   RECV START");
        // States below 3 are ignored. Otherwise any toast already shown and its countdown are
        // cancelled before a new one starts, with a remaining time of mReNotiPeriod plus 5; for
        // example, 10 gives 15.
        if (state < 3) {
            return;
        }
        activity.ui.mReceiveToastRemainTime = activity.mReNotiPeriod + 3 + 2;
        if (activity.ui.mFlowControlToast != null) {
            activity.ui.mFlowControlToast.cancel();
            activity.ui.mToastCountDownTimer.cancel();
        }
        activity.ui.showFlowControlToast(activity.getString(R.string.msg_conf_flowcontrol_bad_receive), activity.ui.mReceiveToastRemainTime, 100);
    }

	/**
	 * Sums the four send bandwidth strings and the four receive strings into totals; a non-numeric
	 * field throws NumberFormatException. Each call adds total/8192 to the running up and down
	 * counters, so a total of 81920 adds 10. The call info panel is filled only when it exists and
	 * its button is selected.
	 */
	@Override
    public void onCallStatusInfo(String jsonMsg) {
        activity.mLog.trace("===>>   RECV START");
        CallInfo callinfo	= MVUtil.parseJsonData(jsonMsg, CallInfo.class);

        String videoSize = "";

        String audioSendBandwidth	  = callinfo.getAudioSendBandwidth();
        String shareAudioSendBandwidth = callinfo.getShareAudioSendBandwidth();
        String videoSendBandwidth	  = callinfo.getVideoSendBandwidth();
        String shareVideoSendBandwidth = callinfo.getShareVideoSendBandwidth();
        float sendBandwidth = Float.parseFloat(audioSendBandwidth) +
                Float.parseFloat(shareAudioSendBandwidth) +
                Float.parseFloat(videoSendBandwidth) + Float.parseFloat(shareVideoSendBandwidth);

        String audioRecvBandwidth	  = callinfo.getAudioRecvBandwidth();
        String shareAudioRecvBandwidth = callinfo.getShareAudioRecvBandwidth();
        String videoRecvBandwidth	  = callinfo.getVideoRecvBandwidth();
        String shareVideoRecvBandwidth = callinfo.getShareVideoRecvBandwidth();
        float recvBandwidth = Float.parseFloat(audioRecvBandwidth) +
                Float.parseFloat(shareAudioRecvBandwidth) +
                Float.parseFloat(videoRecvBandwidth) + Float.parseFloat(shareVideoRecvBandwidth);

        activity.mTotalBandWidthUp = activity.mTotalBandWidthUp + (sendBandwidth/8192.0F);
        activity.mTotalBandWidthDown = activity.mTotalBandWidthDown + (recvBandwidth/8192.0F);

        if (activity.ui.mCallInfoFragment != null && activity.ui.mBtnCallInfo.isSelected()) {
            // Media and second-video modes (2 and 5) read the received size of stream 1. Other
            // modes read stream 0 in non-mixing deployments or the mixer size otherwise.
            if (activity.mMode == 2 ||
                    activity.mMode == 5) {

                String videoCodec = callinfo.getVideoCodecName();
                String audioCodec = callinfo.getAudioCodecName();
                // The send frame rate arrives as a string and is parsed as an int, so non-integer
                // text throws NumberFormatException.
                int frameRate = Integer.parseInt(callinfo.getSendFramerate());
                activity.ui.mCallInfoFragment.setvalue(videoCodec, audioCodec, frameRate, sendBandwidth, recvBandwidth, activity.mTotalBandWidthUp, activity.mTotalBandWidthDown);

                try {
                    videoSize = activity.mMvLibManager.getRtpManager().getRecvVideoSize(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String videoCodec =  callinfo.getVideoCodecName();
                String audioCodec =  callinfo.getAudioCodecName();
                int frameRate = Integer.parseInt(callinfo.getSendFramerate());
                activity.ui.mCallInfoFragment.setvalue(videoCodec, audioCodec, frameRate, sendBandwidth, recvBandwidth, activity.mTotalBandWidthUp, activity.mTotalBandWidthDown);
                try {
                    if (MvConstants.DEPLOY_IS_NON_MIXING_MODE){
                        videoSize = activity.mMvLibManager.getRtpManager().getRecvVideoSize(0);
                    }else{
                        videoSize = activity.mMvLibManager.getRtpManager().getVideoMixerSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MVSize resolution = MVUtil.parseJsonData(videoSize, MVSize.class);

            // The send size shown is the fixed 640x480, not a value from the call info; only the
            // receive size comes from the RTP manager.
            String SendSize = String.format("%dx%d", 640, 480);
            String RecvSize = String.format("%sx%s", resolution.getWidth(), resolution.getHeight());
            activity.ui.mCallInfoFragment.setResolution(SendSize, RecvSize);
        }
    }

	@Override
    public void onBoardUrl(String url) {
        activity.mLog.trace("===>>   RECV START");
        // urlGET is set even when web share is disabled. The web view is cleared and loaded with
        // the URL, and the layer is made visible only in web mode (3); in other modes the page
        // loads behind the hidden layer.
        activity.urlGET = true;
        if (MvConstants.WEB_SHARE_ENABLE == false) {
            return;
        }
        activity.ui.mWebShareFragment.clearNewWebView();
        activity.ui.mWebShareFragment.changeUrl(url);
        if (activity.mMode == 3) {
            activity.ui.mWebShareLayer.setVisibility(View.VISIBLE);
        }
    }

	@Override
    public void onUserDeviceInfo(String jsonMsg) {
        activity.mLog.trace("===>>   RECV START" + jsonMsg);
        UserDeviceInfoResponse deviceInfo = MVUtil.parseJsonData(jsonMsg, UserDeviceInfoResponse.class);


        // The room's device record is updated by channel first, so it changes even when no user is
        // found on that channel below.
        activity.mRoom.updateUserDeviceInfo(deviceInfo.getChannel(), deviceInfo.getDeviceType(), deviceInfo.getDeviceState());

        ConfUser deviceUser = activity.mRoom.getUserByChannel(deviceInfo.getChannel());

        if (deviceUser == null) return;
        Integer userIndex = deviceUser.getUserIndex();
        // One FlowInfo per user index is created on first use and kept in mFlowInfoMapByUserIndex
        // for later device and flow updates.
        FlowInfo flowInfo = activity.mFlowInfoMapByUserIndex.get(userIndex);
        if (flowInfo == null) {
            flowInfo = new FlowInfo();
            activity.mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
        }
        switch (deviceInfo.getDeviceType()) {
            case 0: // camera
                // Any camera state other than 0 marks the video as stopped, and state 3 also marks
                // the user as away.
                flowInfo.setVideoStop(deviceInfo.getDeviceState() != 0);
                deviceUser.setAwayUser(deviceInfo.getDeviceState() == 3);
                break;
            case 1: // microphone
                // For my own mic, the button and device items follow the user's mic state, and PIP
                // deployments also refresh my status bar entry; for another user's mic, only PIP
                // deployments refresh their status bar entry.
                if (deviceUser.isMe()) {
                    activity.ui.mBtnMic.setSelected(deviceUser.isMicOn());

                    activity.ui.refreshDeviceItems();
                    if (MvConstants.DEPLOY_IS_PIP_MODE){
                        activity.ui.mStatusBarLayer.setLocalConferenceUser(activity.mRoom.getMe());
                    }

                }
                else
                {
                    if (MvConstants.DEPLOY_IS_PIP_MODE) {
                        activity.ui.mStatusBarLayer.changeRemoteUserStatus(deviceUser, !MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);
                    }
                }
                break;
            default:
                break;
        }

        // The status bar receives the flow-control flag and, only in non-mixing deployments, the
        // stopped-video state for this user; then all room lists are notified.
        activity.ui.mStatusBarLayer.setFlowcontrolEnabledByCU(deviceUser, flowInfo.getShowFlowControl(), flowInfo.isVideoStop() && MvConstants.DEPLOY_IS_NON_MIXING_MODE);

        activity.mRoom.notifyDataSetChangedAll();
    }

	@Override
    public void onRemoteSetting(String jsonMsg) {
        activity.mLog.trace("===>>   onRemoteSetting START : " + jsonMsg);
        // Ignored while the activity is paused or when the library has no RTP manager. Type 0
        // answers a query by sending my current volumes and mute states to the controlling user;
        // type 2 applies settings pushed by that user. Other types do nothing.
        if (activity.mOnPause) return;

        DeviceInfo deviceInfo	= MVUtil.parseJsonData(jsonMsg, DeviceInfo.class);
        int type 		= deviceInfo.getMsgType();
        RtpManager rtpManager	= activity.mMvLibManager.getRtpManager();
        if (rtpManager != null) {
            int controlUserIndex;
            int targetUserIndex;

            // 0: report own device status, 2: apply remote control
            if (type == 0) {
                controlUserIndex	= deviceInfo.getControlUserIndex();
                targetUserIndex		= deviceInfo.getTargetUserIndex();

                int spkVolume		= rtpManager.getSpkVolume(0);
                int micVolume		= rtpManager.getMicVolume(0);
                boolean speakerMute = !activity.mSetting.isSpeakerOn();
                boolean micMute		= !activity.mSetting.isMicOn();
                boolean videoMute	= (activity.mSetting.getCameraStatus() == 2);
                int deviceMuteAll	= 10;
                activity.mMvLibManager.sendRemoteSetting(controlUserIndex, targetUserIndex,
                        spkVolume, micVolume, speakerMute, micMute, videoMute, deviceMuteAll);
                // When chat notices are on and the controlling user is in the room, a notice
                // naming that user is added to the chat.
                if (activity.mRoom.getWebOption().bChatNoticeShow){
                    ConfUser u = activity.mRoom.getUserByUserIndex(controlUserIndex);
                    if (u != null) {
                        activity.addChatMessage(ChatMessage.getNoticeMessage(activity.getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.REMOTE_DEVICE, u.getDisplayName()));
                    }
                }
            } else if (type == 2) {

                int receivedMicVolume = deviceInfo.getMicVolume();
                int receivedSpkVolume = deviceInfo.getSpkVolume();
                boolean micMute = deviceInfo.isPauseMic();
                boolean speakerMute = deviceInfo.isPauseSpk();
                boolean videoMute = deviceInfo.isPauseVideo();

                // Pushed values are applied to the RTP manager and the send and receive pauses
                // first, then mirrored into the settings, so the device item refresh shows what
                // was applied.
                rtpManager.setMicVolume(0, receivedMicVolume);
                rtpManager.setSpkVolume(0, receivedSpkVolume);
                activity.mMvLibManager.pauseSendAudio(micMute);
                activity.mMvLibManager.pauseRecvAudio(speakerMute);
                activity.mMvLibManager.pauseSendVideo(videoMute);

                activity.mSetting.setMicVolume(receivedMicVolume);
                activity.mSetting.setSpeakerVolume(receivedSpkVolume);
                activity.mSetting.setMicOn(!micMute);
                activity.mSetting.setSpeakerOn(!speakerMute);

                // camera status: 1 on, 2 off
                if (videoMute) {
                    // Before the camera is forced off, its current status is saved in
                    // mCameraRemoteReserve. Unmuting restores that status, or uses 1 (on) when the
                    // reserve is -1.
                    activity.mCameraRemoteReserve = activity.mSetting.getCameraStatus();
                    activity.mSetting.setCameraStatus(2);
                } else {
                    activity.mSetting.setCameraStatus((activity.mCameraRemoteReserve != -1) ? activity.mCameraRemoteReserve
                            : 1);
                }

                activity.ui.refreshDeviceItems();
            }
        }
    }


    @Override
    public void onReconnectTry(int retrycnt, String msg) {
        activity.mLog.trace("===>>   RECV START");
        Log.d("Translate589", "onReconnectTry : " + retrycnt);
        // 0xffff posts message 40000 after 100 ms, with the same call whether or not
        // CONFROOM_ENTERED is set. Any other retry count of 60 or more exits with exitConf(true);
        // smaller counts show the connect dialog with the reconnect message.
        if (retrycnt == 0xffff) {
            if (MvConstants.CONFROOM_ENTERED == false) {
                activity.mHandler.sendEmptyMessageDelayed(40000, 100);
            }else{
                activity.mHandler.sendEmptyMessageDelayed(40000, 100);
            }
        } else{
            if (retrycnt >= 60) {
                activity.exitConf(true);
            } else {
                activity.ui.mConnectDialog.show();
                activity.ui.mConnectDialog.setMessage(activity.getString(R.string.cps_reconnect_msg));
            }
        }
    }

    @Override
    public void onConfCreateTime(String data) {
        activity.mLog.trace("===>>   RECV START");
        // Only the first call sets mStartTime from the server time; mIsTimeInit blocks later
        // calls. onConfOption code 8256 can still reset mStartTime to the local clock afterwards.
        if (!activity.mIsTimeInit) {
            activity.mIsTimeInit = true;
            activity.mStartTime = MVUtil.parseTime(data);
        }
    }

    @Override
    public void onTitlePwdChanged(String data) {
        activity.mLog.trace("===>>   RECV START");

        // Both keys are read before anything changes, so a missing title or pwd throws
        // JSONException and leaves all state as it was. An empty title leaves the title untouched,
        // while the password is replaced even by an empty string.
        try {
            JSONObject titlePwd = new JSONObject(data);
            String newTitle = titlePwd.getString("title");
            String newPassword = titlePwd.getString("pwd");
            if (StringUtils.isNotEmpty(newTitle)) {
                activity.mRoom.setTitle(newTitle);
                // Audience members see the title with the bracketed audience label in front; the
                // room and config store the bare title.
                if (activity.mRoom.amIAudience()) {
                    activity.mConfTitle = "["+activity.getString(R.string.string_title_audience)+"] "+newTitle;
                } else {
                    activity.mConfTitle = newTitle;
                }

                activity.ui.mConfTitleTv.setText(activity.mConfTitle);
                activity.mConfConfig.setTitle(activity.mRoom.getTitle());
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.mNameEdt.setText(activity.mConfConfig.getTitle());
            }
            activity.mConfPwd = newPassword;
            activity.mConfConfig.setPassword(activity.mConfPwd);
            activity.ui.mSettingLayerAdt.mMultiRoomAdt.mPasswordEdt.setText(activity.mConfConfig.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAuthControl(String data) {
        activity.mLog.trace("===>>   RECV START");
        // Applies a remote on/off to my mic (deviceType 1) or camera (0). isOn arrives as a string
        // parsed with Boolean.parseBoolean, so any text other than "true" in any letter case means
        // off. Turning off is skipped when my display role is 2, 3 or 4; turning on applies to
        // every role.
        try {
            JSONObject inputData = new JSONObject(data);



            int type = inputData.getInt("deviceType");
            int role = activity.mRoom.getMe().getDisplayRole();
            // roles that are not muted by remote control
            Integer[] authControlBlackList = {2, 3, 4};

            switch (type) {
                case 1: { // microphone
                    boolean isOn = Boolean.parseBoolean((String) inputData.get("isOn"));
                    boolean mic = !isOn;
                    if (mic && Arrays.asList(authControlBlackList).contains(role))
                        break;
                    if (activity.mRoom.getMe().isDeviceAvailable(1)){
                        activity.mRoom.getMe().updateUserDeviceInfo(1, mic ? 1 : 0);
                        activity.ui.mStatusBarLayer.updateMicInfoUI(activity.mRoom.getMe());
                    }

                    activity.mSetting.setMicOn(!mic);
                    activity.ui.mBtnMic.setSelected(!mic);
                    activity.mMvLibManager.pauseSendAudio(activity.mRoom.amIHaveNoChannelAuth() || !activity.mSetting.isMicOn());

                    activity.ui.refreshDeviceItems();
                }
                break;
                case 0: { // camera
                    boolean isOn = Boolean.parseBoolean((String) inputData.get("isOn"));
                    if (!isOn) {
                        if (!Arrays.asList(authControlBlackList).contains(role)) {
                            activity.mSetting.setCameraStatus(2);
                            // The camera status is saved to settings before the camera mode and
                            // video sending change, and the same order is used when turning it
                            // back on.
                            activity.mSetting.save();

                            activity.setCameraMode(2);
                            activity.mMvLibManager.pauseSendVideo(true);
                        }
                    } else {
                        activity.mSetting.setCameraStatus(1);
                        activity.mSetting.save();

                        activity.setCameraMode(1);
                        activity.mMvLibManager.pauseSendVideo(false);
                    }
                }
                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVadUser(int userIndex) {
        activity.mLog.trace("===>>   RECV START");
        // Ignored unless VAD mode is on. The speaking user's record is kept as
        // mVadUserOriginalInfo, and a new ConfUser built from it is placed on the VAD channel as
        // mVadUser for the status bar, so the original record keeps its own channel.
        if (!activity.mIsVadMode) {
            return;
        }

        activity.mVadUserOriginalInfo = activity.mRoom.getUserByUserIndex(userIndex);
        activity.ui.mStatusBarLayer.setVadUserOriginalInfo(activity.mVadUserOriginalInfo);
        activity.mVadUser = new ConfUser(activity.mVadUserOriginalInfo);
        activity.mVadUser.setChannel(activity.mVadChannel);
        activity.ui.mStatusBarLayer.setNameView(activity.mVadUser);

        activity.ui.mStatusBarLayer.setVadBoxVisibility(View.VISIBLE);

        try {
            activity.ui.notifyStatusBarChange();
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onRecvVideoSizeChanged(String data) {
        activity.mLog.trace("===>>   RECV START");

        try {
            JSONObject inputData = new JSONObject(data);
            // Channel, width and height arrive as strings. Only channel 0 is used: its size
            // becomes the shown user's video size and, in mixing deployments, setIndividualVideo
            // applies it.
            int channel = Integer.parseInt((String)inputData.get("channel"));
            int width = Integer.parseInt((String)inputData.get("width"));
            int height = Integer.parseInt((String)inputData.get("height"));
            if (channel == 0){
                activity.mShowUserVideoWidth = width;
                activity.mShowUserVideoHeight = height;

                if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE){
                    activity.setIndividualVideo();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVadMode(boolean isOn, int channel) {
        activity.mLog.trace("===>>   RECV START");
        // Stores the VAD flag and channel and passes both to the status bar. Turning VAD off after
        // a VAD user was shown clears the original info and removes that user's copy from the
        // status bar; mVadUser itself keeps its value.
        activity.mIsVadMode = isOn;
        activity.mVadChannel = channel;

        activity.ui.mStatusBarLayer.setVadMode(isOn);
        activity.ui.mStatusBarLayer.setVadChannel(channel);

        if (!isOn && activity.mVadUser != null){
            activity.ui.mStatusBarLayer.setVadUserOriginalInfo(null);
                activity.ui.mStatusBarLayer.removeUser(activity.mVadUser);
            try {
                activity.ui.notifyStatusBarChange();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVideoSecureLock(int i, boolean b) {
        activity.mLog.trace("===>>   RECV START");
    }

    @Override
    public void onNoticeMsg(String data) {
        activity.mLog.trace("===>>   RECV START");
        Log.d("mvm", "onNoticeMsg " + data);

        try {
            JSONObject noticeMsg = new JSONObject(data);

            // msgType arrives as a string; the sender name stays blank when senderID matches no
            // user in the room.
            int msgType = Integer.parseInt((String) noticeMsg.get("msgType"));
            String senderID = (String) noticeMsg.get("senderID");
            String msg = null;

            if (noticeMsg.has("msg")) {
                msg = (String) noticeMsg.get("msg");
            }

            ConfUser sendUser = activity.mRoom.getUserByUserID(senderID);
            String senderName = "";
            if (sendUser != null) {
                senderName = sendUser.getDisplayName();
            }

            // 0: message box, 1: title notice
            if (msgType == 0) {

                // Each type 0 message creates a new MsgDialog, and ui.mMsgDialog holds the newest
                // one.
                activity.ui.mMsgDialog = new MsgDialog(activity, msg, senderName, msgType);
                activity.ui.mMsgDialog.show();

            } else if (msgType == 1) {

                // With window type 0, a single notice dialog is reused: it is shown for non-empty
                // text, and emptied and dismissed for empty text. With any other window type, the
                // text goes to the title bar and mRoom.mNotice, and empty text hides the title
                // notice.
                if (activity.mRoom.getWebOption().mNoticeWindowType == 0) {
                    if (StringUtils.isNotEmpty(msg)) {
                        if (activity.ui.mNoticeDialog == null) {
                            activity.ui.mNoticeDialog = new MsgDialog(activity, msg, senderName, msgType);
                        } else {
                            activity.ui.mNoticeDialog.setMessage(msg);
                        }
                        activity.ui.mNoticeDialog.show();
                    } else {
                        if (activity.ui.mNoticeDialog != null) {
                            activity.ui.mNoticeDialog.setMessage("");
                            activity.ui.mNoticeDialog.dismiss();
                        }
                    }
                }
                else {
                    if (StringUtils.isNotEmpty(msg)){
                        activity.mRoom.mNotice = msg;
                        activity.ui.showTitleNotice(true, msg);
                    }else{
                        activity.mRoom.mNotice = "";
                        activity.ui.showTitleNotice(false, "");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSupportMvConfType(String obj) {
        activity.mLog.trace("onSupportMvConfType ===>>   RECV START");

        // The parser's callback hides the presenter button in the multi-room settings when it
        // reports a presenter layout; the parsed list then replaces the layout dialog's list.
        LayoutSettingInfo[] layoutSettingInfos = LayoutSettingInfo.parseLayoutInfoJsonArrayData(obj, (hasPresenter) -> {
            if (hasPresenter){
                activity.ui.mSettingLayerAdt.mMultiRoomAdt.setPresenterBtnVisible(false);
            }
        });

        activity.ui.mConfLayoutDialog.setLayoutList(layoutSettingInfos);
    }

    @Override
    public void onBoardOrder(boolean b, String data) {
        activity.mLog.trace("===>>   RECV START");
        BoardOrder boardOrder = MVUtil.parseJsonData(data, BoardOrder.class);
        // Orders are dropped while mIsUnlocked is false, even though the JSON is already parsed. A
        // one-agenda order goes to the doc list as received.
        if (activity.mIsUnlocked == false) {
            return;
        }

        if (boardOrder.getAgendaCount() == 1) {
            activity.ui.mDocListDialog.procBoardOrder(boardOrder);
        }
        else if (boardOrder.getAgendaCount() > 1) {
            // split a multi-agenda order into single-agenda orders
            for (int i = 0; i < boardOrder.getAgendaCount(); i++) {
                // A multi-agenda order is split into one-agenda orders. The first keeps the
                // original base agenda, base level and next flag. With source level 1, the level
                // of the new agenda is forced to 1; otherwise it is looked up in the doc list.
                if (i == 0) {
                    BoardOrderAgendaSet sub = new BoardOrderAgendaSet(boardOrder.getAgendaSet()[i].getAgenda());
                    BoardOrderAgendaSet[] sets = { sub };
                    int baseLevel;
                    if (boardOrder.getSourceLevel() == 1)
                        baseLevel = 1;
                    else
                        baseLevel = activity.ui.mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i].getAgenda());
                    BoardOrder modifiedOrder = new BoardOrder(boardOrder.getBaseAgenda(), boardOrder.getBaseLevel(), baseLevel, boardOrder.isNext(), 1, sets);
                    activity.ui.mDocListDialog.procBoardOrder(modifiedOrder);
                } else {
                    // Each later entry that differs from the one before becomes an order moving
                    // from the previous agenda to it, marked next; repeated neighbours are
                    // skipped. For example, agendas A, A, B give two orders: base to A, then A to
                    // B.
                    if (!boardOrder.getAgendaSet()[i].getAgenda().equals(boardOrder.getAgendaSet()[i-1].getAgenda())) {
                        BoardOrderAgendaSet sub = new BoardOrderAgendaSet(boardOrder.getAgendaSet()[i].getAgenda());
                        BoardOrderAgendaSet[] sets = { sub };
                        int baseLevel;
                        int sourceLevel;
                        if (boardOrder.getSourceLevel() == 1) {
                            baseLevel = 1;
                            sourceLevel = 1;
                        }
                        else {
                            baseLevel = activity.ui.mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i].getAgenda());
                            sourceLevel = activity.ui.mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i-1].getAgenda());
                        }
                        BoardOrder modifiedOrder = new BoardOrder(boardOrder.getAgendaSet()[i-1].getAgenda(), sourceLevel, baseLevel, true, 1, sets);
                        activity.ui.mDocListDialog.procBoardOrder(modifiedOrder);
                    }
                }
            }
        }

        // Runs after any order is processed, including one whose agenda count is 0.
        activity.setDocControllBoxPageInfo();
    }

    @Override
    public void onAudioDeviceError(int i) {
        activity.mLog.trace("===>>   RECV START");

    }

    @Override
    public void onCameraDeviceError(int i) {
        activity.mLog.trace("===>>   RECV START");

    }

    @Override
    public void onCameraStarted() {
        activity.mLog.trace("===>>   RECV START");

    }

    @Override
    public void onChangeUserOption(String s) {
        activity.mLog.trace("===>>   RECV START");

    }

    @Override
    public void onPeakmeterInfo(int receivedSize, byte[] data) {
        // data holds receivedSize entries of 3 bytes each: a 2-byte little-endian user index and a
        // level byte. For example, bytes 05 00 1E give user 5 with level 30. The scratch array
        // value2 is reused for every entry.
        byte[] value2 = new byte[2];
        // each entry: 2-byte little-endian user index followed by 1-byte level
        for (int i = 0; i < receivedSize; i++) {
            int dataIndex = i*3;
            System.arraycopy(data, dataIndex, value2, 0, 2);
            ByteBuffer buffer = ByteBuffer.wrap(value2);
            short userIndex = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
            byte meterValue = Array.getByte(data, dataIndex + 2);

            try {
                // Each level updates the user's speaking detector, the peak meter dialog and the
                // status bar meter on the user's channel. An index with no user raises
                // NullPointerException, which is caught so the remaining entries are still
                // processed.
                ConfUser user = activity.mRoom.getUserByUserIndex(userIndex);
                final boolean isSpeaking = user.mPeakMeterDetector.update(meterValue);
                activity.ui.showPeakMeterDialog(user, isSpeaking);

                if (isSpeaking) {
                    activity.logD("#onPeakmeterInfo:  userIndex:" + userIndex + " " + user.getDisplayName() + "  peakLevel:" + meterValue + "  isSpeaking:" + isSpeaking);
                }
                int channel = user.getChannel();
                if (MvConstants.DEPLOY_IS_PIP_MODE) {
                    activity.ui.mStatusBarLayer.updatePeakMeterForPIP(channel, meterValue);
                }else{
                    activity.ui.mStatusBarLayer.updatePeakMeter(channel, meterValue);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChangedAlias(String data) {
        activity.mLog.trace("===>>   RECV START");

        UserAliasInfo aliasInfo = MVUtil.parseJsonData(data, UserAliasInfo.class);
        // The alias is written as the user name in the user container and also passed to the
        // room's alias update. If the alias is mine, the personal settings field shows it too.
        activity.mRoom.getUserContainer().getUser(aliasInfo.getUserIndex()).setUserName(aliasInfo.getAlias());
        activity.mRoom.updateUserAlias(aliasInfo.getUserIndex(), aliasInfo.getAlias());

        if (aliasInfo.getUserIndex() == activity.me().getUserIndex()) {
            activity.ui.mSettingLayerAdt.mPersonalAdt.setAliasText(aliasInfo.getAlias());
        }

    }

    @Override
    public void onChangeMixingInfo(int i, boolean b) {
        // Stores i as the mixer level in mConfConfig.
        activity.mConfConfig.setMixerLevel(i);
    }

    @Override
    public void onConfRole(String data) {
        activity.mLog.trace("===>>   RECV START");
        activity.mLog.info("START" + data);
        Log.i("Translate589", "onConfRole : " + data);
        ConfRoleResponse confRole = MVUtil.parseJsonData(data, ConfRoleResponse.class);

        // A null parse result or user index 65535 is logged as an error and dropped; any other
        // role goes to procConfRole.
        if (confRole == null) {
            activity.mLog.error("roll is null");
            return;
        } else if (confRole.userIndex == 65535) {
            activity.mLog.error("role.userIndex is 65535");
            return;
        }

        activity.procConfRole(confRole);
    }

    @Override
    public void onConfSeat(String data) {
        activity.mLog.trace("===>>   RECV START : date="+data);
        Log.i("Translate589", "onConfSeat : " + data);
        try {
            // Walks the seat array. Entries that fail to parse, or have type 0 or channel 65535,
            // are skipped.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("seat");
            for (int i = 0; i < jsonArray.length(); i++) {
                ConfSeatResponse seat = MVUtil.parseJsonData(jsonArray.getJSONObject(i), ConfSeatResponse.class);
                if (seat != null) {
                    if (seat.type == 0) continue;
                    if (seat.channel == 65535) continue;

                    ConfUser seatUser = activity.mRoom.getUserByUserID(seat.userID);

                    if (seatUser != null) {
                        // For a seat whose user is found by ID, set values 1, 2 and 4 mark a fixed
                        // seat and other values clear it. Every remaining seat, with or without a
                        // found user, goes to procConfSeatResponse.
                        if (seat.set == 1 || seat.set == 2 || seat.set == 4) {
                            seatUser.setIsFixedSeat(true);
                        } else {
                            seatUser.setIsFixedSeat(false);
                        }
                    }
                    activity.procConfSeatResponse(seat);
                }
            }

            // The multi-room settings reload once after the loop, not once per seat.
            activity.ui.mSettingLayerAdt.mMultiRoomAdt.load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfClose(int i) {
        activity.mLog.trace("===>>   RECV START : date="+i);
        // Exits with exitConf(false) and shows the end message, preferring the server's system
        // resource text; confirming calls exitConf(true). The no button of onClosed's reconnect
        // dialog also reaches here with 0, and the argument is only logged.
        activity.exitConf(false);
        String endMsg = activity.getResources().getString(R.string.msg_conf_close);
        if (activity.ui.mSystemResourceString != null){
            endMsg = activity.ui.mSystemResourceString.end;
        }

        activity.showBaseAlertDialog(endMsg, (dialog) -> activity.exitConf(true), null);
    }

    @Override
    public void onChangeVideoQuality(int[] i) {
        activity.mLog.trace("===>>   onChangeVideoQuality START : data="+i);

    }

    @Override
    public void onSupportVideoQuality(String data) {
        activity.mLog.trace("===>>   onSupportVideoQuality START : data="+data);

        // The parsed quality list is handed to the video and sound settings adapter.
        VideoQualityInfo[] videoQualityInfo = VideoQualityInfo.parseVideoQualityJsonArrayData(data);
        activity.ui.mSettingLayerAdt.mVideoSoundAdt.setVideoQualityInfo(videoQualityInfo);
    }

    @Override
    public void onConfServerRecord(String data) {
        activity.mLog.trace("===>>   onConfServerRecord START : data="+data);

        try {
            JSONObject onf = new JSONObject(data);
            // isStart arrives as a string; 1 marks server recording on and selects the record menu
            // button, and any other value clears both. When chat notices are on, a start or stop
            // notice is added to the chat.
            int isStart = Integer.parseInt(onf.getString("isStart"));
            activity.mRoom.getWebOption().bServerRecording = isStart == 1;
            activity.ui.mPersonalMenuAdt.conf_personal_menu_recode.setSelected(isStart == 1);
            if (activity.mRoom.getWebOption().bChatNoticeShow) {
                if (isStart == 1) {
                    activity.addChatMessage(ChatMessage.getNoticeMessage(activity.getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.DEFAULT, activity.getString(R.string.LANG_MSG_SERVER_RECORD_START), null));
                } else {
                    activity.addChatMessage(ChatMessage.getNoticeMessage(activity.getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.DEFAULT, activity.getString(R.string.LANG_MSG_SERVER_RECORD_STOP), null));
                }
            }
        } catch (JSONException je) {
            activity.logE(je.getMessage(), je);
        }
    }

    @Override
    public void onCaptionInfo(String data) {
        activity.logD("===>>   onCaptionInfo START : data = " + data);
        if (activity.ui.mCaptionViewer == null) return; // no caption window: the room has captions off
        // Configuration is applied in three steps: parse the info, then set the window, then set
        // the text properties.
        CaptionInfo caption = MVUtil.parseJsonData(data, CaptionInfo.class);
        activity.ui.mCaptionViewer.parseCaptionInfo(caption);
        activity.ui.mCaptionViewer.setWindow();
        activity.ui.mCaptionViewer.setTextProperty();
    }

    @Override
    public void onCaptionText(String data) {
        activity.logD("===>>   onCaptionText START : data = " + data);
        // Text updates use the same viewer and are dropped when there is none.
        if (activity.ui.mCaptionViewer == null) return;
        CaptionText caption = MVUtil.parseJsonData(data, CaptionText.class);
        activity.ui.mCaptionViewer.parseCaptionText(caption);
    }

    @Override
    public void onCaptionCommand(String data) {
        activity.logD("===>>   onCaptionCommand START : data = " + data);
        // Commands, like text, are dropped when no caption viewer exists.
        if (activity.ui.mCaptionViewer == null) return;
        CaptionCommand caption = MVUtil.parseJsonData(data, CaptionCommand.class);
        activity.ui.mCaptionViewer.parseCaptionCommand(caption);
    }

    @Override
    public void onPacketDrop(String data) {
        activity.logD("===>>   onPacketDrop START : data = " + data);
        try {
            JSONObject input = new JSONObject(data);
            int channel = Integer.parseInt(input.getString("channel"));
            String cmd = input.getString("cmd");
            // isDrop is true only for the exact string "true". The drop state is set on the user
            // of that channel and on the status bar; a channel without a user is ignored.
            boolean isDrop = input.getString("isDrop").equals("true");

            ConfUser dropUser = activity.mRoom.getUserByChannel(channel);
            if (dropUser != null) {
                dropUser.setPacketDropState(isDrop);
                activity.ui.mStatusBarLayer.setPacketDropState(dropUser.getChannel(), isDrop);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void onFlowSendState(int percent) {
        activity.logD("===>>   onFlowSendState START : percent = " + percent);
        // The send percentage is passed on to choose the call info button image.
        activity.ui.setCallInfoBtnImage(percent);
    }

    @Override
    public void onSystemResource(String data) {
        activity.logD("===>>   onSystemResource START : data = " + data);
        try {
            JSONObject input = new JSONObject(data);
            // mSystemResourceString is rebuilt on every call, so fields missing from the new
            // string fall back to what the constructor sets. Values are taken by position, not by
            // key: name, ask_start, ask_end, ask_exit, end, alert_start, then ask_end_close. Extra
            // pairs and pairs without "=" are skipped; for example, "a=Room&b=Start" sets name to
            // Room and ask_start to Start.
            String index = input.getString("index");
            String resource = input.getString("resource");

            activity.ui.mSystemResourceString = new SystemResourceString(activity.getApplicationContext());

            // "key=value&key=value..." in a fixed order
            String[] arrResource = resource.split("&");
            for (int i = 0; i < arrResource.length; i++){
                String[] arrParam = arrResource[i].split("=");
                if (arrParam.length >= 2){
                    switch (i){
                        case 0:
                            activity.ui.mSystemResourceString.name = arrParam[1];
                            break;
                        case 1:
                            activity.ui.mSystemResourceString.ask_start = arrParam[1];
                            break;
                        case 2:
                            activity.ui.mSystemResourceString.ask_end = arrParam[1];
                            break;
                        case 3:
                            activity.ui.mSystemResourceString.ask_exit = arrParam[1];
                            break;
                        case 4:
                            activity.ui.mSystemResourceString.end = arrParam[1];
                            break;
                        case 5:
                            activity.ui.mSystemResourceString.alert_start = arrParam[1];
                            break;
                        case 6:
                            activity.ui.mSystemResourceString.ask_end_close = arrParam[1];
                            break;
                        default:
                            break;
                    }
                }
            }
            // The multi-room label is rebuilt from the new name through the confmenu_multi_room
            // format string.
            activity.ui.mSettingLayerAdt.mMultiRoomAdt.mRoomNameTv.setText(activity.getString(R.string.confmenu_multi_room,activity.ui.mSystemResourceString.name));
        } catch (JSONException je){
            je.printStackTrace();
        }


    }

    @Override
    public void onCmdExtend(MvLibExtendMsg msg) {
        activity.mLog.trace("===>>   RECV START");
        activity.logD("onCmdExtend : "+msg.mExtCMD + " " + msg.mStrData);
        // mStrData is an integer key into the sound effect files, and a non-numeric value throws
        // NumberFormatException. The effect plays only if my speaker device is available and the
        // speaker setting is on; any effect still playing is stopped first.
        activity.logD("onCmdExtend : "+activity.mEtcFileManager.etc_sound_effect.get(Integer.parseInt(msg.mStrData)).path);
        activity.logD("onCmdExtend : "+activity.mSetting.isSpeakerOn());
        if(activity.mRoom.getMe().isDeviceAvailable(2) && activity.mSetting.isSpeakerOn()) {
            if (activity.mMediaPlayer != null) activity.mMediaPlayer.stop();
            activity.mMediaPlayer = MVUtil.playAudio(activity.mEtcFileManager.etc_sound_effect.get(Integer.parseInt(msg.mStrData)).path);
        }
    }

    @Override
    public void onTransMsg(String data) {
        try {
            JSONObject transData = new JSONObject(data);

            // Personal messages keep one dialog per sender in mMsgPersonalDialogHashMap. The
            // dialog is created with the first message and appended to afterwards when its root
            // exists. A sender not in the room is ignored.
            int senderUserIndex =  transData.getInt("senderUserIndex");
            String msg = transData.getString("msg");

            ConfUser senderUser = activity.mRoom.getUserByUserIndex(senderUserIndex);
            if (senderUser == null) return;

            MsgPersonalDialog msgPersonalDialog = activity.ui.mMsgPersonalDialogHashMap.get(senderUser);
            if (msgPersonalDialog == null) {
                msgPersonalDialog = new MsgPersonalDialog(activity, senderUser, msg);
                activity.ui.mMsgPersonalDialogHashMap.put(senderUser, msgPersonalDialog);
            }
            else {
                if (msgPersonalDialog.root != null) {
                    msgPersonalDialog.addMessage(senderUser.getDisplayName(), msg);
                }
            }

            // Every dialog except ui.mCurrentMsgPersonalDialog is hidden. If none of them is the
            // current one, the sender's dialog is shown; otherwise it stays hidden and is removed
            // and put back into the map.
            boolean hasShowing = false;
            for (MsgPersonalDialog activeMsgPersonalDialog : activity.ui.mMsgPersonalDialogHashMap.values()) {
                if (activeMsgPersonalDialog != null) {
                    if (activeMsgPersonalDialog != activity.ui.mCurrentMsgPersonalDialog) {
                        activeMsgPersonalDialog.hide();
                    }
                    else hasShowing = true;
                }
            }
            if (!hasShowing) msgPersonalDialog.show();
            else {
                activity.ui.mMsgPersonalDialogHashMap.remove(senderUser);
                activity.ui.mMsgPersonalDialogHashMap.put(senderUser, msgPersonalDialog);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestUserOption(final int userIndex, int option, int value) {
        // Acts only when overRoomVer(711, 5) holds and the requester is parked in mTempContainer,
        // from which they are removed. A value of 1 opens an accept/deny dialog; any other value
        // only removes the requester.
        if (MvProtocolVersionManager.getInstance().overRoomVer(711, 5)) {
            ConfUser requestUser = activity.mRoom.mTempContainer.getUser(userIndex);
            if (requestUser == null) return;

            String name = requestUser.getDisplayName();
            activity.mRoom.mTempContainer.removeUser(userIndex);
            if (value == 1) {
                // 16464: audience enter request option, seat type 7: whiteboard
                activity.showBaseAlertDialog(activity.getString(R.string.LANG_MSG_REQUEST_AUDIENCE_ENTER, name), (yesDialog) -> {
                    // On accept, if seat type 7 has a user, a second yes/no dialog appears: yes
                    // sends option value 2 to that user and 1 to the requester, and no answers the
                    // requester with 0. With no holder, the requester gets 1 directly.
                    ConfSeat whiteBoardSeat = activity.mRoom.getSeatContainer().getConfSeatOfType(7);
                    boolean hasWhiteBoardOwner = whiteBoardSeat != null && whiteBoardSeat.getUser() != null;
                    if (hasWhiteBoardOwner) {
                        activity.showBaseAlertDialog(activity.getString(R.string.LANG_MSG_REQUEST_AUDIENCE_CHANGE), (dialog) -> {
                            activity.mMvLibManager.sendUserOption(whiteBoardSeat.getUser().getUserIndex(), 16464, 2);
                            activity.mMvLibManager.sendUserOption(userIndex, 16464, 1);
                        }, (dialog) -> {
                            activity.mMvLibManager.sendResponseUserOption(userIndex, 16464, 0);
                        }).setBtnsText(activity.getString(R.string.yes), activity.getString(R.string.no));

                    } else activity.mMvLibManager.sendUserOption(userIndex, 16464, 1);
                }, (dialog) -> {
                    // Deny answers the requester with 0 through sendResponseUserOption.
                    activity.mMvLibManager.sendResponseUserOption(userIndex, 16464, 0);
                }).setBtnsText(activity.getString(R.string.accept), activity.getString(R.string.deny));
            }
        }
    }

    @Override
    public void onResponseUserOption(int fromUserIndex, int option, int value) {
        if (MvProtocolVersionManager.getInstance().overRoomVer(711, 5)) {
            // When my own 16464 request is answered with 0, the request dialog closes, the denial
            // is shown and the request attender button is enabled again; other values change
            // nothing here.
            if (option == 16464 && fromUserIndex == activity.me().getUserIndex()) {
                if (value == 0) {
                    if (activity.ui.mRequestAttenderDialog != null) activity.ui.mRequestAttenderDialog.dismiss();
                    activity.showBaseAlertDialog(activity.getString(R.string.LANG_MSG_DENY_AUDIENCE_ENTER));
                    activity.ui.mPersonalMenuAdt.setBtnEnable(activity.ui.mPersonalMenuAdt.conf_personal_menu_reqattender, true);
                }
            }
        }
    }

    @Override
    public void onOneVideo(boolean success, int userIndex) {
        // Ignored unless the room enables one-video. A failed notice while the single video is
        // shown stops it; a successful one changes nothing here.
        if (activity.mRoom.getWebOption().bOneVideoUse == false) return;

        if (activity.bShowOneVideo == true && success == false) {
            activity.stopOneVideo();
        }
    }

    @Override
    public void onWebPage(String data) {
        activity.logD("onWebPage : " +data);

        // The parsed page data is handed to StartQuiz.
        WebPageData webPageData = MVUtil.parseJsonData(data, WebPageData.class);
        activity.StartQuiz(webPageData);
    }

    @Override
    public void onEtcFileDownloadState(int key, int state) {
        // For a known key, the state is recorded: 2 marks downloading as started, and 1 counts one
        // finished file.
        EtcFileListData efd = activity.mEtcFileManager.etc_all.get(key);
        if(efd!=null)
        {
            efd.downloadState = state;
            // 2: downloading, 1: downloaded
            if(state==2) activity.mEtcFileManager.isDownloading = true;
            else if(state==1) activity.mEtcFileManager.downloadingCount++;
        }
        // Unknown keys still reach this check. Once downloading has started and the finished count
        // equals the number of files in etc_all, the flag clears and setAgendaImage runs; for
        // example, with three files, the third state 1 triggers it.
        if(activity.mEtcFileManager.isDownloading && activity.mEtcFileManager.etc_all.size()==activity.mEtcFileManager.downloadingCount)
        {
            activity.mEtcFileManager.isDownloading = false;
            activity.setAgendaImage();
        }
    }

    @Override
    public void onEtcFileList(String data) {
        if(data == null) return;

        // Each parsed entry is added to mEtcFileManager with addMap; onEtcFileDownloadState later
        // looks entries up by key in etc_all.
        final Object[] etcFileData = MVUtil.parseJsonArrayData(data, EtcFileListData.class);
        for (int i = 0; i < etcFileData.length; i++) {
            EtcFileListData current = (EtcFileListData) etcFileData[i];
            activity.mEtcFileManager.addMap(current);
        }
    }

    @Override
    public void onSystemInterface(String jsonMsg) {
    }
}
