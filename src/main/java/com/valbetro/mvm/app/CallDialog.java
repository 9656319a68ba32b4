/*
 * Lists the stored call entries, lets the user add or edit one through a two-field input dialog,
 * and places a call for a chosen entry. Entries are kept in cr.mSetting as one JSON array of
 * CallData, and an empty string there means nothing is stored. Each change reads that array with
 * Gson, changes it, and writes the whole array back. onCreate binds the views, wires the buttons
 * and then loads the list, and the adapter calls back into onClickCall and onClickEdit. The
 * context passed in must be a ConferenceRoomActivity, because every method reads cr without
 * checking it.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.adapter.CallDailogAdapter;
import com.valbetro.mvm.app.context.CallData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CallDialog extends BaseDialog implements CallDailogAdapter.callEditListener {
    private ConferenceRoomActivity cr;
    private ViewGroup mQuitBtn, mAddBtn;
    private TextView mNothingTv;
    private ListView mCallListView;

    /**
     * Backing list for the adapter: setData replaces it with a freshly parsed list, and the add
     * flow appends new entries to it so the list updates without rereading the settings.
     */
    private List<CallData> mCallItem = new ArrayList<CallData>();

    private Context mContext;
    private Gson gson;
    private Type listType;

    private CallDailogAdapter mCallAdapter;
    private EditText editTextid, editTextAd;
    public CallDialog(Context context) {
        super(context);
        this.mContext = context;

        // For any other kind of context cr stays null, and getItems will then fail on its first
        // settings read.
        if(mContext instanceof ConferenceRoomActivity)
            cr = (ConferenceRoomActivity) mContext;

        // Touches outside the dialog do not dismiss it, so the quit button is the only way out and
        // its deselect step always runs.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_call);

        // Order matters: setListeners and setData both use the views that getItems looks up.
        getItems();
        setListeners();
        setData();
    }

    void getItems() {
        mQuitBtn = findViewById(R.id.conf_call_quit);
        mNothingTv = findViewById(R.id.callDialog_nothing_tv);
        mCallListView = findViewById(R.id.callDialog_listview);
        mAddBtn = findViewById(R.id.dialog_call_add_btn);

        // The empty string is the marker for no stored entries, so the placeholder text is shown
        // in place of the list.
        if(cr.mSetting.getCallData().equals("")) {
            mNothingTv.setVisibility(View.VISIBLE);
            mCallListView.setVisibility(View.GONE);
        } else {
            mNothingTv.setVisibility(View.GONE);
            mCallListView.setVisibility(View.VISIBLE);
        }
    }

    void setListeners() {
        mQuitBtn.setOnClickListener(view-> {
            dismiss();
            // Clears the selected state of the call item in the personal menu, so the menu no
            // longer shows the dialog as open.
            cr.ui.mPersonalMenuAdt.conf_personal_menu_call.setSelected(false);
        });

        mAddBtn.setOnClickListener(view-> {
            final CustomAlertInputDialog callEditMyInputDialog = new CustomAlertInputDialog(cr, mContext.getResources().getString(R.string.LANG_MENU_CALL_EDIT_TITLE), mContext.getResources().getString(R.string.string_non_member_name));

            callEditMyInputDialog.setEditTextMaxLength(100);
            callEditMyInputDialog.setSubEditText(mContext.getResources().getString(R.string.setting_addr));
            callEditMyInputDialog.setOnTwoInputListener((dialog, id, address) -> {

                // First entry: the list is built empty, so its size gives number 0 and channel 1.
                if (cr.mSetting.getCallData().equals("")) {
                    CallData data = new CallData();

                    data.setId(id);
                    data.setAddress(address);

                    List<CallData> callData = new ArrayList<>();
                    data.setNumber(callData.size());
                    data.setChannel(callData.size() + 1);
                    callData.add(data);
                    mCallItem.add(data);

                    // A new adapter is built over mCallItem on each add, rather than the existing
                    // one being notified.
                    mCallAdapter = new CallDailogAdapter(mContext, 0, mCallItem, CallDialog.this);
                    mCallListView.setAdapter(mCallAdapter);
                    mCallAdapter.notifyDataSetChanged();

                    gson = new GsonBuilder().create();
                    listType = new TypeToken<ArrayList<CallData>>() {
                    }.getType();
                    String item = gson.toJson(callData, listType);

                    cr.mSetting.setCallData(item);

                    mNothingTv.setVisibility(View.GONE);
                    mCallListView.setVisibility(View.VISIBLE);
                } else {
                    // Existing entries: the new entry's number is the stored count and its channel
                    // is one more, so with 3 stored entries it gets number 3 and channel 4.
                    String datas = cr.mSetting.getCallData();
                    Type listType = new TypeToken<ArrayList<CallData>>() {
                    }.getType();

                    List<CallData> callData = new Gson().fromJson(datas, listType);
                    CallData data = new CallData();

                    data.setId(id);
                    data.setAddress(address);
                    data.setNumber(callData.size());
                    data.setChannel(callData.size() + 1);

                    callData.add(data);
                    // The same object goes into both lists: callData is what gets saved, and
                    // mCallItem is what gets shown.
                    mCallItem.add(data);

                    mCallAdapter = new CallDailogAdapter(mContext, 0, mCallItem, CallDialog.this);
                    mCallListView.setAdapter(mCallAdapter);
                    mCallAdapter.notifyDataSetChanged();

                    gson = new GsonBuilder().create();
                    listType = new TypeToken<ArrayList<CallData>>() {
                    }.getType();
                    String item = gson.toJson(callData, listType);

                    cr.mSetting.setCallData(item);

                    mNothingTv.setVisibility(View.GONE);
                    mCallListView.setVisibility(View.VISIBLE);
                }
            });
            callEditMyInputDialog.setCancelListener((dialog) -> {});
            callEditMyInputDialog.setEditTextMaxLength(100);
            callEditMyInputDialog.show();
        });
    }

    void setData() {
        if(cr.mSetting.getCallData().equals(""))
            return;

        String datas = cr.mSetting.getCallData();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<CallData>>(){}.getType();

        // Replaces mCallItem with the parsed list, so later adds append to the stored order.
        mCallItem = gson.fromJson(datas, listType);
        mCallAdapter = new CallDailogAdapter(mContext, 0, mCallItem, this);
        mCallListView.setAdapter(mCallAdapter);
        mCallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickCall(final int channel) {
        // The value from the adapter is matched against each entry's number in searchData, not
        // against its channel.
        searchData(channel);
    }

    @Override
    public void onClickEdit(final int number) {
        String datas = cr.mSetting.getCallData();

        final CustomAlertInputDialog callEditYourInputDialog = new CustomAlertInputDialog(cr, mContext.getResources().getString(R.string.LANG_MENU_CALL_EDIT_TITLE), mContext.getResources().getString(R.string.string_non_member_name));

        callEditYourInputDialog.setEditTextMaxLength(100);

        callEditYourInputDialog.setSubEditText(mContext.getResources().getString(R.string.setting_addr));

        // Fills both fields with the stored id and address of the entry whose number matches. If
        // there is no match, the fields keep their defaults.
        if(!datas.equals("")) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CallData>>(){}.getType();
            List<CallData> callDatas = gson.fromJson(datas, listType);
            for(CallData data : callDatas) {
                if(data.getNumber() == number) {
                    callEditYourInputDialog.setText(data.getid());
                    callEditYourInputDialog.setSubText(data.getAddress());
                }
            }
        }

        callEditYourInputDialog.setOnTwoInputListener((dialog, id, address) -> {
            // If nothing is stored, the edit writes a one-entry list holding only this number.
            if(cr.mSetting.getCallData().equals("")) {
                CallData data = new CallData();

                data.setNumber(number);
                data.setId(id);
                data.setAddress(address);
                data.setChannel(number + 1);

                List<CallData> callData = new ArrayList<>();
                callData.add(data);

                gson = new GsonBuilder().create();
                listType = new TypeToken<ArrayList<CallData>>() {
                }.getType();
                String item = gson.toJson(callData, listType);

                cr.mSetting.setCallData(item);
            } else {
                String callData = cr.mSetting.getCallData();
                Type listType = new TypeToken<ArrayList<CallData>>(){}.getType();

                List<CallData> dataList = new Gson().fromJson(callData, listType);

                // drop the existing entry for this number before re-adding it
                for(int i = 0, size = dataList.size(); i < size; i++) {
                    // After a removal, both size and i are stepped back so the element that
                    // shifted into slot i is checked too. This removes every entry with this
                    // number, not just the first.
                    if(dataList.get(i).getNumber() == number) {
                        dataList.remove(i);
                        size--;
                        i--;
                    }
                }

                CallData data = new CallData();

                data.setNumber(number);
                data.setId(id);
                data.setAddress(address);
                data.setChannel(number + 1);

                // The replacement goes at the end, so an edited entry moves to the last place in
                // the saved order, with channel set to number + 1.
                dataList.add(data);

                gson = new GsonBuilder().create();
                listType = new TypeToken<ArrayList<CallData>>() {
                }.getType();
                String item = gson.toJson(dataList, listType);

                cr.mSetting.setCallData(item);
            }
            // the list shows the stored entries, the edited one included
            setData();
        });

        callEditYourInputDialog.setCancelListener((dialog) -> {});

        callEditYourInputDialog.setEditTextMaxLength(100);
        callEditYourInputDialog.show();
    }

    public void searchData(int channel) {
        String datas = cr.mSetting.getCallData();
        Type listType;
        List<CallData> callDatas;
        Gson gson;

        gson = new Gson();
        listType = new TypeToken<ArrayList<CallData>>(){}.getType();
        // Gson returns null when given an empty string, so with nothing stored this returns before
        // the loop.
        callDatas = gson.fromJson(datas, listType);

        if(callDatas == null)
            return;

        for(CallData data : callDatas) {
            // Each entry whose number matches sends a call with that entry's id, address and
            // channel.
            if(data.getNumber() == channel) {
                cr.mMvLibManager.sendMrsCall(data.getid(), data.getAddress(), data.getChannel());
            }
        }
    }
}
