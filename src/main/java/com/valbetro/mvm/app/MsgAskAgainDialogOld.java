/*
 * Asks whether to turn on the microphone (msgType 1) or the speaker (msgType 2), using its own
 * layout with a message, a "don't ask again" checkbox, and cancel and confirm buttons. onCreate
 * first looks up the views, then fills them for the type, then wires the buttons; this order
 * matters because the later steps use the views found first. Both buttons apply the checkbox to
 * the activity's prompt flag before dismissing, and confirm also turns the device on. Each show()
 * that displays the dialog blocks further show() calls for WAITING_TIME seconds.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;

/**
 * 다시 묻지 않기 체크박스를 사용하는 마이크, 스피커 켜기 확인 다이얼로그
 */
public class MsgAskAgainDialogOld extends BaseDialog {

    private ConferenceRoomActivity cr;
    private EditText dialog_message;
    private CheckBox checkbox_again;
    private Button btn_cancel;
    private Button btn_confirm;
    private String message;
    private int msgType;
    private boolean bInit = false;
    private boolean bWaiting = false;
    /**
     * 60 seconds; startWaitTimer multiplies this by 1000, giving a 60000 ms delay.
     */
    private static final int WAITING_TIME  = 60; //1min
    protected Context mContext;

    private View root;

    public MsgAskAgainDialogOld(Context context, int msgType) {
        super(context);
        mContext = context;
        if(mContext instanceof ConferenceRoomActivity) {
            cr = (ConferenceRoomActivity) mContext;
        }
        this.msgType = msgType;
        setCanceledOnTouchOutside(false);
    }

    /**
     * The first call runs onCreate inside super.show(), so root is already set when startWaitTimer
     * checks it.
     */
    @Override
    public void show() {
        if (!bWaiting) {
            super.show();
            startWaitTimer();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_ask_again);
        getItems();
        setForm();
        setListeners();
    }

    void getItems(){
        root = findViewById(R.id.dialog_msg_ask_again_root);
        dialog_message = findViewById(R.id.dialog_message);
        checkbox_again = findViewById(R.id.checkbox_ask_again);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);
        bInit = true;
    }

    void setForm(){
        // The disabled EditText serves as read-only message text, and the scrolling movement
        // method set below lets long text scroll.
        dialog_message.setEnabled(false);
        String str = "";
        switch(msgType){
            case 1:
                str = mContext.getString(R.string.mic);
                break;
            case 2:
                str = mContext.getString(R.string.speaker);
                // For the speaker, the checkbox is checked and hidden, so either button clears
                // bShowAlertAskSpeaker. For the mic, the user's choice decides.
                checkbox_again.setChecked(true);
                checkbox_again.setVisibility(View.GONE);
                break;
        }
        dialog_message.setText(mContext.getString(R.string.string_conf_alert_device,str));
        dialog_message.setMovementMethod(new ScrollingMovementMethod());
        dialog_message.clearFocus();
        checkbox_again.setText(mContext.getString(R.string.string_conf_alert_device_ask_again,str));
    }

    void setListeners(){
        // checkAskAgainFlag runs before dismiss on both buttons, so declining still records the
        // checkbox choice.
        btn_cancel.setOnClickListener(v -> {
            checkAskAgainFlag();
            dismiss();
        });
        btn_confirm.setOnClickListener(v -> {
            checkAskAgainFlag();
            if(cr != null) {
                switch (msgType) {
                    case 1:
                    case 2:
                        cr.mDeviceManager.set(msgType, true);
                        break;
                }
            }
            dismiss();
        });
    }

    /**
     * Does nothing when the context is not a ConferenceRoomActivity or the box is unchecked.
     * Otherwise it clears the flag that matches msgType.
     */
    void checkAskAgainFlag(){
        if(cr == null) return;
        if(checkbox_again.isChecked()){
            switch (msgType){
                case 1:
                    cr.bShowAlertAskMic = false;
                    break;
                case 2:
                    cr.bShowAlertAskSpeaker = false;
                    break;
            }
        }
    }

    public void startWaitTimer(){
        if(bWaiting){
            return;
        }
        // root is null until onCreate has run; in that case no timer is started and show() stays
        // unblocked.
        if(root != null) {
            bWaiting = true;
            root.postDelayed(() -> bWaiting = false, WAITING_TIME * 1000);
        }
    }

}
