/*
 * Binds the multi-room part of the conference settings panel. The constructor finds the views
 * inside the given container, builds localized choice lists when the context is a
 * ConferenceRoomActivity, and sends every button click and editor action to one shared listener.
 * load() copies the room's web options into the controls' selected states, visibility and labels,
 * and starts or stops background hiding to match. Clicks push changes back through the activity:
 * title and password go through the library manager, toggles and list picks go out as conference
 * options, and presenter changes also go out as seat messages. load() does nothing while the
 * activity reference is null.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.SelectListDialog;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.setting.Setting;

import java.util.ArrayList;
import java.util.List;

public class ConfSettingLayerMultiRoomAdapter {

    Context mContext;

    ViewGroup mContainer;
    /**
     * Set only in the constructor, and only when the context is a ConferenceRoomActivity; every
     * read of room state and every outgoing message goes through it.
     */
    ConferenceRoomActivity cr = null;
    Setting mSetting;

    public TextView mRoomNameTv;
    public EditText mNameEdt, mPasswordEdt;
    public ViewGroup mConfirmBtn, mShowNoticeBtn, mRotation, mRotationBtn,
            mHideBg,mHideBgBtn,
            mMicStateBtn, mPresenterSetBtn, mPresenter_Sub1Btn, mPresenter_Sub2Btn;

    public TextView mMicStateTv, mPresenterSetTv, mPresenter_Sub1Tv, mPresenter_Sub2Tv;

    /**
     * Filled only in the constructor, and only when the activity reference is set. The index
     * picked in a dialog is the value sent, and load() maps stored values back to these same
     * indexes.
     */
    String[] mMicStateSelectList, mPresenter_Sub1SelectList, mPresenter_Sub2SelectList;

    /**
     * Two parallel lists, so label k pairs with value k. Both are cleared and rebuilt each time
     * the presenter button is clicked, so the single entry added in the constructor is soon
     * replaced.
     */
    List<String> mPresenterSelectList = new ArrayList<>();
    List<Integer> mPresenterValueList = new ArrayList<>();

    /**
     * Each lookup result below is used without a null check, so the container must hold every one
     * of these view IDs.
     */
    public ConfSettingLayerMultiRoomAdapter(Context context, ViewGroup container) {
        this.mContext = context;
        if (this.mContext instanceof ConferenceRoomActivity) {
            cr = (ConferenceRoomActivity) this.mContext;
            mMicStateSelectList = new String[]{cr.getString(R.string.setting_multi_room_mic_state_1),
                    cr.getString(R.string.setting_multi_room_mic_state_2),
                    cr.getString(R.string.setting_multi_room_mic_state_3)};

            mPresenterSelectList.add(cr.getString(R.string.string_not_used));

            mPresenter_Sub1SelectList = new String[]{cr.getString(R.string.setting_multi_room_presenter_1_1),
                    cr.getString(R.string.setting_multi_room_presenter_1_2)};

            mPresenter_Sub2SelectList = new String[]{cr.getString(R.string.setting_multi_room_presenter_2_1),
                    cr.getString(R.string.setting_multi_room_presenter_2_2)};

        }
        mContainer = container;
        mSetting = Setting.getInstance(mContext);

        mRoomNameTv = mContainer.findViewById(R.id.conf_setting_multi_room_text_view);
        mRoomNameTv.setText(mContext.getString(R.string.confmenu_multi_room, mContext.getString(R.string.room_name)));

        mNameEdt = mContainer.findViewById(R.id.conf_setting_multi_room_name);
        mPasswordEdt = mContainer.findViewById(R.id.conf_setting_multi_room_password);

        mConfirmBtn = mContainer.findViewById(R.id.conf_setting_multi_room_confirm);
        mShowNoticeBtn = mContainer.findViewById(R.id.conf_setting_multi_room_show_notice);

        mRotation = mContainer.findViewById(R.id.conf_setting_multi_room_rotation);
        mRotationBtn = mContainer.findViewById(R.id.conf_setting_multi_room_rotation_btn);

        mHideBg = mContainer.findViewById(R.id.conf_setting_multi_room_hide_background);
        mHideBgBtn = mContainer.findViewById(R.id.conf_setting_multi_room_hide_background_btn);

        mMicStateBtn = mContainer.findViewById(R.id.conf_setting_multi_room_mic_state_btn);
        mPresenterSetBtn = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_btn);
        mPresenter_Sub1Btn = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_1_btn);
        mPresenter_Sub2Btn = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_2_btn);

        mMicStateTv = mContainer.findViewById(R.id.conf_setting_multi_room_mic_state_txt);
        mPresenterSetTv = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_txt);
        mPresenter_Sub1Tv = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_1_txt);
        mPresenter_Sub2Tv = mContainer.findViewById(R.id.conf_setting_multi_room_mic_presenter_2_txt);

        mConfirmBtn.setOnClickListener(onClick);
        mShowNoticeBtn.setOnClickListener(onClick);

        mRotationBtn.setOnClickListener(onClick);

        mHideBgBtn.setOnClickListener(onClick);

        mMicStateBtn.setOnClickListener(onClick);
        mPresenterSetBtn.setOnClickListener(onClick);
        mPresenter_Sub1Btn.setOnClickListener(onClick);
        mPresenter_Sub2Btn.setOnClickListener(onClick);



        // Any editor action on either field clicks confirm, whatever the actionId or event. It
        // returns true to consume the action, so pressing the keyboard's action key submits the
        // name and password.
        TextView.OnEditorActionListener o = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mConfirmBtn.performClick();
                return true;
            }
        };
        mNameEdt.setOnEditorActionListener(o);
        mPasswordEdt.setOnEditorActionListener(o);

    }

    /**
     * Reads the room's web option and changes nothing if the option is not yet present. Call it
     * again whenever the option changes so the controls stay in step.
     */
    public void load() {
        if(cr != null) {
            if(cr.mRoom.getWebOption() != null) {
                ConfRoomWebOption option = cr.mRoom.getWebOption();
                mShowNoticeBtn.setSelected(option.bChatNoticeShow);
                mRotation.setVisibility(option.bRotationUse ? View.VISIBLE: View.GONE );
                mRotationBtn.setSelected(option.bRotationOn);
                mHideBg.setVisibility(option.bHideBackgroundUse ? View.VISIBLE: View.GONE );
                mHideBgBtn.setSelected(option.bHideBackgroundOn);

                // Background hiding runs only when the feature is available and switched on. Any
                // other mix stops it, so turning the feature off also stops a running hide.
                if(option.bHideBackgroundUse == true && option.bHideBackgroundOn == true){
                    cr.startHideBackground();
                }else{
                    cr.stopHideBackground();

                }


                // mMicStateWhenJoin is used directly as an index into the three-entry list, so it
                // must be 0 to 2. For example, 1 shows the second label.
                mMicStateTv.setText(mMicStateSelectList[option.mMicStateWhenJoin]);

                if(option.bPresenterUse) {
                    // The stored channel is zero-based and the label is one-based. A stored 0
                    // shows as presenter 1.
                    int channel = option.mPresenterChannel + 1;
                    mPresenterSetTv.setText(cr.getString(R.string.setting_multi_room_presenter_num, Integer.toString(channel)));

                    mPresenter_Sub1Btn.setVisibility(View.VISIBLE);
                    mPresenter_Sub2Btn.setVisibility(View.VISIBLE);
                }else{
                    mPresenterSetTv.setText(cr.getString(R.string.string_not_used));
                    mPresenter_Sub1Btn.setVisibility(View.GONE);
                    mPresenter_Sub2Btn.setVisibility(View.GONE);
                }
                // Booleans map to list indexes: true shows the second entry and false the first.
                // These are the same indexes the sub-option dialogs send.
                if(option.bPresenterWithMic) {
                    mPresenter_Sub2Tv.setText(mPresenter_Sub2SelectList[1]);
                }else{
                    mPresenter_Sub2Tv.setText(mPresenter_Sub2SelectList[0]);
                }

                if(option.bPresenterGetFree) {
                    mPresenter_Sub1Tv.setText(mPresenter_Sub1SelectList[1]);
                }else{
                    mPresenter_Sub1Tv.setText(mPresenter_Sub1SelectList[0]);
                }
                // The layer adapter is refreshed only after all labels and visibilities above have
                // been set.
                cr.ui.mSettingLayerAdt.refresh();
            }
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the fields, so only the buttons bound in the
            // constructor reach these branches.
            if(v == mConfirmBtn) {
                // Focus is cleared and the keyboard closed before the text is read, whether or not
                // the user is host.
                mNameEdt.clearFocus();
                mPasswordEdt.clearFocus();
                MVUtil.closeSoftKeyboard(cr);
                if(cr.amIHost()) {

                    String title = mNameEdt.getText().toString();
                    String password = mPasswordEdt.getText().toString();

                    // An empty title falls back to the current conference title, and the field is
                    // refilled with it. A blank field therefore never sends an empty title.
                    if(title.isEmpty() ) {
                        title = cr.mConfConfig.getTitle();
                        mNameEdt.setText(cr.mConfConfig.getTitle());
                    }

                    boolean bTitleChanged = false;
                    boolean bPasswordChanged = false;

                    // Only changed values are sent, and one toast covers both. For example, the
                    // same title with a new password sends only the password.
                    if(!cr.mConfConfig.getTitle().equals(title)) {
                        bTitleChanged = true;
                        cr.mMvLibManager.sendConfTitle(title);
                    }

                    if(!cr.mConfConfig.getPassword().equals(password)) {
                        bPasswordChanged = true;
                        cr.mMvLibManager.sendConfPassword(password);
                    }

                    if(bTitleChanged || bPasswordChanged) {
                        cr.showBaseToast(cr.getString(R.string.confirm_changed),false);
                    }

                }else{
                    // A non-host gets a toast, and both fields are reset to the current title and
                    // password, so edits made without permission are discarded.
                    cr.showBaseToast(cr.getString(R.string.no_auth_presider),false);
                    mNameEdt.setText(cr.mConfConfig.getTitle());
                    mPasswordEdt.setText(cr.mConfConfig.getPassword());

                }

            }else if(v == mShowNoticeBtn) {
                // The selected state is flipped locally first, then the new state is sent as 1 or
                // 0. The button shows the new state before any reply arrives.
                v.setSelected(!v.isSelected());
                // chat notice display option
                if(v.isSelected()) {
                    cr.sendConfOptions(4336, 2, 1);
                }else{
                    cr.sendConfOptions(4336, 2, 0);
                }
            }else if(v == mRotationBtn) {
                // Uses the same flip-then-send pattern, but through the library manager's
                // single-value sendConfOption.
                v.setSelected(!v.isSelected());
                // video rotation option
                if(v.isSelected()) {
                    cr.mMvLibManager.sendConfOption(4608, 1);
                }else{
                    cr.mMvLibManager.sendConfOption(4608, 0);
                }
            }else if(v == mHideBgBtn) {
                // Flip-then-send again: 1 when now selected, 0 when cleared. load() later starts
                // or stops the hide based on the returned option.
                v.setSelected(!v.isSelected());
                // hide background option
                if(v.isSelected()) {
                    cr.mMvLibManager.sendConfOption(4752, 1);
                }else{
                    cr.mMvLibManager.sendConfOption(4752, 0);
                }
            }else if(v == mMicStateBtn) {
                String[] list = mMicStateSelectList;

                // A new dialog is built on every click, sized from the activity's screen height.
                SelectListDialog dialog = new SelectListDialog(cr, cr.ui.mScreenHeight);

                dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener()
                {
                    @Override
                    public void onSelect(int which)
                    {
                        // mic state on join
                        cr.sendConfOptions(4144, 1, which);
                        // The picked index is always sent. Picks 1 and 2 also open a yes/no
                        // prompt, but only for users whose displayed role has control authority:
                        // yes calls setDeviceAllUser, no does nothing. Pick 0 sends only the
                        // option.
                        if (which == 1) {
                            if (cr.mRoom.getRoleAuthInfo(cr.mRoom.getMe().getDisplayRole()).hasAuthForControl()) {
                                CustomAlertDialog dlg = cr.showBaseAlertDialog(cr.getString(R.string.mic_off_current),
                                        di -> cr.setDeviceAllUser(1, false, false), di -> {});
                                dlg.setBtnsText(R.string.yes, R.string.no);
                                dlg.setSubMessage(cr.getString(R.string.mic_off_all_sub));
                            }

                        }else if (which == 2) {
                            if (cr.mRoom.getRoleAuthInfo(cr.mRoom.getMe().getDisplayRole()).hasAuthForControl()) {
                                CustomAlertDialog dlg =cr.showBaseAlertDialog(cr.getString(R.string.mic_on_current),
                                        di -> cr.setDeviceAllUser(1, true, true), di -> {});
                                dlg.setBtnsText(R.string.yes, R.string.no);
                            }
                        }
                        // The dialog is closed after the prompt is opened, so the prompt stays up
                        // by itself.
                        dialog.dismiss();
                    }
                });

                dialog.show(list);

            }else if(v == mPresenterSetBtn) {
                // seat type 5: presenter seat
                ConfSeat seat = cr.mRoom.getSeatContainer().getConfSeatOfType(5);

                // Row 0 is always "not used" with value 0. The rest are rebuilt from the current
                // unit count and fixed seats.
                mPresenterSelectList.clear();
                mPresenterValueList.clear();

                mPresenterSelectList.add(cr.getString(R.string.string_not_used));
                mPresenterValueList.add(0);

                // Fixed units are skipped, and every other index i is listed with label and value
                // i + 1. For example, with 4 units where unit 1 is fixed, the rows are not used,
                // 1, 3 and 4, with values 0, 1, 3 and 4.
                for(int i = 0; i < cr.mLayoutUnitCount; ++i) {
                    if(cr.mRoom.isFixedSeat(i) == true) {
                        continue;
                    }
                    int channel = i + 1;
                    mPresenterSelectList.add(cr.getString(R.string.setting_multi_room_presenter_num, Integer.toString(channel)));
                    mPresenterValueList.add(channel);
                }
                String[] list = mPresenterSelectList.toArray(new String[0]);
                Integer[] value = mPresenterValueList.toArray(new Integer[0]);

                SelectListDialog dialog = new SelectListDialog(cr, cr.ui.mScreenHeight);

                dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener()
                {
                    @Override
                    public void onSelect(int which)
                    {
                        // "Not used" first releases an existing presenter seat by sending its
                        // current channel and user, or empty strings if no user, with a last
                        // argument of 0. It then clears the local flag and sends the option as 0.
                        if(which == 0) {
                            if(seat != null) {
                                int channel = seat.getChannel();
                                String uid = seat.getUser() == null ? "" : seat.getUser().getUserID();
                                String unm = seat.getUser() == null ? "" : seat.getUser().getUserName();
                                cr.mMvLibManager.sendConfSeat(channel, 5, uid, unm, 0);
                            }
                            cr.mRoom.getWebOption().bPresenterUse = false;
                            cr.sendConfOptions(4368, 0, 0);
                        }else {
                            // Channel is the picked row minus one, so row 2 gives 1. The local
                            // option is updated before anything is sent, so load() run meanwhile
                            // would show the new channel.
                            int channel = which - 1;

                            cr.mRoom.getWebOption().bPresenterUse = true;
                            cr.mRoom.getWebOption().mPresenterChannel = channel;
                            cr.sendConfOptions(4368, 0, 1);
                            // The seat message uses a last argument of 1 when no presenter seat
                            // exists yet and 2 when one does. An existing seat's user is carried
                            // over, or empty strings are sent if the seat has no user.
                            if(seat == null) {
                                cr.mMvLibManager.sendConfSeat(channel, 5, "", "", 1);
                            }else{
                                if(seat.getUser() == null) {
                                    cr.mMvLibManager.sendConfSeat(channel, 5, "", "", 2);
                                }else{
                                    String uid = seat.getUser().getUserID();
                                    String unm = seat.getUser().getUserName();
                                    cr.mMvLibManager.sendConfSeat(channel, 5, uid, unm, 2);
                                }
                            }
                        }
                        // The personal menu is refreshed on every pick, including "not used".
                        cr.ui.mPersonalMenuAdt.refresh();
                        dialog.dismiss();
                    }
                });

                dialog.show(list, value);

            }else if(v == mPresenter_Sub1Btn) {
                String[] list = mPresenter_Sub1SelectList;

                SelectListDialog dialog = new SelectListDialog(cr, cr.ui.mScreenHeight);

                dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener()
                {
                    @Override
                    public void onSelect(int which)
                    {
                        // Sends the picked index, where 1 is the value that load() later shows
                        // through bPresenterGetFree.
                        cr.sendConfOptions(4368, 3, which);
                        dialog.dismiss();
                    }
                });

                dialog.show(list);

            }else if(v == mPresenter_Sub2Btn) {
                String[] list = mPresenter_Sub2SelectList;

                SelectListDialog dialog = new SelectListDialog(cr, cr.ui.mScreenHeight);

                dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener()
                {
                    @Override
                    public void onSelect(int which)
                    {
                        // Sends the picked index, where 1 is the value load() shows through
                        // bPresenterWithMic.
                        cr.sendConfOptions(4368, 2, which);
                        dialog.dismiss();
                    }
                });

                dialog.show(list);

            }
        }
    };

    /**
     * Shows or hides all three presenter buttons together. load(), in contrast, hides only the two
     * sub buttons when the presenter is unused, so showing here can reveal them until the next
     * load().
     */
    public void setPresenterBtnVisible(boolean bVisible) {
        if(bVisible) {
            mPresenterSetBtn.setVisibility(View.VISIBLE);
            mPresenter_Sub1Btn.setVisibility(View.VISIBLE);
            mPresenter_Sub2Btn.setVisibility(View.VISIBLE);
        }else{
            mPresenterSetBtn.setVisibility(View.GONE);
            mPresenter_Sub1Btn.setVisibility(View.GONE);
            mPresenter_Sub2Btn.setVisibility(View.GONE);
        }
        cr.ui.mPersonalMenuAdt.refresh();
    }

}
