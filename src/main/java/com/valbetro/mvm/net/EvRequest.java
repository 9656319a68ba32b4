/*
 * Sends the login request to the server and records the result in the shared Setting. getInstance
 * keeps one instance but replaces its Context and Setting on every call, so ezViewLogin uses
 * whatever was passed last. ezViewLogin posts a JSON body built from the company value in Setting
 * plus the given id and password. On HTTP 200 with a success flag it stores the token,
 * credentials, login flags and response cookie; on a false flag or a failure callback it turns
 * auto-login off. The caller's handler then receives the same callback arguments after Setting has
 * been updated.
 */
package com.valbetro.mvm.net;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.model.login.ezviewLoginResponse;
import com.valbetro.mvm.setting.Setting;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ezview Server Request Class
 */
public class EvRequest {

	// Constants
	// ===========================================================

	// 로그인 세션 유지 시간 (6시간)
	public static final long SESSION_TIME_MILLIS = 1000 * 60 * 60 * 6;

	private final static String TAG = "EVRequest";

	// Variables
	// ===========================================================
	private static volatile EvRequest mInstance = null;
	/**
	 * Holds the connect URL, company value and login state that ezViewLogin reads and writes; it
	 * is reassigned on every getInstance call.
	 */
	private Setting mSetting;

	/**
	 * Passed to client.post as the request context; it is overwritten by each getInstance call.
	 */
	private Context mContext;

	/**
	 * The synchronized method and the inner null check both guard creation, so only one instance
	 * is built.
	 */
	public static synchronized EvRequest getInstance(Context context) {
		if (mInstance == null) {
			synchronized (EvRequest.class) {
				if (mInstance == null) {
					try {
						mInstance = new EvRequest();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		// These run on every call, not only on creation, so a later call with another Context
		// changes what every earlier holder of the instance uses.
		mInstance.mContext = context;
		mInstance.mSetting = Setting.getInstance(context);

		return mInstance;
	}

	// Methods
	// ===========================================================
	/**
	 * Ezview server login
	 * 
	 * @param id
	 * @param pwd
	 * @param handler
	 */
	public void ezViewLogin(final String id, final String pwd, final JsonHttpResponseHandler handler) {
		// The login path is fixed and appended to the configured base URL, so mConnectUrl must not
		// end with a slash.
		String urlString = mSetting.mConnectUrl + "/rest/api/login/token";
		String companyUrl = mSetting.mCompanyUrl;

		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject params = new JSONObject();
			params.put("companyId", companyUrl);
			params.put("loginId", id);
			params.put("userPwd", pwd);
			// The body is the JSON object's string form, encoded as UTF-8 and sent with the
			// application/json content type.
			StringEntity entity = new StringEntity(params.toString(), "UTF-8");

			// Allows at most one retry, with 1000 ms as the retry timeout.
			client.setMaxRetriesAndTimeout(1, 1000);
			client.post(mContext, urlString, entity, "application/json", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					Log.d(TAG, "ezViewLogin onSuccess : " + statusCode);

					// Only status 200 touches Setting. Any other status delivered to onSuccess
					// goes straight to the caller and leaves the stored login state unchanged.
					if (statusCode == HttpURLConnection.HTTP_OK) {
						ezviewLoginResponse loginResponse = MVUtil.parseJsonData(response,
								ezviewLoginResponse.class);

						// On success the token goes into the in-memory Setting field, and the
						// flags and credentials are written through save().
						if (loginResponse.success) {
							mSetting.mLoginToken = loginResponse.token;
							mSetting.setAutoLogin(true);
							mSetting.setSaveId(true);
							mSetting.setLoginId(id);
							mSetting.setLoginPwd(pwd);
							mSetting.setIsMember(true);
							mSetting.save();

							// The cookie from the response headers is stored in the WebView cookie
							// store under the login URL.
							String cookieString = MVUtil.GetCookie(headers);
							CookieManager.getInstance().setCookie(urlString, cookieString);
						}
						else {
							mSetting.setAutoLogin(false);
							mSetting.save();
						}
					}

					// The handler may be null. When it is set, it receives the original arguments
					// after Setting has been saved.
					if (handler != null)
						handler.onSuccess(statusCode, headers, response);
				}

				// Returning false keeps asynchronous mode, so the library posts callbacks to the
				// creating thread's looper instead of running them on the request thread.
				@Override
				public boolean getUseSynchronousMode() {
					return false;
				}

				// Every failure, whatever its status code, turns auto-login off and saves before
				// the caller is told.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
					super.onFailure(statusCode, headers, throwable, response);
					Log.d(TAG, "ezViewLogin onFailure : " + statusCode);
					mSetting.setAutoLogin(false);
					mSetting.save();

					if (handler != null)
						handler.onFailure(statusCode, headers, throwable, response);
				}

			});
		}
		catch (JSONException e) {
			// JSON errors are only logged. No request is sent and the caller's handler
			// is never called.
			e.printStackTrace();
		}

	}
}
