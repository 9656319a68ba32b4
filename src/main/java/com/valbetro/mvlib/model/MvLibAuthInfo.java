/*
 * Plain mutable holder of one user's permission state: a user index plus one flag per permission,
 * with every flag false until a caller sets it. The five static constants are separate int codes
 * (0, 1, 3, 4, 5), and nothing in this class links them to the fields.
 */
package com.valbetro.mvlib.model;

public class MvLibAuthInfo {
    public final static int AUTH_ROLE = 0;
    public final static int AUTH_USER_TYPE = 1;
    public final static int AUTH_SET = 3;
    public final static int AUTH_REQUEST = 4;
    public final static int AUTH_REFUSE = 5;

    /**
     * Starts at 65535, the largest unsigned 16-bit value, until a real index is assigned.
     */
    public int mUserIndex = 65535;
    public boolean mAuthHost = false;
    public boolean mAuthGrant = false;
    public boolean mAuthControl = false;
    public boolean mAuthInvite = false;
    public boolean mAuthOut = false;
    public boolean mAuthClose = false;
    public boolean mAuthMode = false;
    public boolean mAuthShare = false;
    public boolean mAuthDraw = false;
    public boolean mAuthEraseAll = false;
    public boolean mAuthAudio = false;
    public boolean mAuthChat = false;
    public boolean mAuthMessage = false;
    public boolean mAuthRecord = false;
    public boolean mAuthSave = false;
    public boolean mAuthChannel = false;
    public boolean mAuthLayout = false;
    public boolean mAuthVideoFloat = false;
    public boolean mAuthOneVideo = false;
    public boolean mAuthLeftWindow = false;

    public MvLibAuthInfo() {

    }
}
