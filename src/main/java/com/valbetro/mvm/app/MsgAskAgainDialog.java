/*
 * Asks whether to turn on the microphone (msgType 1) or the speaker (msgType 2), and on
 * confirmation switches that device on through the ConferenceRoomActivity the dialog was created
 * with. The buttons are configured in setForm, which runs during onCreate. The mic form adds a
 * third button that stops further mic prompts by clearing a flag on the activity. After a
 * successful show(), startWaitTimer can set bWaiting for WAITING_TIME seconds, and during that
 * time further show() calls do nothing.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;

/**
 * 마이크, 스피커를 켤지 묻는 다이얼로그
 */
public class MsgAskAgainDialog extends CustomAlertDialog {

    /**
     * Null when the context is not a ConferenceRoomActivity; the listeners then skip their updates
     * to the activity.
     */
    private ConferenceRoomActivity cr;
    private int msgType;
    private boolean bWaiting = false;
    private static final int WAITING_TIME  = 5; //5sec
    protected Context mContext;

    public MsgAskAgainDialog(Context context, int msgType) {
        super(context);
        mContext = context;
        if(mContext instanceof ConferenceRoomActivity) {
            cr = (ConferenceRoomActivity) mContext;
        }
        this.msgType = msgType;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // While bWaiting is set, show() returns without displaying anything. If the window token
        // is invalid, BadTokenException is caught and logged, and the wait timer is not started.
        if (!bWaiting) {
            try {
                super.show();
                startWaitTimer();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForm();
    }

    void setForm(){

        String str = "";
        // Any other msgType configures no buttons here and formats the message with an empty
        // device name.
        switch(msgType){
            case 1:
                str = mContext.getString(R.string.mic);
                setThreeBtn(mContext.getString(R.string.string_conf_alert_device_on),mContext.getString(R.string.no),
                        mContext.getString(R.string.string_conf_alert_not_ask_again),okListener,dialogInterface -> {

                },dialogInterface -> {
                    // The "not ask again" button clears the activity's prompt flag for the current
                    // device type.
                    if(cr == null) return;
                    switch (msgType){
                        case 1:
                            cr.bShowAlertAskMic = false;
                            break;
                        case 2:
                            cr.bShowAlertAskSpeaker = false;
                            break;
                    }
                });
                break;
            case 2:
                str = mContext.getString(R.string.speaker);
                setOkListener(okListener);
                setCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                setBtnsText(mContext.getString(R.string.string_conf_alert_device_on)
                        ,mContext.getString(R.string.no));
                break;
        }
        setMessage(mContext.getString(R.string.string_conf_alert_device, str));
    }

    /**
     * This is a field initializer, so it is assigned during construction and is already set when
     * onCreate calls setForm.
     */
    OnOkListener okListener = (dialog) -> {
        if(cr != null) {
            switch (msgType) {
                case 1:
                case 2:
                    cr.mDeviceManager.set(msgType, true);
                    break;
            }
        }
    };



    /**
     * Example: WAITING_TIME of 5 gives a 5000 ms delay, after which bWaiting is reset to false. A
     * second call made while waiting returns at once.
     */
    public void startWaitTimer(){
        if(bWaiting){
            return;
        }
        if(isCreated) {
            bWaiting = true;
            mWindow.postDelayed(() -> bWaiting = false, WAITING_TIME * 1000);
        }
    }

}
