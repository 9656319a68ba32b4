/*
 * Runs once per process before any activity starts. It fills the MvConstants path fields from the
 * app's internal and external files directories, installs a process-wide crash handler, and caches
 * the device language. The crash handler closes every activity through ProcessManager and then
 * hands the error to whichever default handler existed before. Because paths are set here,
 * activities reading MvConstants paths always see them filled.
 */
package com.valbetro.mvm;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ProcessManager;

import java.util.Locale;

public class MvApplication extends MultiDexApplication {

    public static String sDefSystemLanguage;

    public static String getSystemLanguage() {
        // Reads the current default locale on each call, for example "ko" or "en", and overwrites
        // the cached field.
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        return sDefSystemLanguage;
    }

    /**
     * On any uncaught exception this logs the throwable, closes all activities and then passes it
     * to the earlier default handler.
     */
    private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Captured when the handler is constructed in onCreate, before
         * setDefaultUncaughtExceptionHandler replaces it, so this holds the earlier default.
         */
        private final Thread.UncaughtExceptionHandler mPreviousHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("MvApplication", "Crash!!!", ex);

            ProcessManager.getInstance().allEndActivity();

            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, ex);
            } else {
                // With no earlier handler to end the process, it is killed here so it does not
                // keep running after the crash.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is discarded, so only the constructor's side effects matter.
        new MvConstants();

        MvConstants.INTERNAL_APP_PATH = getFilesDir().getAbsolutePath() + "/";
        MvConstants.EXTERNAL_APP_PATH = getExternalFilesDir(null).getAbsolutePath() + "/";

        // INTERNAL_APP_PATH ends with "/", so these append subdirectory names directly.
        // ETC_FILE_PATH below has no trailing slash.
        MvConstants.MIXER_BG_IMG_PATH = MvConstants.INTERNAL_APP_PATH + "mixerBg/";
        MvConstants.BLUR_PATH = MvConstants.INTERNAL_APP_PATH + "blur/";

        MvConstants.ETC_FILE_PATH = MvConstants.EXTERNAL_APP_PATH + "etc";

        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

        // Primes sDefSystemLanguage, which stays null until this call.
        getSystemLanguage();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
