package com.valbetro.mvlib.model;

/**
 * Settings for closing a room. Only the room code is added to the shared settings.
 */
public class MvLibCloseParam extends MvLibParam {
    public String mConfCode = "";

    public MvLibCloseParam() {

    }
}
