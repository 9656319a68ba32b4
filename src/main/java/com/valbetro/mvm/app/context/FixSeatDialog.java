/*
 * Runs a full-screen dialog that assigns a seat type and a user to the seat channel selected in
 * the owning ConferenceRoomActivity's context dialog. onCreate finds the views, fills the
 * seat-type list and pre-fills id and name from any user already on that channel, and the magnify
 * and seat-type buttons swap between the user list and the type list. Row taps come back through
 * the OnFixListener callbacks, which keep one item checked, set seatType and fill or lock the id
 * and name fields through setItems. The complete button checks the chosen user against roles and
 * existing seats and, if allowed, sends the seat assignment and closes the dialog.
 */
package com.valbetro.mvm.app.context;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.ArrayList;
import java.util.List;

public class FixSeatDialog extends BaseDialog implements FixSeatAdapter.OnFixListener {

    /**
     * seat_num of the personal seat type, the first entry added in getFixSeatList.
     */
    private static final int FIXED_SET_ATTENDER = 1;

    private ConferenceRoomActivity cr;
    private Context mContext;

    private TextView seatName, fixSeatTop, channelName;
    private ViewGroup magnifyBtn;
    private ImageView magnifyImage;
    private LinearLayout seatTypeBtn;
    private EditText idEdit, nameEdit;
    private  ViewGroup appointBtn ;
    private LinearLayout fixSeatIDTop;
    private  ViewGroup backBtn;

    private ListView mFixTypeListView;
    private ListView mFixUserListView;

    private FixSeatAdapter mFixTypeAdapter;
    private FixSeatAdapter mFixUserAdapter;

    /**
     * seat_num of the selected seat type; starts at 1, matching the type entry that getFixSeatList
     * adds already checked.
     */
    private int seatType = 1;
    /**
     * Channel index of the seat being edited, read once in onCreate and used by onClickTypeItem.
     */
    private int ch;

    public ScrollView mScrollView;

    private List<FixSeatItem> mFixTypeItemList = new ArrayList<>();
    private List<FixSeatItem> mFixUserItemList = new ArrayList<>();

    /**
     * Set in getFixSeatList to the seat of type 5 when one exists; whether it is set decides if
     * that type is offered and how onClickTypeItem fills the fields for it.
     */
    private ConfSeat seatPresenter = null;

