/*
 * Holds one set of twenty on/off conference permissions, all false by default, with one setter and
 * one hasAuthFor query per flag. createMvLibAuthInfo copies the flags into the library's
 * MvLibAuthInfo type, and getMergedAuth combines two sets into a new one by logical OR. clone,
 * equals and toString each cover every flag. Because each of these methods lists every field by
 * hand, adding a flag means updating the constructors, createMvLibAuthInfo, getMergedAuth, clone,
 * equals and toString. Otherwise the new flag is silently dropped from copies or ignored in
 * comparisons.
 */
package com.valbetro.mvm.model.user;

import com.valbetro.mvlib.model.MvLibAuthInfo;

public class AuthInfo {


    /**
     * The thirteen flags below map one to one onto the mAuth fields of MvLibAuthInfo; several
     * names differ from their accessors, for example mDraw is read by hasAuthForBoard, mOut by
     * hasAuthForForcedExit and mClose by hasAuthForClosingConf.
     */
    private boolean mHost;
    private boolean mAuthGrant;
    private boolean mControl;
    private boolean mInvite;
    private boolean mOut;
    private boolean mClose;
    private boolean mMode;
    private boolean mShare;
    private boolean mDraw;
    private boolean mEraseAll;
    private boolean mAudio;
    private boolean mChat;
    private boolean mMessage;

    /**
     * Second group of four flags; mSave is written by setSaveSharedDoc and read by
     * hasAuthForSavingSharedDoc.
     */
    private boolean mRecord;
    private boolean mSave;
    private boolean mChannel;
    private boolean mLayout;

    /**
     * Third group of three flags; like the others they start false and take part in every copy,
     * merge and comparison.
     */
    private boolean mVideoFloat;
    private boolean mOneVideo;
    private boolean mLeftWindow;

    /**
     * Grants nothing; getMergedAuth relies on this all-false state both as the base of its result
     * and for the empty set it uses when the other argument is null.
     */
    public AuthInfo() {
        mHost       = false;
        mAuthGrant  = false;
        mControl    = false;
        mInvite     = false;
        mOut        = false;
        mClose      = false;
        mMode       = false;
        mShare      = false;
        mDraw       = false;
        mEraseAll   = false;
        mAudio      = false;
        mChat       = false;
        mMessage    = false;

        mRecord     = false;
        mSave       = false;
        mChannel    = false;
        mLayout     = false;

        mVideoFloat = false;
        mOneVideo   = false;
        mLeftWindow = false;

    }

    /**
     * All twenty arguments are positional booleans, so a swapped pair still compiles; some
     * parameter names differ from the fields they fill, for example quit fills mClose and audioOn
     * fills mAudio.
     */
    public AuthInfo(boolean host, boolean authGrant, boolean control, boolean invite, boolean out, boolean quit, boolean mode,
                    boolean share, boolean draw, boolean eraseAll, boolean audioOn, boolean chat, boolean message,
                    boolean record, boolean save, boolean channel, boolean layout, boolean videoFloat, boolean oneVideo, boolean leftWindow) {
        mHost       = host;
        mAuthGrant  = authGrant;
        mControl    = control;
        mInvite     = invite;
        mOut        = out;
        mClose      = quit;
        mMode       = mode;
        mShare      = share;
        mDraw       = draw;
        mEraseAll   = eraseAll;
        mAudio      = audioOn;
        mChat       = chat;
        mMessage    = message;

        mRecord     = record;
        mSave       = save;
        mChannel    = channel;
        mLayout     = layout;

        mVideoFloat = videoFloat;
        mOneVideo   = oneVideo;
        mLeftWindow = leftWindow;

    }

    /**
     * Plain setters with no side effects or validation; each writes exactly one flag.
     */
    public void setHost(boolean value) { mHost = value; }
    public void setAuthGrant(boolean value) { mAuthGrant = value; }
    public void setControl(boolean value) { mControl = value; }
    public void setOut(boolean value) { mOut = value; }
    public void setClose(boolean value) { mClose = value; }
    public void setInvite(boolean value) { mInvite = value; }
    public void setShare(boolean value) { mShare = value; }
    public void setMode(boolean value) { mMode = value; }

    /**
     * setBoard writes mDraw, the same flag hasAuthForBoard reads.
     */
    public void setBoard(boolean value) { mDraw = value; }

    public void setEraseAll(boolean value) { mEraseAll = value; }
    public void setAudio(boolean value) { mAudio = value; }
    public void setChat(boolean value) { mChat = value; }
    public void setMessage(boolean value) { mMessage = value; }

