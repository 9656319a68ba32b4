package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;

/**
 * State of one device of the user on a channel. deviceType: 0 camera, 1 mic, 2 speaker,
 * 3 second camera (MvConstants.DEVICE_TYPE_*).
 * deviceState: 0 on, 1 off, 2 none, 3 away.
 */
public class UserDeviceInfoResponse {

    @SerializedName("channel")
    private int mChannel;

    @SerializedName("deviceType")
    private int mDeviceType;

    @SerializedName("deviceState")
    private int mDeviceState;

    public int getChannel() {
        return mChannel;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceState() {
        return mDeviceState;
    }
}
