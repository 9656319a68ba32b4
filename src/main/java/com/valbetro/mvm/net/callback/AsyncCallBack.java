package com.valbetro.mvm.net.callback;

/**
 * Result of an MvRequest. call gets the response (parsed when a class was given), onError the
 * failure; MvRequest passes null to onError.
 */
public interface AsyncCallBack<T> {
	void call(T result);

	void onError(Object error);
}
