/*
 * Builds and shows a pop-up menu of actions for one conference participant, for the user-list
 * "more" button, or for the all-attendee/audience permission submenu. Each show variant defers
 * work to a runnable posted on the list view. That runnable resets the list height, rebuilds the
 * ContextMenu rows from the viewer (mMe), the target (mConfUser) and room state read through the
 * hosting ConferenceRoomActivity, and dismisses the dialog if no rows result. ContextMenuAdapter
 * renders the rows and calls back onChecked for toggle rows and onClickMenu for plain rows, which
 * map menu ids to ContextDialogListener calls. Callers must call setMe and set the seat and
 * long-touch fields before showing, because the posted runnable reads them.
 */
package com.valbetro.mvm.app.context;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.manager.MvProtocolVersionManager;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter callback, so every row action is routed through the two switch methods
 * below using the row's menu id.
 */
public class ContextDialog extends BaseDialog implements ContextMenuAdapter.OnMenuListener {

    /**
     * When true, getMenuListForRole appends a presenter toggle after the other role rows.
     */
    public boolean mIsUsePresenter;
    private Context mContext;
    private ListView mLvMenu;
    private TextView mTvUserName;
    private ViewGroup mTvUserNameParent;
    private ContextMenuAdapter mAdapter;
    private ConfUser mMe;
    private ConfUser mConfUser;

    private ContextDialogListener mListener;

    // 회의설정 멤버목록자료기정파라메터
    public ConfUser mRoleConfUser;
    public int mCurrentSelectedRole;
    public ConfUser mSelectedConfUser;
    private List<ConfUser> mNoRoleUserList;

    /**
     * Channel looked up in the room's seat container by getMenuForFixedSeat to choose between the
     * set-seat and unset-seat rows.
     */
    public int mSelectedSeatChannel = 0;
    /**
     * Holds the id last passed to showAllAuth.
     */
    public int mMenuIndex;
    /**
     * Read by getMenuForFixedSeat when the posted runnable builds the menu, then reset to true by
     * show(), so a caller that wants the set-seat row hidden must clear it again before every
     * show.
     */
    public boolean bEnableFixSeat = true;
    /**
     * Set by the caller before show() to allow the set-seat row, and reset to false by show()
     * after the menu is built, so it applies to one showing only.
     */
    public boolean bLongTouched = false;

    public interface ContextDialogListener {
        void onChangedRole(ConfUser confUser, int roleType, boolean isChecked);
        void onChangedAudioAuth(ConfUser confUser, boolean isChecked);
        void onChangedBoardAuth(ConfUser confUser, boolean isChecked);
        void onChangedChatAuth(ConfUser confUser, boolean isChecked);
        void onChangedStopVideo(ConfUser confUser, boolean isChecked);
        void onChangedMuteMic(ConfUser confUser, boolean isChecked);
        void onRequestAudioAuth();
        void onRequestBoardAuth();
        void onRequestChatAuth();
        void onClickMessage(ConfUser confUser);
        void onClickSetAlias(ConfUser confUser);
        void onClickRemoveVideo(ConfUser confUser);
        void onClickSwitchAudience(ConfUser confUser);
        void onClickKick(ConfUser confUser);
        void onClickSeat(ConfUser confUser);
        void onClickUnsetSeat(ConfUser confUser);
        void onCLickUserListMore(int menuId);
        void onCLickUserListAllUserQuit(int menuId);
        void onChangeUserListMoreAllAuth(int menuId, boolean isChecked);
    }

    private ConferenceRoomActivity cr;
    public void setOnContextDialogListener(ContextDialogListener listener) {
        mListener = listener;
    }

    public ConfUser getConfUser() {
        return mConfUser;
    }

