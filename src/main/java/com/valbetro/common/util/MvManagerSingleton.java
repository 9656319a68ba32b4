/*
 * Holds one shared MvLibManager and a CPS version number in static fields, so every caller gets
 * the same manager until logout clears it.
 */
package com.valbetro.common.util;

import android.content.Context;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;

public class MvManagerSingleton {
    private static MvLibManager mInstance;
    /**
     * Stays -1 until setCpsVersion is called; logout does not reset it.
     */
    private static int mCpsVersion = -1;

    /**
     * Only the first call builds the manager, so later calls ignore context and only replace the
     * listener when a non-null one is passed.
     */
    public static MvLibManager getInstance(Context context, IMvLibListener mvLibListener){

        if(mInstance == null){
            mInstance = new MvLibManager(context, mvLibListener, false);
        } else {
            if(mvLibListener != null){
                mInstance.setMvLibListener(mvLibListener);
            }
        }

        return mInstance;
    }

    /**
     * Clears the reference even when no manager exists, so the next getInstance builds a new one.
     */
    public static void logout(){
        if (mInstance != null) {
            mInstance.confEnd();
            mInstance.logout();
        }
        mInstance = null;
    }

    public static void setCpsVersion(int cpsVersion) {
        mCpsVersion = cpsVersion;
    }

    public static int getCpsVersion() {
        return mCpsVersion;
    }
}