    public void setRecord(boolean value) { mRecord = value; }
    public void setSaveSharedDoc(boolean value) { mSave = value; }
    /**
     * Toggles a permission flag only and is unrelated to ConfSeat.setChannel, which changes a
     * channel number.
     */
    public void setChannel(boolean value) { mChannel = value; }
    public void setLayout(boolean value) { mLayout = value; }

    public void setVideoFloat(boolean videoFloat) {
        mVideoFloat = videoFloat;
    }

    public void setOneVideo(boolean oneVideo) {
        mOneVideo = oneVideo;
    }

    public void setLeftWindow(boolean leftWindow) {
        mLeftWindow = leftWindow;
    }

    /**
     * Each query returns its own field unchanged; no flag implies another, so a set with only
     * mHost true still reports false for every other permission.
     */
    public boolean hasAuthForHost() { return mHost; }
    public boolean hasAuthForAuthGrant() { return mAuthGrant; }
    public boolean hasAuthForControl() { return mControl; }
    public boolean hasAuthForForcedExit() { return mOut; }
    public boolean hasAuthForClosingConf() { return mClose; }
    public boolean hasAuthForInvite() { return mInvite; }
    public boolean hasAuthForShare() { return mShare; }
    public boolean hasAuthForMode() { return mMode; }

    public boolean hasAuthForBoard() { return mDraw; }

    public boolean hasAuthForEraseAll() { return mEraseAll; }
    public boolean hasAuthForAudio() { return mAudio; }
    public boolean hasAuthForChat() { return mChat; }
    public boolean hasAuthForMessage() { return mMessage; }

    public boolean hasAuthForRecord() { return mRecord; }
    public boolean hasAuthForSavingSharedDoc() { return mSave; }
    public boolean hasAuthForChannel() { return mChannel; }
    public boolean hasAuthForLayout() { return mLayout; }

    public boolean hasAuthForVideoFloat() {
        return mVideoFloat;
    }

    public boolean hasAuthForOneVideo() {
        return mOneVideo;
    }

    public boolean hasAuthForLeftWindow() {
        return mLeftWindow;
    }

    /**
     * Builds a fresh MvLibAuthInfo and copies every flag into its matching public field; the
     * booleans are copied by value, so later changes to this object do not reach the returned one.
     */
    public MvLibAuthInfo createMvLibAuthInfo() {
        MvLibAuthInfo authInfo = new MvLibAuthInfo();

        authInfo.mAuthHost       = mHost;
        authInfo.mAuthGrant      = mAuthGrant;
        authInfo.mAuthControl    = mControl;
        authInfo.mAuthInvite     = mInvite;
        authInfo.mAuthOut        = mOut;
        authInfo.mAuthClose      = mClose;
        authInfo.mAuthMode       = mMode;
        authInfo.mAuthShare      = mShare;
        authInfo.mAuthDraw       = mDraw;
        authInfo.mAuthEraseAll   = mEraseAll;
        authInfo.mAuthAudio      = mAudio;
        authInfo.mAuthChat       = mChat;
        authInfo.mAuthMessage    = mMessage;

        authInfo.mAuthRecord     = mRecord;
        authInfo.mAuthSave       = mSave;
        authInfo.mAuthChannel    = mChannel;
        authInfo.mAuthLayout     = mLayout;

        authInfo.mAuthVideoFloat = mVideoFloat;
        authInfo.mAuthOneVideo   = mOneVideo;
        authInfo.mAuthLeftWindow = mLeftWindow;

        return authInfo;
    }

    /**
     * Returns a new object in which each flag is true if it is true in either set, leaving both
     * inputs unchanged. Example: this has mChat true and mRecord false, the other has mChat false
     * and mRecord true, so the result has both true. A null argument is replaced by an all-false
     * set, so the result then equals a copy of this.
     */
    public AuthInfo getMergedAuth(AuthInfo compareAuthInfo) {
        AuthInfo mergedAuthInfo = new AuthInfo();
        if(compareAuthInfo == null)
            compareAuthInfo = new AuthInfo();   // To avoid NPE

        mergedAuthInfo.mHost        = mHost || compareAuthInfo.mHost;
        mergedAuthInfo.mAuthGrant   = mAuthGrant || compareAuthInfo.mAuthGrant;
        mergedAuthInfo.mControl     = mControl || compareAuthInfo.mControl;
        mergedAuthInfo.mInvite      = mInvite || compareAuthInfo.mInvite;
        mergedAuthInfo.mOut         = mOut || compareAuthInfo.mOut;
        mergedAuthInfo.mClose       = mClose || compareAuthInfo.mClose;
        mergedAuthInfo.mMode        = mMode || compareAuthInfo.mMode;
        mergedAuthInfo.mShare       = mShare || compareAuthInfo.mShare;
        mergedAuthInfo.mDraw        = mDraw || compareAuthInfo.mDraw;
        mergedAuthInfo.mEraseAll    = mEraseAll || compareAuthInfo.mEraseAll;
        mergedAuthInfo.mAudio       = mAudio || compareAuthInfo.mAudio;
        mergedAuthInfo.mChat        = mChat || compareAuthInfo.mChat;
        mergedAuthInfo.mMessage     = mMessage || compareAuthInfo.mMessage;

        mergedAuthInfo.mRecord      = mRecord || compareAuthInfo.mRecord;
        mergedAuthInfo.mSave        = mSave || compareAuthInfo.mSave;
        mergedAuthInfo.mChannel     = mChannel || compareAuthInfo.mChannel;
        mergedAuthInfo.mLayout      = mLayout || compareAuthInfo.mLayout;

        mergedAuthInfo.mVideoFloat  = mVideoFloat || compareAuthInfo.mVideoFloat;
        mergedAuthInfo.mOneVideo    = mOneVideo || compareAuthInfo.mOneVideo;
        mergedAuthInfo.mLeftWindow  = mLeftWindow || compareAuthInfo.mLeftWindow;

        return mergedAuthInfo;
    }

