package com.valbetro.mvm.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Process-wide list of the live activities. Each BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, so the app can be ended as a whole.
 */
public class ProcessManager {

	private static ProcessManager mInstance = null;

	private final ArrayList<Activity> mActivityList = new ArrayList<Activity>();

	private ProcessManager() {
	}

	public static synchronized ProcessManager getInstance() {
		if (mInstance == null) {
			mInstance = new ProcessManager();
		}
		return mInstance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public synchronized void deleteActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * Finishes every listed activity and empties the list.
	 */
	public synchronized void allEndActivity() {
		for (Activity activity : getActivityArr()) {
			activity.finish();
		}
		mActivityList.clear();
	}

	/**
	 * A copy of the list, so callers can iterate while activities come and go.
	 */
	public synchronized Activity[] getActivityArr() {
		return mActivityList.toArray(new Activity[0]);
	}
}
