package com.valbetro.mvm.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.setting.Setting;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Asks the app store for the newest published version of MvConstants.UPDATE_PACKAGE_NAME.
 *
 * Request:  GET {MvConstants.STORE_ADDR}?id={package name, URL-encoded}
 * Response: 200 with the published versionName as plain text, e.g. "1.2.3"
 *
 * Exactly one callback fires, on the UI thread. needUpdate(version) when the published version
 * differs from the installed versionName (only the part before the first "-" is compared, as in
 * the M-update check). needNotUpdate() when they are equal, and also when the store can't be
 * reached or answers nothing usable (an error status or an empty body).
 */
public class StoreUpdateManager extends AsyncTask<Void, Void, String> {

    private static final String TAG = "StoreUpdateManager";

    public interface StoreUpdateCallback {
        void needUpdate(String version);
        void needNotUpdate();
    }

    private final Activity mActivity;
    private final StoreUpdateCallback mCallback;

    public StoreUpdateManager(Activity activity, StoreUpdateCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Returns the published version; empty or null when there is none to compare.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(MvConstants.STORE_ADDR + "?id=" + URLEncoder.encode(MvConstants.UPDATE_PACKAGE_NAME, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // the login form waits for this answer
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // An error status or a failed read throws here, and null is returned.
            return MVUtil.sendForGet(conn).trim();
        } catch (Exception e) {
            Log.e(TAG, "store version check failed : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String newestVersion) {
        if (StringUtils.isEmpty(newestVersion)) {
            mCallback.needNotUpdate();
            return;
        }

        String tmpVersionName = Setting.getInstance(mActivity.getApplicationContext()).getVersionName();
        String[] arrVersionName = tmpVersionName.split("-");

        String currentVersion = tmpVersionName;

        // only the part before the first "-" is compared
        if (arrVersionName.length >= 2) {
            currentVersion = arrVersionName[0];
        }

        if (!currentVersion.equals(newestVersion)) {
            mCallback.needUpdate(newestVersion);
        } else {
            mCallback.needNotUpdate();
        }
    }
}