    /**
     * The maximum list height is half the given screen height; for example, 1920 pixels gives a
     * 960-pixel cap. cr stays null when the context is not a ConferenceRoomActivity, and the menu
     * builders reach room and UI state through cr.
     */
    public ContextDialog(Context context, int screenHeight) {
        super(context);
        mContext = context;
        mMaxHeightPixels = screenHeight / 2;

        try { cr = (ConferenceRoomActivity)context;
        } catch(ClassCastException e) { cr = null; Log.d("mvm", "ContextDialog: not ConferenceRoomActivity");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_context);

        final ContextDialog dialog = this;
        // Caps the list when the whole container grows past mMaxHeightPixels. For example, a
        // container 1100 pixels tall with a 960-pixel cap sets the list to 960 pixels. Callbacks
        // with unchanged bounds return early, so setting the list height here does not loop on its
        // own.
        findViewById(R.id.dialog_context_container).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            if (v.getHeight() > mMaxHeightPixels) {
                ViewGroup.LayoutParams layoutParams = dialog.mLvMenu.getLayoutParams();
                layoutParams.height = mMaxHeightPixels;
                mLvMenu.setLayoutParams(layoutParams);
            }
        });
        mTvUserName = findViewById(R.id.dialog_context_username);
        mTvUserNameParent = findViewById(R.id.dialog_context_username_parent);
        mLvMenu = findViewById(R.id.dialog_context_menu_lv);

        // The adapter starts empty. Rows are only supplied when a show variant's runnable calls
        // updateMenuList.
        mAdapter = new ContextMenuAdapter(mContext, new ArrayList<>(), this);
        // Applies a flag that setIsHostChangeAvailable may have stored before the views existed.
        mAdapter.setIsHostChangeAvailable(mIsHostChangeAvailable);
        mLvMenu.setAdapter(mAdapter);

        // The role and permission labels are resolved here, so the menu builders that use them
        // must run after onCreate.
        string_role_presider = mContext.getString(R.string.string_role_presider);
        string_role_subpresider = mContext.getString(R.string.string_role_subpresider);
        string_role_presenter = mContext.getString(R.string.string_role_presenter);
        string_role_vip = mContext.getString(R.string.string_role_vip);

        string_auth_mic = mContext.getString(R.string.auth_mic);
        string_auth_doc = mContext.getString(R.string.auth_doc);
        string_auth_chat = mContext.getString(R.string.auth_chat);

        // setConfUser called before onCreate could not set the title because the view was still
        // null, so the title is applied again here.
        if (mConfUser != null) {
            setTitle(mConfUser.getDisplayName());
        }
    }

    private int mMaxHeightPixels;

    public void setMe(ConfUser me) {
        mMe = me;
    }

    public void setConfUser(ConfUser confUser) {
        mConfUser = confUser;

        if (mConfUser != null) {
            setTitle(mConfUser.getDisplayName());
        }
    }

    /**
     * Does nothing until onCreate has found the views. An empty title hides the whole name bar;
     * showUserListMore relies on this.
     */
    public void setTitle(String title) {
        if (mTvUserName == null) {
            return;
        }
        mTvUserName.setText(title);

        if (title.isEmpty()) {
            mTvUserNameParent.setVisibility(View.GONE);
        }
        else {
            mTvUserNameParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the target user first so the title and the menu built by show() both refer to it.
     */
    public void show(ConfUser confUser) {
        setConfUser(confUser);
        show();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first call, so the views and adapter normally exist
        // after this line.
        super.show();

        if (mAdapter == null) {
            return;
        }

        final ContextDialog dialog = this;
        // Posting defers the rebuild until the list is attached. Resetting the height to
        // WRAP_CONTENT removes a cap left from an earlier showing, so the layout listener can
        // measure again.
        mLvMenu.post(() -> {
            ViewGroup.LayoutParams layoutParams = dialog.mLvMenu.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLvMenu.setLayoutParams(layoutParams);

            // The three flags are whether the target is the viewer, whether the viewer may grant
            // permissions, and whether the viewer is presider or sub-presider.
            dialog.mAdapter.updateMenuList(getMenuList(isMe(), mMe.hasAuthForAuthGrant(), mMe.isPresider() || mMe.isSubPresider()));
            dialog.bLongTouched = false;
            dialog.bEnableFixSeat = true;

            // Any show with nothing to offer closes immediately instead of leaving an empty dialog
            // on screen.
            if (mAdapter.getCount() == 0) {
                dismiss();
            }
        });
    }

    /**
     * Shows the user-list actions without a target user. The title is cleared so the name bar is
     * hidden.
     */
    public void showUserListMore() {
        super.show();

        final ContextDialog dialog = this;
        mLvMenu.post(() -> {
            ViewGroup.LayoutParams layoutParams = dialog.mLvMenu.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLvMenu.setLayoutParams(layoutParams);

            setTitle("");
            dialog.mAdapter.updateMenuList(getMenuListForUserListMore());

            if (mAdapter.getCount() == 0) {
                dismiss();
            }
        });
    }

    /**
     * menuId selects the title and the row set. MENU_USERLIST_MORE_ATTENDER_AUTH gives the
     * all-attendee title and three toggles; any other id gives the audience title and a chat
     * toggle only.
     */
    public void showAllAuth(int menuId) {
        super.show();

        mMenuIndex = menuId;
        final ContextDialog dialog = this;
        mLvMenu.post(() -> {
            ViewGroup.LayoutParams layoutParams = dialog.mLvMenu.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLvMenu.setLayoutParams(layoutParams);

            if (menuId == MENU_USERLIST_MORE_ATTENDER_AUTH) {
                setTitle(mContext.getString(R.string.LANG_AUTH_ALL));
            }
            else {
                setTitle(mContext.getString(R.string.LANG_AUTH_AUDIENCE));
            }
            dialog.mAdapter.updateMenuList(getMenuListForUserListMoreAllAuth(menuId));

            if (mAdapter.getCount() == 0) {
                dismiss();
            }
        });
    }

    private String string_role_presider;
    private String string_role_subpresider;
    private String string_role_presenter;
    private String string_role_vip;

    private String string_auth_mic;
    private String string_auth_doc;
    private String string_auth_chat;

    private String string_request_auth_mic;
    private String string_request_auth_doc;
    private String string_request_auth_chat;

    /**
     * Matches by user ID with equals rather than by reference, and is false when either user is
     * unset.
     */
    private boolean isMe() {
        return mConfUser != null && mMe != null && mConfUser.getUserID().equals(mMe.getUserID());
    }

    /**
     * Ids for rows in the per-user menu. onChecked and onClickMenu switch on them, so each must
     * stay distinct from the other ids and from the MENU_USERLIST_MORE_* values (100 to 113).
     */
    static final int MENU_SET_VIP = 0;
    static final int MENU_SET_PRESIDER = 1;
    static final int MENU_SET_SUBPRESIDER = 2;
    static final int MENU_SET_PRESENTER = 3;
    static final int MENU_SET_SEAT = 4;
    static final int MENU_GRANT_AUTH_FOR_AUDIO = 5;
    static final int MENU_GRANT_AUTH_FOR_BOARD = 6;
    static final int MENU_GRANT_AUTH_FOR_CHAT = 7;
    static final int MENU_REQUEST_AUTH_FOR_AUDIO = 8;
    static final int MENU_REQUEST_AUTH_FOR_BOARD = 9;
    static final int MENU_REQUEST_AUTH_FOR_CHAT = 10;
    static final int MENU_MESSAGE = 11;
    static final int MENU_SET_ALIAS = 12;
    static final int MENU_PAUSE_VIDEO = 13;
    static final int MENU_MUTE_MIC = 14;
    static final int MENU_REMOVE_VIDEO = 15;
    static final int MENU_SWITCH_AUDIENCE = 16;
    static final int MENU_FORCE_EXIT = 17;
    static final int MENU_UNSET_SEAT = 40;

    // [ Context Menu Setting ](type)
    static final int MENU_TYPE_COUNT = 1000;

    /**
     * Handles toggle rows, and does nothing without a listener. The four role rows pass fixed role
     * codes 2, 3, 4 and 5 as roleType together with the new checked state. The three all-users
     * permission toggles share one callback and pass menuId so the listener can tell them apart.
     */
    @Override
    public void onChecked(int menuId, boolean isChecked) {
        if (mListener == null) {
            return;
        }

        switch (menuId) {
            case MENU_SET_VIP:
                mListener.onChangedRole(mConfUser, 2, isChecked);
                break;
            case MENU_SET_PRESIDER:
                mListener.onChangedRole(mConfUser, 3, isChecked);
                break;
            case MENU_SET_SUBPRESIDER:
                mListener.onChangedRole(mConfUser, 4, isChecked);
                break;
            case MENU_SET_PRESENTER:
                mListener.onChangedRole(mConfUser, 5, isChecked);
                break;
            case MENU_GRANT_AUTH_FOR_AUDIO:
                mListener.onChangedAudioAuth(mConfUser, isChecked);
                break;
            case MENU_GRANT_AUTH_FOR_BOARD:
                mListener.onChangedBoardAuth(mConfUser, isChecked);
                break;
            case MENU_GRANT_AUTH_FOR_CHAT:
                mListener.onChangedChatAuth(mConfUser, isChecked);
                break;
            case MENU_PAUSE_VIDEO:
                mListener.onChangedStopVideo(mConfUser, isChecked);
                break;
            case MENU_MUTE_MIC:
                mListener.onChangedMuteMic(mConfUser, isChecked);
                break;
            case MENU_USERLIST_MORE_AUTH_MIC:
            case MENU_USERLIST_MORE_AUTH_DOC:
            case MENU_USERLIST_MORE_AUTH_CHAT:
                mListener.onChangeUserListMoreAllAuth(menuId, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Handles plain rows, and does nothing without a listener. Most cases forward the current
     * target user. The request rows carry no user because they concern the viewer's own
     * permissions.
     */
    @Override
    public void onClickMenu(int menuId) {
        if (mListener == null) {
            return;
        }

        switch (menuId) {
            case MENU_REQUEST_AUTH_FOR_AUDIO:
                mListener.onRequestAudioAuth();
                break;
            case MENU_REQUEST_AUTH_FOR_BOARD:
                mListener.onRequestBoardAuth();
                break;
            case MENU_REQUEST_AUTH_FOR_CHAT:
                mListener.onRequestChatAuth();
                break;
            case MENU_MESSAGE:
                mListener.onClickMessage(mConfUser);
                break;
            case MENU_SET_ALIAS:
                mListener.onClickSetAlias(mConfUser);
                break;
            case MENU_REMOVE_VIDEO:
                mListener.onClickRemoveVideo(mConfUser);
                break;
            case MENU_SWITCH_AUDIENCE:
                mListener.onClickSwitchAudience(mConfUser);
                break;
            case MENU_FORCE_EXIT:
                mListener.onClickKick(mConfUser);
                break;
            case MENU_SET_SEAT:
                mListener.onClickSeat(mConfUser);
                break;
            case MENU_UNSET_SEAT:
                mListener.onClickUnsetSeat(mConfUser);
                break;
            // Both permission submenu entries forward their own id so the listener can tell
            // attendees from audience.
            case MENU_USERLIST_MORE_ATTENDER_AUTH:
            case MENU_USERLIST_MORE_AUDIENCE_AUTH:
                mListener.onCLickUserListMore(menuId);
                break;
            case MENU_USERLIST_MORE_CALL_HW_USE:
                // The same call view as the personal menu's call button, which the same web option shows.
                dismiss();
                cr.ui.mPersonalMenuAdt.conf_personal_menu_call.performClick();
                break;
            case MENU_USERLIST_MORE_ALL_USER_QUIT:
                mListener.onCLickUserListAllUserQuit(menuId);
                break;
            default:
                break;
        }
    }

    private boolean mIsHostChangeAvailable;

    /**
     * Stored first so onCreate can apply it if the adapter does not exist yet; otherwise it is
     * forwarded at once. It also decides whether getMenuListForRole offers the presider toggle.
     */
    public void setIsHostChangeAvailable(boolean isHostChangeAvailable) {
        mIsHostChangeAvailable = isHostChangeAvailable;

        if (mAdapter == null) {
            return;
        }

        mAdapter.setIsHostChangeAvailable(mIsHostChangeAvailable);
    }

    /**
     * Sections are appended in a fixed order: seat/role/permission/request rows, then rows for
     * anyone, then presider rows. For example, a presider who may grant permissions and who opens
     * another user gets role, permission, seat, message/alias and presider rows in that order.
     * With no target user it returns early with at most the seat rows, so the later sections,
     * which read mConfUser, are skipped.
     */
    private List<ContextMenu> getMenuList(boolean isMe, boolean isMeAuthForAuthGrant, boolean isMePresiderOrSub) {
        List<ContextMenu> menuList = new ArrayList<>();

        // 단말사용자이름현시창(user_name)을 터람하는것이 아닌 경우
        if (mConfUser == null) {
            if (isMePresiderOrSub) {
                menuList.addAll(getMenuForFixedSeat());
            }
            return menuList;
        }

        // 단말사용자이름현시창(user_name)을 타점하는 경우
        else {
            // 타인인 경우
            if (!isMe) {
                if (isMeAuthForAuthGrant) {
                    menuList.addAll(getMenuListForRole());
                    menuList.addAll(getMenuListForAuth());
                    menuList.addAll(getMenuForFixedSeat());
                } else {
                    // A viewer without grant rights sees request rows only when the target can
                    // grant permissions and the room's web option bAuthRequest is set.
                    if (mConfUser.hasAuthForAuthGrant()) {
                    	boolean webAuthRequest = cr.mRoom.getWebOption().bAuthRequest;
                    	if (webAuthRequest) menuList.addAll(getMenuListForRequest());
                    }
                }
            }
            // 자기자신인 경우
            else {
                if (isMeAuthForAuthGrant) {
                    menuList.addAll(getMenuForFixedSeat());   // 자기자신에 대한 고정위치실현
                }
            }
            //  타자,자신 모두에 적용되는 현시들
            menuList.addAll(getMenuListForAnyone(isMe, isMePresiderOrSub));
        }

        if (isMePresiderOrSub) {
            menuList.addAll(getMenuListForPresider(isMe));
        }

        return menuList;
    }

    /**
     * Returns nothing for a target whose user type is 2. A target without a role is offered the
     * VIP, presider (only when host change is allowed) and sub-presider toggles. A target that has
     * a role sees only the rows for the roles it holds, checked, so the role can be removed.
     */
    private List<ContextMenu> getMenuListForRole() {
        List<ContextMenu> menuList = new ArrayList<>();

        if (mConfUser.getUserType() == 2) {
            return menuList;
        }

        if (!mConfUser.hasRole()) {
            menuList.add(new ContextMenu(MENU_SET_VIP, R.layout.dialog_auth_menu_check, string_role_vip, mConfUser.isVIP()));

            if (mIsHostChangeAvailable) {
                menuList.add(new ContextMenu(MENU_SET_PRESIDER, R.layout.dialog_auth_menu_check, string_role_presider, mConfUser.isPresider()));
            }

            menuList.add(new ContextMenu(MENU_SET_SUBPRESIDER, R.layout.dialog_auth_menu_check, string_role_subpresider, mConfUser.isSubPresider()));
        } else {
            if (mConfUser.isVIP()) {
                menuList.add(new ContextMenu(MENU_SET_VIP, R.layout.dialog_auth_menu_check, string_role_vip, mConfUser.isVIP()));
            }
            if (mConfUser.isPresider() && mIsHostChangeAvailable) {
                menuList.add(new ContextMenu(MENU_SET_PRESIDER, R.layout.dialog_auth_menu_check, string_role_presider, mConfUser.isPresider()));
            }
            if (mConfUser.isSubPresider()) {
                menuList.add(new ContextMenu(MENU_SET_SUBPRESIDER, R.layout.dialog_auth_menu_check, string_role_subpresider, mConfUser.isSubPresider()));
            }
        }

        if(mIsUsePresenter) // 만일 발표하기형태회의이라면
            menuList.add(new ContextMenu(MENU_SET_PRESENTER, R.layout.dialog_auth_menu_check, string_role_presenter, mConfUser.isPresenter()));
        return menuList;
    }

    /**
     * Three on/off rows whose state mirrors the target's current microphone, document and chat
     * permissions.
     */
    private List<ContextMenu> getMenuListForAuth() {
        List<ContextMenu> menuList = new ArrayList<>();

        menuList.add(new ContextMenu(MENU_GRANT_AUTH_FOR_AUDIO, R.layout.dialog_auth_menu_on_off, string_auth_mic, mConfUser.hasAuthForAudio()));
        menuList.add(new ContextMenu(MENU_GRANT_AUTH_FOR_BOARD, R.layout.dialog_auth_menu_on_off, string_auth_doc, mConfUser.hasAuthForBoard()));
        menuList.add(new ContextMenu(MENU_GRANT_AUTH_FOR_CHAT, R.layout.dialog_auth_menu_on_off, string_auth_chat, mConfUser.hasAuthForChat()));

        return menuList;
    }

    /**
     * Offers one request row for each permission the viewer lacks, so a viewer holding all three
     * gets an empty list. The labels are read from resources on each call.
     */
    private List<ContextMenu> getMenuListForRequest() {
        List<ContextMenu> menuList = new ArrayList<>();

        if (!mMe.hasAuthForAudio()) {
            menuList.add(new ContextMenu(MENU_REQUEST_AUTH_FOR_AUDIO, R.layout.dialog_auth_menu_common, mContext.getString(R.string.string_request_auth_mic), false));
        }
        if (!mMe.hasAuthForBoard()) {
            menuList.add(new ContextMenu(MENU_REQUEST_AUTH_FOR_BOARD, R.layout.dialog_auth_menu_common, mContext.getString(R.string.string_request_auth_doc), false));
        }
        if (!mMe.hasAuthForChat()) {
            menuList.add(new ContextMenu(MENU_REQUEST_AUTH_FOR_CHAT, R.layout.dialog_auth_menu_common, mContext.getString(R.string.string_request_auth_chat), false));
        }
        return menuList;
    }

    /**
     * The stop-video toggle is offered for any target, the viewer included, and is checked when
     * isDeviceOff(0) is true. The remaining rows appear only for other users; the mute toggle is
     * checked when isDeviceOn(1) is false.
     */
    private List<ContextMenu> getMenuListForPresider(boolean isMe) {
        List<ContextMenu> menuList = new ArrayList<>();

        boolean isOff = mConfUser.isDeviceOff(0);
        menuList.add(new ContextMenu(MENU_PAUSE_VIDEO, R.layout.dialog_auth_menu_on_off, mContext.getString(R.string.presider_stop_video), isOff));

        if (!isMe) {
            menuList.add(new ContextMenu(MENU_MUTE_MIC, R.layout.dialog_auth_menu_on_off, mContext.getString(R.string.string_stop_mic), !mConfUser.isDeviceOn(1)));
            menuList.add(new ContextMenu(MENU_REMOVE_VIDEO, R.layout.dialog_auth_menu_common, mContext.getString(R.string.presider_remove_video), false));

            final int NEW_INFO_VERSION = 5;
            // Switch-audience requires the protocol check overRoomVer(711, NEW_INFO_VERSION) to
            // pass, an audience-type room, and a target of user type 2; all three must hold.
            boolean isAbleToSwitchAudience = MvProtocolVersionManager.getInstance().overRoomVer(711, NEW_INFO_VERSION);
            if(isAbleToSwitchAudience && cr.mRoom.isAudienceConf() && mConfUser.getUserType() == 2) {
                menuList.add(new ContextMenu(MENU_SWITCH_AUDIENCE, R.layout.dialog_auth_menu_common, mContext.getString(R.string.switch_audience), false));
            }

            // The kick row is added last, so it sits at the bottom of the presider rows.
            menuList.add(new ContextMenu(MENU_FORCE_EXIT, R.layout.dialog_auth_menu_common, mContext.getString(R.string.presider_kick), false));
        }

        return menuList;
    }

    /**
     * Returns at most one row. Unset-seat is offered when the selected channel has a seat whose
     * type is neither 0 nor 5.
     */
    private List<ContextMenu> getMenuForFixedSeat() {
        List<ContextMenu> menuList = new ArrayList<>();

        ConfSeat seat = cr.mRoom.getSeatContainer().getConfSeat(mSelectedSeatChannel);
        if (seat != null && seat.getType() != 0 && seat.getType() != 5) {
            menuList.add(new ContextMenu(MENU_UNSET_SEAT, R.layout.dialog_auth_menu_common, mContext.getString(R.string.string_reserved_seat_unset), false));
        } else if (bLongTouched && bEnableFixSeat
                && !cr.mRoom.getWebOption().bMCUConf
                && !cr.ui.mStatusBarLayer.mLayoutSettingInfo.bYourChannelLayout
                && mSelectedSeatChannel != 65533
                && mSelectedSeatChannel != 65534
                && cr.isRotationChannel(mSelectedSeatChannel) == false ){
            menuList.add(new ContextMenu(MENU_SET_SEAT, R.layout.dialog_auth_menu_common, mContext.getString(R.string.string_reserved_seat_set), false));
        }

        return menuList;
    }

    /**
     * Offers a message row for other users when the viewer may send messages. Offers an alias row
     * when the first tag-mode entry is 1 and the viewer is the target or is presider or
     * sub-presider.
     */
    private List<ContextMenu> getMenuListForAnyone(boolean isMe, boolean isMePresiderOrSub) {
        List<ContextMenu> menuList = new ArrayList<>();

        if (!isMe && mMe.hasAuthForMessage()) {
            menuList.add(new ContextMenu(MENU_MESSAGE, R.layout.dialog_auth_menu_common, mContext.getString(R.string.message), false));
        }
        if (cr.mRoom.getWebOption().mTagMode[0] == 1
                && (isMe || isMePresiderOrSub)) {
            menuList.add(new ContextMenu(MENU_SET_ALIAS, R.layout.dialog_auth_menu_common, mContext.getString(R.string.set_alias), false));
        }
        return menuList;
    }

    /**
     * Only a viewer with the presider role gets rows, so anyone else gets an empty list and the
     * dialog dismisses itself. The enabled argument repeats the branch condition, so it is true
     * for every row added here.
     */
    private List<ContextMenu> getMenuListForUserListMore() {
        List<ContextMenu> menuList = new ArrayList<>();

        if (mMe.isPresiderRole()) {
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_ATTENDER_AUTH, R.layout.dialog_auth_menu_common, mContext.getString(R.string.LANG_AUTH_ALL), false, mMe.isPresiderRole()));
            if (cr.mRoom.isAudienceConf()) {
                menuList.add(new ContextMenu(MENU_USERLIST_MORE_AUDIENCE_AUTH, R.layout.dialog_auth_menu_common, mContext.getString(R.string.LANG_AUTH_AUDIENCE), false, mMe.isPresiderRole()));
            }
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_ALL_USER_QUIT, R.layout.dialog_auth_menu_common, mContext.getString(R.string.all_user_quit), false, mMe.isPresiderRole()));

            if (cr.mRoom.getWebOption().bCallHWUse) {
                menuList.add(new ContextMenu(MENU_USERLIST_MORE_CALL_HW_USE, R.layout.dialog_auth_menu_common, mContext.getString(R.string.LANG_MENU_CALL_HW), false, mMe.isPresiderRole()));
            }
        }
        return menuList;
    }

    /**
     * Public ids for the user-list menus. showAllAuth compares against
     * MENU_USERLIST_MORE_ATTENDER_AUTH, and the listener receives these values through
     * onCLickUserListMore and onChangeUserListMoreAllAuth.
     */
    public static final int MENU_USERLIST_MORE_ATTENDER_AUTH = 100;
    public static final int MENU_USERLIST_MORE_AUDIENCE_AUTH = 101;
    public static final int MENU_USERLIST_MORE_ALL_USER_QUIT = 102;
    public static final int MENU_USERLIST_MORE_AUTH_MIC = 110;
    public static final int MENU_USERLIST_MORE_AUTH_DOC = 111;
    public static final int MENU_USERLIST_MORE_AUTH_CHAT = 112;
    public static final int MENU_USERLIST_MORE_CALL_HW_USE = 113;

    /**
     * Each checked state reads the room's permission info for a user type: type 1 gives three
     * toggles for attendees, and type 2 gives the chat toggle only.
     */
    private List<ContextMenu> getMenuListForUserListMoreAllAuth(int menuId) {
        List<ContextMenu> menuList = new ArrayList<>();

        if (menuId == MENU_USERLIST_MORE_ATTENDER_AUTH) {
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_AUTH_MIC, R.layout.dialog_auth_menu_check, mContext.getString(R.string.auth_mic),
                    cr.mRoom.getTypeAuthInfo(1).hasAuthForAudio()));
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_AUTH_DOC, R.layout.dialog_auth_menu_check, mContext.getString(R.string.auth_doc),
                    cr.mRoom.getTypeAuthInfo(1).hasAuthForBoard()));
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_AUTH_CHAT, R.layout.dialog_auth_menu_check, mContext.getString(R.string.auth_chat),
                    cr.mRoom.getTypeAuthInfo(1).hasAuthForChat()));
        } else {
            menuList.add(new ContextMenu(MENU_USERLIST_MORE_AUTH_CHAT, R.layout.dialog_auth_menu_check, mContext.getString(R.string.auth_chat),
                    cr.mRoom.getTypeAuthInfo(2).hasAuthForChat()));
        }
        return menuList;
    }

    /**
     * Row model for the adapter. It is an inner class, so each instance keeps a reference to its
     * dialog. mIsCommonLayout is derived from the layout id, and all other fields come from the
     * constructor.
     */
    public class ContextMenu {
        private int mId;
        private int mLayoutId;
        private String mTitle;
        private boolean mIsChecked;
        private boolean mIsEnabled;
        public boolean mIsCommonLayout = false;

        /**
         * Rows built with this constructor are always enabled.
         */
        public ContextMenu(int id, int layoutId, String title, boolean isChecked) {
            mId = id;
            mLayoutId = layoutId;
            mTitle = title;
            mIsChecked = isChecked;
            mIsEnabled = true;
            if(layoutId == R.layout.dialog_auth_menu_common) mIsCommonLayout = true;
        }

        public ContextMenu(int id, int layoutId, String title, boolean isChecked, boolean isEnabled) {
            mId = id;
            mLayoutId = layoutId;
            mTitle = title;
            mIsChecked = isChecked;
            mIsEnabled = isEnabled;
            if(layoutId == R.layout.dialog_auth_menu_common) mIsCommonLayout = true;
        }

        public int getId() {
            return mId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        public String getTitle() {
            return mTitle;
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        /**
         * The checked state is the only field that can change after construction.
         */
        public void setChecked(boolean isChecked) {
            mIsChecked = isChecked;
        }

        public boolean isEnabled() {
            return mIsEnabled;
        }
    }

}