    /**
     * Builds the copy through the no-argument constructor instead of super.clone, so no Cloneable
     * marker or CloneNotSupportedException is involved, and the return type is narrowed to
     * AuthInfo.
     */
    @Override
    public AuthInfo clone() {
        AuthInfo authInfo = new AuthInfo();

        authInfo.mHost       = mHost;
        authInfo.mAuthGrant  = mAuthGrant;
        authInfo.mControl    = mControl;
        authInfo.mInvite     = mInvite;
        authInfo.mOut        = mOut;
        authInfo.mClose      = mClose;
        authInfo.mMode       = mMode;
        authInfo.mShare      = mShare;
        authInfo.mDraw       = mDraw;
        authInfo.mEraseAll   = mEraseAll;
        authInfo.mAudio      = mAudio;
        authInfo.mChat       = mChat;
        authInfo.mMessage    = mMessage;

        authInfo.mRecord     = mRecord;
        authInfo.mSave       = mSave;
        authInfo.mChannel    = mChannel;
        authInfo.mLayout     = mLayout;

        authInfo.mVideoFloat = mVideoFloat;
        authInfo.mOneVideo   = mOneVideo;
        authInfo.mLeftWindow = mLeftWindow;

        return authInfo;
    }

    /**
     * Two sets are equal only when all twenty flags match; the exact-class check rejects null and
     * subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        AuthInfo authInfo = (AuthInfo) obj;
        return mHost == authInfo.mHost &&
                mAuthGrant == authInfo.mAuthGrant &&
                mControl == authInfo.mControl &&
                mInvite == authInfo.mInvite &&
                mOut == authInfo.mOut &&
                mClose == authInfo.mClose &&
                mMode == authInfo.mMode &&
                mShare == authInfo.mShare &&
                mDraw == authInfo.mDraw &&
                mEraseAll == authInfo.mEraseAll &&
                mAudio == authInfo.mAudio &&
                mChat == authInfo.mChat &&
                mMessage == authInfo.mMessage &&

                mRecord == authInfo.mRecord &&
                mSave == authInfo.mSave &&
                mChannel == authInfo.mChannel &&
                mLayout == authInfo.mLayout &&

                mVideoFloat == authInfo.mVideoFloat &&
                mOneVideo == authInfo.mOneVideo &&
                mLeftWindow == authInfo.mLeftWindow;

        }

    /**
     * Lists every flag by field name; ConfRoleContainer.toString prints its auth maps, and the map
     * formatting reaches each AuthInfo through this method.
     */
    @Override
    public String toString() {
        return "AuthInfo{" +
                "mHost=" + mHost +
                ", mAuthGrant=" + mAuthGrant +
                ", mControl=" + mControl +
                ", mInvite=" + mInvite +
                ", mOut=" + mOut +
                ", mClose=" + mClose +
                ", mMode=" + mMode +
                ", mShare=" + mShare +
                ", mDraw=" + mDraw +
                ", mEraseAll=" + mEraseAll +
                ", mAudio=" + mAudio +
                ", mChat=" + mChat +
                ", mMessage=" + mMessage +

                ", mRecord=" + mRecord +
                ", mSave=" + mSave +
                ", mChannel=" + mChannel +
                ", mLayout=" + mLayout +

                ", mVideoFloat=" + mVideoFloat +
                ", mOneVideo=" + mOneVideo +
                ", mLeftWindow=" + mLeftWindow +

        '}';
    }
}
