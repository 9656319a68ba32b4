/*
 * Sends HTTP requests on AsyncTask's thread pool through one shared instance. Each public method
 * appends a path to the given base URL and starts a new RequestTask with five positional
 * arguments: URL, params, callback, parse class and HTTP method. The task calls Network and passes
 * the callback either the raw response string or that string parsed into the parse class. Any
 * exception results in onError(null), and every callback runs on the worker thread.
 */
package com.valbetro.mvm.net;

import android.os.AsyncTask;
import android.util.Log;

import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.net.callback.AsyncCallBack;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.List;

public class MvRequest {

	private static final String TAG = "MVRequest";

	private static volatile MvRequest mInstance = null;

	/**
	 * Follows the same double-checked creation as EvRequest; the instance holds no state.
	 */
	public static synchronized MvRequest getInstance() {
		if (mInstance == null) {
			synchronized (MvRequest.class) {
				if (mInstance == null) {
					try {
						mInstance = new MvRequest();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return mInstance;
	}

	/**
	 * The log path is fixed, and with no parse class the callback receives the raw response
	 * string.
	 */
	public void sendLog(String urlString, List<NameValuePair> params, final AsyncCallBack<Object> callBack) {
		urlString += "/rest/oapi/client/log.do";
		new RequestTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, params, callBack,
						null, "POST");
	}

	/**
	 * Always uses POST.
	 */
	public void request(String urlString, String command, List<NameValuePair> params, AsyncCallBack<Object> callBack,
			Class parseClass) {
		urlString += "/" + command;

		new RequestTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, params, callBack,
						parseClass, "POST");
	}

	/**
	 * The method must be "POST" or "GET". Any other non-null value sends nothing, leaves result
	 * null and passes on that null.
	 */
	public void request(String urlString, String command, List<NameValuePair> params, AsyncCallBack<Object> callBack,
			Class parseClass, String method) {
		urlString += "/" + command;

		new RequestTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, params, callBack,
						parseClass, method);
	}

	/**
	 * Arguments are read by index, so callers must keep the order url, params, callback,
	 * parseClass, method.
	 */
	@SuppressWarnings("unchecked")
	class RequestTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			Network network = new Network();
			AsyncCallBack<Object> callBack = (AsyncCallBack<Object>) arg0[2];
			String result = null;
			String method;
			try {
				Log.i(TAG, "request : " + arg0[0] + ":" + arg0[1]);
				method = (String) arg0[4];
				// A null method is turned into an exception so that the catch block reports it
				// through onError.
				if (method == null)
					throw new NullPointerException();

				if (method.equals("POST")) {
					result = network.requestPost((String) arg0[0], (List<NameValuePair>) arg0[1]);
				}
				else if (method.equals("GET")) {
					result = network.requestGet((String) arg0[0]);
				}

				Log.i(TAG, "result : " + result);

				// This runs on the background thread. A non-null parse class yields a parsed
				// object; otherwise the raw string, possibly null, is passed.
				if (callBack != null) {
					if (arg0[3] != null) {
						callBack.call(MVUtil.parseJsonData(result, (Class) arg0[3]));
					}
					else
						callBack.call(result);
				}

			} catch (Exception e) {
				// Cast errors, network errors and exceptions thrown by callBack.call itself all
				// land here, so a callback can receive both call and onError.
				e.printStackTrace();
				if (callBack != null)
					callBack.onError(null);
			}
			// There is no onPostExecute, so results reach the caller only through the callback.
			return null;
		}
	}
}
