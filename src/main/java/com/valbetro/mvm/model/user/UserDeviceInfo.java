/*
 * Keeps one integer state per device type for a user. add and update both store the given state
 * and differ only in what they log and return. The query methods return false for any type that
 * has no entry.
 */
package com.valbetro.mvm.model.user;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserDeviceInfo {
    private static final String TAG = "UserDeviceInfo";
    private static final int NOT_EXIST = -1;

    private Map<Integer, Integer> mDeviceInfoMap ;//type, state

    @SuppressLint("UseSparseArrays")
    public UserDeviceInfo() {
        mDeviceInfoMap = new HashMap<Integer, Integer>();
    }

    public void add(int type, int newState) {
        // A duplicate type only logs an error; the put below still overwrites the old state.
        if (mDeviceInfoMap.containsKey(type)) {
            Log.e(TAG, "The DeviceInfo already exsits : type = " + type);
        }

        mDeviceInfoMap.put(type, newState);
    }

    /**
     * Returns whether the stored state changed. An existing type going from 0 to 1 gives true, and
     * 1 to 1 gives false. A missing type starts from NOT_EXIST, so it gives true unless newState
     * is -1.
     */
    public boolean update(int type, int newState) {
        int oldState = NOT_EXIST;
        if (!mDeviceInfoMap.containsKey(type)) {
            Log.e(TAG, "There is no DeviceInfo to update : type = " + type);
            mDeviceInfoMap.put(type, newState);
        } else {
            oldState = mDeviceInfoMap.put(type, newState);
        }

        return (oldState != mDeviceInfoMap.get(type)) ? true : false;
    }

    public void remove(int type) {
        // Removing a missing type only logs an error; the map is left as it was.
        if (!mDeviceInfoMap.containsKey(type)) {
            Log.e(TAG, "The DeviceInfo already exsits : type = " + type);
        }

        mDeviceInfoMap.remove(type);

    }

    // state 2: unavailable
    public boolean isAvailable(int type) {
        // Any recorded state other than 2, including on and off, counts as available.
        return mDeviceInfoMap.containsKey(type) && mDeviceInfoMap.get(type) != 2;
    }

    // state 0: on
    public boolean isOn(int type) {
        return mDeviceInfoMap.containsKey(type) && mDeviceInfoMap.get(type) == 0;
    }

    // state 1: off
    public boolean isOff(int type) {
        return mDeviceInfoMap.containsKey(type) && mDeviceInfoMap.get(type) == 1;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UserDeviceInfo{");
        stringBuilder.append("mDeviceInfoMap=[");

        // Entries follow HashMap iteration order, with commas only between them, e.g.
        // UserDeviceInfo{mDeviceInfoMap=[1:0,3:1]}.
        Set<Integer> keySet = mDeviceInfoMap.keySet();
        int count = 0;
        for (Integer key : keySet) {
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(mDeviceInfoMap.get(key));
            if(count < (keySet.size() - 1) ) stringBuilder.append(",");

            count++;
        }

        stringBuilder.append("]}");

        return stringBuilder.toString();
    }
}
