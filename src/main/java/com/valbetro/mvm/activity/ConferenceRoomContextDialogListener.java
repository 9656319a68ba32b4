/*
 * Turns choices made in the conference room's context dialog into actions. Each callback reads the
 * shared activity state (room, user list, UI dialogs) and then does one of three things: sends a
 * command through the activity's MvLib manager, changes a local device, or opens a follow-up
 * dialog. Grant and revoke callbacks send option codes with 1 for on and 0 for off. Request
 * callbacks send an auth-info record for the local user and confirm with a toast. Kicking,
 * switching to audience and quitting all users first ask in an alert dialog and send only from the
 * positive button.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvm.app.MsgPersonalDialog;
import com.valbetro.mvm.app.context.ContextDialog;
import com.valbetro.mvm.app.context.FixSeatDialog;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.ConfUser;

class ConferenceRoomContextDialogListener implements ContextDialog.ContextDialogListener {
    /**
     * All state the callbacks use lives on this activity; the listener keeps none of its own.
     */
    final ConferenceRoomActivity activity;

    ConferenceRoomContextDialogListener(ConferenceRoomActivity conferenceRoomActivity) {
        this.activity = conferenceRoomActivity;
    }

    /**
     * Sends the new role for the user together with the user's current channel and the auth flag
     * as 1 or 0. A null user is ignored and leaves the dialog open.
     */
    public void onChangedRole(ConfUser user, int roleType, boolean auth) {
        this.activity.mLog.trace("START onChangedRole");
        if (user != null) {
            this.activity.mMvLibManager.sendConfRole(user.getUserIndex(), 65535, user.getChannel(), roleType, auth ? 1 : 0);
            this.activity.ui.mContextDialog.dismiss();
        }
    }

    /**
     * Grants or revokes a user's audio permission by sending option code 16394 with 1 or 0.
     * onChangeUserListMoreAllAuth uses the same code for its microphone entry. The dialog stays
     * open.
     */
    public void onChangedAudioAuth(ConfUser user, boolean auth) {
        this.activity.mLog.trace("START onChangedAudioAuth");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = user.getUserIndex();
        info.mAuthAudio = true;
        this.activity.mMvLibManager.sendUserOption(user.getUserIndex(), 16394, auth ? 1 : 0);
    }

    /**
     * Same pattern as audio, with code 16392, which the all-users menu uses for its document
     * entry.
     */
    public void onChangedBoardAuth(ConfUser user, boolean auth) {
        this.activity.mLog.trace("START onChangedBoardAuth");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = user.getUserIndex();
        info.mAuthDraw = true;
        this.activity.mMvLibManager.sendUserOption(user.getUserIndex(), 16392, auth ? 1 : 0);
    }

    /**
     * Same pattern again, with code 16395, the code the all-users menu treats specially for chat
     * in audience conferences.
     */
    public void onChangedChatAuth(ConfUser user, boolean auth) {
        this.activity.mLog.trace("START onChangedChatAuth");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = user.getUserIndex();
        info.mAuthChat = true;
        this.activity.mMvLibManager.sendUserOption(user.getUserIndex(), 16395, auth ? 1 : 0);
    }

    /**
     * Both branches invert the flag, so auth true passes false. For the local user the change goes
     * to the local device manager with device 0 instead of the server. Anyone else gets an auth
     * control of type 0.
     */
    public void onChangedStopVideo(ConfUser user, boolean auth) {
        this.activity.mLog.trace("START onChangedStopVideo");
        if (user.isMe()) {
            ((ConferenceRoomActivity) this.activity).mDeviceManager.set(0, !auth);
        } else {
            this.activity.mMvLibManager.sendAuthControl(user.getUserIndex(), 0, !auth);
        }
    }

    /**
     * Uses the same auth control as remote video but with type 1. Unlike onChangedStopVideo it has
     * no local-user branch, so the local user's mic also goes through the server.
     */
    public void onChangedMuteMic(ConfUser user, boolean auth) {
        this.activity.mLog.trace("START onChangedMuteMic");
        this.activity.mMvLibManager.sendAuthControl(user.getUserIndex(), 1, !auth);
    }

    /**
     * The auth-info record carries only the local user's index and the audio flag, is sent with
     * request type 4, and a toast confirms. The board and chat requests below follow the same
     * steps with a different flag.
     */
    public void onRequestAudioAuth() {
        this.activity.mLog.trace("START onRequestAudioAuth");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = this.activity.mRoom.getMe().getUserIndex();
        info.mAuthAudio = true;
        this.activity.mMvLibManager.sendAuthInfo(4, info);
        this.activity.showBaseToast("음성 권한을 요청했습니다.");
        this.activity.ui.mContextDialog.dismiss();
    }

    public void onRequestBoardAuth() {
        this.activity.mLog.trace("START");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = this.activity.mRoom.getMe().getUserIndex();
        info.mAuthDraw = true;
        this.activity.mMvLibManager.sendAuthInfo(4, info);
        this.activity.showBaseToast("판서 권한을 요청했습니다.");
        this.activity.ui.mContextDialog.dismiss();
    }

    public void onRequestChatAuth() {
        this.activity.mLog.trace("START");
        MvLibAuthInfo info = new MvLibAuthInfo();
        info.mUserIndex = this.activity.mRoom.getMe().getUserIndex();
        info.mAuthChat = true;
        this.activity.mMvLibManager.sendAuthInfo(4, info);
        this.activity.showBaseToast("채팅 권한을 요청했습니다.");
        this.activity.ui.mContextDialog.dismiss();
    }

    public void onClickRemoveVideo(ConfUser user) {
        this.activity.mLog.trace("START");
        // Frees the user's video slot by moving their channel to a blank channel index that MVUtil
        // computes from the conference user list and the layout unit count.
        this.activity.mMvLibManager.sendChannelChange(user.getChannel(), MVUtil.getBlankChannelIndex(this.activity.mConfUserList, this.activity.mLayoutUnitCount));
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
    }

    public void onClickMessage(ConfUser user) {
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
        // One personal message dialog is kept per user in the map, so repeated opens show the same
        // dialog object. A reused dialog's root view is raised above its siblings before show.
        MsgPersonalDialog dialog = this.activity.ui.mMsgPersonalDialogHashMap.get(user);
        if (dialog == null) {
            dialog = new MsgPersonalDialog(this.activity, user, "");
            this.activity.ui.mMsgPersonalDialogHashMap.put(user, dialog);
        } else if (dialog.root != null) {
            dialog.root.bringToFront();
        }
        dialog.show();
    }

    public void onClickSetAlias(ConfUser user) {
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
        this.activity.ui.showInputAliasDialog(user);
    }

    /**
     * The context dialog is dismissed even when user is null. Otherwise a confirmation naming the
     * user appears: yes sends option 16464 with value 2 for that user, and no only closes the
     * alert.
     */
    public void onClickSwitchAudience(final ConfUser user) {
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
        if (user != null) {
            ConferenceRoomActivity conferenceRoomActivity = this.activity;
            conferenceRoomActivity.showBaseAlertDialog(conferenceRoomActivity.getString(R.string.LANG_MSG_REQUEST_SWITCH_AUDIENCE, new Object[]{user.getDisplayName()}), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ConferenceRoomContextDialogListener.this.activity.mMvLibManager.sendUserOption(user.getUserIndex(), 16464, 2);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setBtnsText(this.activity.getString(R.string.yes), this.activity.getString(R.string.no));
        }
    }

    public void onClickKick(final ConfUser user) {
        this.activity.mLog.trace("START");
        final ConfUser me = this.activity.mRoom.getMe();
        // Only a local user with forced-exit authority gets the confirmation; otherwise nothing is
        // sent. The authority is checked again when yes is pressed, so a change between showing
        // and answering is respected.
        if (me != null && me.hasAuthForForcedExit()) {
            ConferenceRoomActivity conferenceRoomActivity = this.activity;
            conferenceRoomActivity.showBaseAlertDialog(conferenceRoomActivity.getString(R.string.presider_kick_message, new Object[]{user.getDisplayName()}), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (me.hasAuthForForcedExit()) {
                        ConferenceRoomContextDialogListener.this.activity.mMvLibManager.sendConfBanish(user.getUserIndex());
                    }
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
    }

    public void onClickUnsetSeat(ConfUser user) {
        // Runs before dismissing because sendSeatUnset reads mSelectedSeatChannel from the context
        // dialog. Unlike the null check below, it needs that field to be set.
        sendSeatUnset(user);
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
        }
    }

    /**
     * Looks up the seat for the channel selected in the context dialog. If a seat exists, it sends
     * an update with the seat's own type, the user's ID and name (empty strings when user is null)
     * and a final 0. With no seat, nothing is sent.
     */
    private void sendSeatUnset(ConfUser user) {
        int selectedSeatChannel = this.activity.ui.mContextDialog.mSelectedSeatChannel;
        ConferenceRoomActivity conferenceRoomActivity = this.activity;
        ConfSeat seat = conferenceRoomActivity.mRoom.getSeatContainer().getConfSeat(selectedSeatChannel);
        if (seat != null) {
            String seatUserID = "";
            String seatUserName = "";
            if (user != null) {
                seatUserID = user.getUserID();
                seatUserName = user.getUserName();
            }
            this.activity.mMvLibManager.sendConfSeat(selectedSeatChannel, seat.getType(), seatUserID, seatUserName, 0);
        }
    }

    public void onClickSeat(ConfUser user) {
        this.activity.mLog.trace("START");
        // A new seat-fixing dialog replaces any earlier one on the UI each time, and it only opens
        // when the context dialog exists.
        if (this.activity.ui.mContextDialog != null) {
            this.activity.ui.mContextDialog.dismiss();
            this.activity.ui.mFixSeatDialog = new FixSeatDialog(this.activity.ui.mContext);
            this.activity.ui.mFixSeatDialog.show();
        }
    }

    /**
     * Closes the current menu, then asks the same context dialog to show the all-auth menu for the
     * chosen entry.
     */
    public void onCLickUserListMore(final int globalAllAuth) {
        this.activity.ui.mContextDialog.dismiss();
        this.activity.ui.mContextDialog.showAllAuth(globalAllAuth);
    }

    /**
     * The menu entry picks the option code: mic 16394, document 16392, chat 16395, anything else
     * 0. The open submenu picks the target group sent last: 1 for attendees, 2 for audience.
     * Example: turning chat on for attendees in an audience conference asks first; yes sends
     * (16395, 1, 65535) and no still sends (16395, 1, 1). With neither submenu open, nothing is
     * sent.
     */
    public void onChangeUserListMoreAllAuth(int globalAllAuth, final boolean on) {
        int authType;
        if (globalAllAuth == ContextDialog.MENU_USERLIST_MORE_AUTH_MIC) {
            authType = 16394;
        } else if (globalAllAuth == ContextDialog.MENU_USERLIST_MORE_AUTH_DOC) {
            authType = 16392;
        } else if (globalAllAuth == ContextDialog.MENU_USERLIST_MORE_AUTH_CHAT) {
            authType = 16395;
        } else {
            authType = 0;
        }
        if (this.activity.ui.mContextDialog.mMenuIndex == ContextDialog.MENU_USERLIST_MORE_ATTENDER_AUTH) {
            // Only the chat code in an audience conference needs the extra question; every other
            // attendee change goes straight out with target 1.
            if (!this.activity.mRoom.isAudienceConf() || authType != 16395) {
                this.activity.mMvLibManager.sendConfOption(authType, on ? 1 : 0, 1);
            } else {
                // Copied into a final local so the anonymous listeners can capture it.
                final int finalAuthType = authType;
                this.activity.showBaseAlertDialog(this.activity.getString(R.string.LANG_MSG_AUTH_ALL_WITH_AUDIENCE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConferenceRoomContextDialogListener.this.activity.mMvLibManager.sendConfOption(finalAuthType, on ? 1 : 0, 65535);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConferenceRoomContextDialogListener.this.activity.mMvLibManager.sendConfOption(finalAuthType, on ? 1 : 0, 1);
                    }
                }).setBtnsText(R.string.yes, R.string.no);
            }
        } else if (this.activity.ui.mContextDialog.mMenuIndex == ContextDialog.MENU_USERLIST_MORE_AUDIENCE_AUTH) {
            this.activity.mMvLibManager.sendConfOption(authType, on ? 1 : 0, 2);
        }
    }

    public void onCLickUserListAllUserQuit(int globalAllAuth) {
        this.activity.ui.mContextDialog.dismiss();
        ConferenceRoomActivity conferenceRoomActivity = this.activity;
        // Confirmation sends a quit-room request with the fixed values 65535 and 22; cancel does
        // nothing.
        conferenceRoomActivity.showBaseAlertDialog(conferenceRoomActivity.getString(R.string.msg_all_user_quit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConferenceRoomContextDialogListener.this.activity.mMvLibManager.sendQuitRoomUser(65535, 22);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
}