    public FixSeatDialog(Context context) {
        super(context);
        mContext = context;
        if(mContext instanceof ConferenceRoomActivity)
            cr = (ConferenceRoomActivity) mContext;
        // Marks the dialog non-cancelable, so it closes through the dismiss calls made by the back
        // view or after a sent assignment.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixseat_show);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        seatName = (TextView) findViewById(R.id.seat_name_textView);
        fixSeatTop = (TextView) findViewById(R.id.fixseat_top_textview);
        channelName = findViewById(R.id.channel_NameView);
        magnifyBtn = (ViewGroup) findViewById(R.id.fixseat_magnify_btn);
        appointBtn = (ViewGroup) findViewById(R.id.select_complete);
        backBtn = (ViewGroup) findViewById(R.id.fixseat_back);
        seatTypeBtn = (LinearLayout) findViewById(R.id.fixseat_seatType_btn);
        idEdit = (EditText) findViewById(R.id.fixseat_id_edit);
        nameEdit = (EditText) findViewById(R.id.fixseat_name_edit);
        fixSeatIDTop = (LinearLayout) findViewById(R.id.fixseat_top_id_layout);
        mFixTypeListView = (ListView) findViewById(R.id.fixseat_type_lv);
        mFixUserListView = (ListView) findViewById(R.id.fixseat_user_lv);
        mScrollView = (ScrollView)findViewById(R.id.fixseat_scrollview);
        magnifyImage = (ImageView) findViewById(R.id.fixseat_magnify);

        // Reads the channel from the activity's context dialog, which must already have chosen a
        // seat before this dialog is created.
        ch = cr.ui.mContextDialog.mSelectedSeatChannel;
        // The label shows a one-based number, e.g. channel 0 is shown as 1.
        channelName.setText(mContext.getResources().getString(R.string.setting_multi_room_presenter_num, Integer.toString(ch+1)));

        // Must follow the findViewById calls above, since it attaches the adapter to
        // mFixTypeListView and toggles the header views.
        getFixSeatList();

        ConfSeat confSeat = cr.mRoom.getSeatByChannel(ch);
        // Pre-fills the fields only when the channel has a seat with a user on it; otherwise they
        // start empty.
        if(confSeat != null && confSeat.getUser() != null){
            String id = confSeat.getUser().getUserID();
            String name = confSeat.getUser().getDisplayName();
            idEdit.setText(id);
            nameEdit.setText(name);
        }

        // Full opacity marks the magnify button as usable; setItems lowers it to 50 when the
        // button is disabled.
        magnifyImage.setImageAlpha(255);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fixseat_magnify_btn:
                        mFixTypeListView.setVisibility(View.INVISIBLE);
                        mFixUserListView.setVisibility(View.VISIBLE);
                        getUserDataList();
                        break;

                    case R.id.fixseat_back:
                        FixSeatDialog.this.dismiss();
                        break;

                    case R.id.fixseat_seatType_btn:
                        mFixTypeListView.setVisibility(View.VISIBLE);
                        mFixUserListView.setVisibility(View.INVISIBLE);
                        getFixSeatList();
                        break;

                    case R.id.select_complete:
                        // Re-reads the selected channel at send time rather than using ch.
                        int ChannelId = cr.ui.mContextDialog.mSelectedSeatChannel;
                        boolean idCheck = !idEdit.getText().toString().equals("");
                        boolean seatAttender ;

                        // Only the personal type (1) demands a login id and uses the checks below;
                        // every other type takes the else branch.
                        seatAttender = seatType == 1 ? true : false;

                        String id = idEdit.getText().toString();
                        String name = nameEdit.getText().toString();

                        if(seatAttender) {
                            // An empty id shows an alert and leaves the dialog open.
                            if (!idCheck ){
                                cr.showBaseAlertDialog(mContext.getString(R.string.string_check_login_id));

                            }else {
                                ConfUser changeRole = cr.mRoom.getUserContainer().getUser(id);

                                // A user who already has a role can't be placed in a personal
                                // seat.
                                if (changeRole != null && changeRole.hasRole()) {
                                    cr.showBaseAlertDialog(mContext.getString(R.string.msg_exist_role));
                                } else {
                                    ConfSeat confUser = cr.mRoom.getSeatContainer().getConfSeatOfType(7);
                                    // Also refused when the user is on a fixed seat and is the
                                    // same user held by the seat of type 7.
                                    if (changeRole != null && changeRole.isFixedSeat() && confUser != null && confUser.getUser() != null && confUser.getUser().getUserID().equals(idEdit.getText().toString())) {
                                        cr.showBaseAlertDialog(mContext.getString(R.string.msg_exist_seat));
                                    } else {
                                        // Sends the channel, seat type and typed id and name, then
                                        // closes the dialog; no alert path sends anything.
                                        cr.mMvLibManager.sendConfSeat(ChannelId, seatType, id, name, 2);
                                        FixSeatDialog.this.dismiss();
                                    }
                                }
                            }
                        }else {
                            // For other types a user with a role is refused only when that role
                            // differs from the chosen type, so assigning the same role again goes
                            // through.
                            ConfUser changeRole = cr.mRoom.getUserContainer().getUser(id);
                            //바꾸려는 id가 역할을 지닌 경우 에러메시지 그 외엔 status 전송
                            if(changeRole != null && changeRole.hasRole() && changeRole.getDisplayRole() != seatType ){
                                cr.showBaseAlertDialog(mContext.getString(R.string.msg_exist_role));
                            }else if(changeRole != null && cr.mRoom.getSeatContainer().getConfSeatOfPersonalType(changeRole.getUserID()) != null && changeRole.getDisplayRole() != seatType) {
                                cr.showBaseAlertDialog(mContext.getString(R.string.msg_exist_seat));
                            }
                            else{
                                cr.mMvLibManager.sendConfSeat(ChannelId, seatType, id, name, 2);
                                dismiss();
                            }
                        }

                        break;
                }
            }
        };
        magnifyBtn.setOnClickListener(listener);
        backBtn.setOnClickListener(listener);
        seatTypeBtn.setOnClickListener(listener);
        appointBtn.setOnClickListener(listener);
        // The id field shares the listener, but its view id matches no case, so tapping it does
        // nothing more.
        idEdit.setOnClickListener(listener);

        // All three callbacks are empty, so typing triggers no work.
        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClickTypeItem(int position) {
        // Single selection: only the tapped item ends up checked and its seat_num becomes
        // seatType, e.g. tapping position 2 of the list from getFixSeatList selects seat_num 3.
        final FixSeatItem mFixTypeItem = this.mFixTypeItemList.get(position);
        for(int i = 0; i < this.mFixTypeItemList.size(); i++){
            if(i == position) {
                this.mFixTypeItemList.get(i).check = true;
                seatType = this.mFixTypeItemList.get(i).seat_num;
            } else
                this.mFixTypeItemList.get(i).check = false;
        }
        seatName.setText(mFixTypeItem.seat);

        // When the role for this type is already held, the fields show the context dialog's role
        // user; they stay editable only for the personal type on a channel that has a seat.
        if(cr.isExistRole(mFixTypeItem.seat_num)){

            String mFixRoleID = cr.ui.mContextDialog.mRoleConfUser.getUserID();
            String mFixRoleName = cr.ui.mContextDialog.mRoleConfUser.getDisplayName();

            //채널에 참석자가 존재하고 참석자타입 클릭시 아이디명(고정)으로 설정
            if(cr.mRoom.getSeatContainer().getConfSeat(ch) != null && mFixTypeItem.seat_num == FIXED_SET_ATTENDER ) {
                setItems(mFixRoleID, mFixRoleName, true);
            } else {
                setItems(mFixRoleID, mFixRoleName, false);
            }
        } else {
            // With no holder, the fields are cleared and unlocked.
            setItems("", "", true);
        }

        // These checks run after the ones above and override them, locking the fields for type 7
        // in an audience conference and for type 5 when a seat of that type exists.
        if(cr.mRoom.isAudienceConf() && mFixTypeItem.seat_num == 7) {
            setItems("", "", false);
        }
        if(seatPresenter != null && mFixTypeItem.seat_num == 5 ) {
            if(cr.isExistRole(mFixTypeItem.seat_num) ) {
                String mFixRoleID = cr.ui.mContextDialog.mRoleConfUser.getUserID();
                String mFixRoleName = cr.ui.mContextDialog.mRoleConfUser.getDisplayName();
                setItems(mFixRoleID, mFixRoleName, false);
            } else {
                setItems("", "", false);
            }
        }
        // The hint asks for a login id only for the personal type.
        if(seatType == 1)
            idEdit.setHint(R.string.string_check_login_id);
        else
            idEdit.setHint(R.string.fixseat_editID);

        // Redraws the rows so the check mark moves to the tapped item.
        mFixTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Fills both fields and locks or unlocks them together with the magnify button, dimming its
     * image to alpha 50 when locked.
     */
    private void setItems(String ID, String Name, boolean able) {
        idEdit.setText(ID);
        idEdit.setEnabled(able);
        nameEdit.setText(Name);
        nameEdit.setEnabled(able);

        magnifyBtn.setEnabled(able);
        magnifyImage.setImageAlpha(able ? 255 : 50);


    }

    @Override
    public void onClickUserItem(int position) {

        // Marks only the tapped user and copies its id and name into the fields.
        final FixSeatItem mFixUserItem = this.mFixUserItemList.get(position);

        for(int i = 0; i < this.mFixUserItemList.size(); i++){
            if(i == position)
                this.mFixUserItemList.get(i).check = true;
            else
                this.mFixUserItemList.get(i).check = false;
        }

        idEdit.setText(mFixUserItem.id);
        nameEdit.setText(mFixUserItem.name);

        mFixUserAdapter.notifyDataSetChanged();

    }

    private void getFixSeatList(){
        // The type list and its adapter are built only on the first call; later calls keep the
        // existing items and their checked state and only switch the header views.
        if(mFixTypeItemList.size() == 0) {
            mFixTypeItemList.clear();
            mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.string_seat_personal), true, 1));
            mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.string_vip), false, 2));
            mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.presider), false, 3));
            mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.string_subpresider), false, 4));
            // The type-5 entry is offered only when such a seat already exists, and type 7 only in
            // an audience conference.
            seatPresenter = cr.mRoom.getSeatContainer().getConfSeatOfType(5);
            if(seatPresenter != null)
                mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.string_presenter), false, 5));
            if(cr.mRoom.isAudienceConf()) {
                mFixTypeItemList.add(new FixSeatItem(mContext.getString(R.string.string_audience), false, 7));
            }
            mFixTypeAdapter = new FixSeatAdapter(mContext, 0, mFixTypeItemList, this);
            mFixTypeListView.setAdapter(mFixTypeAdapter);
        }

        fixSeatTop.setVisibility(View.VISIBLE);
        fixSeatIDTop.setVisibility(View.INVISIBLE);
    }

    private void getUserDataList(){
        // Unlike the type list, the user list is rebuilt on every call, so it reflects the current
        // mConfUserList and the id now typed in the field.
        mFixUserItemList.clear();
        if(mFixUserItemList.size() == 0){
            if (cr != null) {
                List<ConfUser> confUserList = cr.mConfUserList;
                for(int i = 0; i < confUserList.size(); i++) {
                    // check marks the user whose id equals the id field, so the current choice
                    // appears ticked.
                    boolean check = confUserList.get(i).getUserID().equals(idEdit.getText().toString());
                    // Users with a role or with user type 2 are skipped; for non-personal seat
                    // types, users already on a fixed seat are skipped too.
                    if (!confUserList.get(i).hasRole()) {
                        if (confUserList.get(i).getUserType() != 2) {
                            if (seatType == 1) {
                                mFixUserItemList.add(
                                        new FixSeatItem(
                                                confUserList.get(i).getUserID(),
                                                confUserList.get(i).getDisplayName(),
                                                check,
                                                confUserList.get(i).getUserIndex()
                                        )
                                );
                            } else {
                                if (!confUserList.get(i).isFixedSeat()) {
                                    mFixUserItemList.add(
                                            new FixSeatItem(
                                                    confUserList.get(i).getUserID(),
                                                    confUserList.get(i).getDisplayName(),
                                                    check,
                                                    confUserList.get(i).getUserIndex()
                                            )
                                    );
                                }
                            }
                        }
                    }
                }
            }
            // A new adapter is attached on each call, replacing the previous one.
            mFixUserAdapter = new FixSeatAdapter(mContext, 0, mFixUserItemList, this);
            mFixUserListView.setAdapter(mFixUserAdapter);
        }
        fixSeatTop.setVisibility(View.INVISIBLE);
        fixSeatIDTop.setVisibility(View.VISIBLE);
        // When the filters leave no users, an alert is shown over the empty list.
        if (mFixUserItemList.size() ==0) {
            cr.showBaseAlertDialog(mContext.getString(R.string.string_attenders_absent));
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
