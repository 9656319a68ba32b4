/*
 * Image view that shows one of nine background drawables chosen by a transmit status and a receive
 * status. Both start at NONE. Every setter, whether given an enum or an integer code, stores the
 * new status and then redraws through update, so the icon tracks the stored pair.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valbetro.ezViewX.R;

public class NetworkStatusView extends AppCompatImageView {
    /**
     * Package-private, so code in this package can also write these directly; the icon is then not
     * refreshed until the next setter call.
     */
    TransmitStatus mTransmitStatus;
    ReceiveStatus  mReceiveStatus;

    public NetworkStatusView(Context context) {
        super(context);
        init();
    }

    public NetworkStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mTransmitStatus = TransmitStatus.NONE;
        mReceiveStatus  = ReceiveStatus.NONE;

        update();
    }

    public TransmitStatus getTransmitStatus() {
        return mTransmitStatus;
    }

    public ReceiveStatus getReceiveStatus() {
        return mReceiveStatus;
    }

    public void updateAllStatus(int transmitValue, int receiveValue) {
        // Integer codes are converted with getStatusfromInteger. A receive code outside 0 to 3
        // throws after the transmit field has already been replaced, and update is skipped.
        mTransmitStatus = TransmitStatus.getStatusfromInteger(transmitValue);
        mReceiveStatus = ReceiveStatus.getStatusfromInteger(receiveValue);

        update();
    }
    public void updateAllStatus(TransmitStatus transmitStatus, ReceiveStatus receiveStatus){
        mTransmitStatus = transmitStatus;
        mReceiveStatus  = receiveStatus;

        update();
    }


    public void updateTransmitStatus(int Value){
        mTransmitStatus = TransmitStatus.getStatusfromInteger(Value);

        update();
    }

    public void updateTransmitStatus(TransmitStatus transmitStatus){
        mTransmitStatus = transmitStatus;

        update();
    }

    public void updateReceiveStatus(int Value){
        mReceiveStatus = ReceiveStatus.getStatusfromInteger(Value);

        update();
    }

    public void updateReceiveStatus(ReceiveStatus receiveStatus) {
        mReceiveStatus = receiveStatus;

        update();
    }

    /**
     * Transmit status picks the group and receive status the drawable within it. Anything other
     * than WORST or BAD, NONE included, falls to the last choice: transmit BAD with receive NONE
     * selects ic_network_status_bg, and NONE with NONE selects ic_network_status_gg.
     */
    private void update(){
        if(mTransmitStatus==TransmitStatus.WORST){
            if(mReceiveStatus == ReceiveStatus.WORST)
                setBackgroundResource(R.drawable.ic_network_status_ww);
            else if(mReceiveStatus == ReceiveStatus.BAD)
                setBackgroundResource(R.drawable.ic_network_status_wb);
            else
                setBackgroundResource(R.drawable.ic_network_status_wg);
        } else if(mTransmitStatus==TransmitStatus.BAD){
            if(mReceiveStatus == ReceiveStatus.WORST)
                setBackgroundResource(R.drawable.ic_network_status_bw);
            else if(mReceiveStatus == ReceiveStatus.BAD)
                setBackgroundResource(R.drawable.ic_network_status_bb);
            else
                setBackgroundResource(R.drawable.ic_network_status_bg);
        } else {
            if(mReceiveStatus == ReceiveStatus.WORST)
                setBackgroundResource(R.drawable.ic_network_status_gw);
            else if(mReceiveStatus == ReceiveStatus.BAD)
                setBackgroundResource(R.drawable.ic_network_status_gb);
            else
                setBackgroundResource(R.drawable.ic_network_status_gg);
        }
    }

}
