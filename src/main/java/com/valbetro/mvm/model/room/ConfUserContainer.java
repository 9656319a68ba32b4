/*
 * Holds the users of one conference room, indexed both by numeric user index and by string user
 * ID, plus a map from role type to the user currently holding that role. addUser and removeUser
 * update both user maps together, and setConfRole and unsetConfRole keep each role on at most one
 * user while also updating the user object. getUserList reads the room passed in at construction
 * to decide whether the local user is listed.
 */
package com.valbetro.mvm.model.room;

import android.annotation.SuppressLint;
import android.util.Log;

import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfUserContainer {
    private static final String TAG = "ConfUserContainer";
    private Map<Integer, ConfUser> mConfUserMapByUserIndex = new HashMap<>();
    private Map<Integer, ConfUser> mConfUserMapBasedOnRole = new HashMap<>();
    private Map<String, ConfUser> mConfUserMapByUserID = new HashMap<>();
    private ConfRoom mRoom;

    @SuppressLint("UseSparseArrays")
    ConfUserContainer(ConfRoom room) {
        mRoom = room;
    }

    /**
     * A second user with the same index or ID replaces the first in that map, and the replacement
     * is logged.
     */
    public void addUser(ConfUser user) {
        ConfUser postUser, findUser;
        postUser = mConfUserMapByUserIndex.put(user.getUserIndex(), user);
        findUser = mConfUserMapByUserID.put(user.getUserID(), user);

        if (postUser != null) {
            Log.e(TAG, "Duplicated UserIndex at ConfUserContainer.addUser method : userIndex=" + postUser.getUserIndex());
        }

        if (findUser != null) {
            Log.e(TAG, "Duplicated UserIndex at ConfUserContainer.addUser method : userID=" + findUser.getUserID());
        }
    }

    /**
     * Looks up the ID of the removed user so the ID map drops the same entry.
     */
    public ConfUser removeUser(int userIndex) {
        ConfUser removedUser = mConfUserMapByUserIndex.remove(userIndex);

        if (removedUser != null) {
            mConfUserMapByUserID.remove(removedUser.getUserID());
        }

        return removedUser;
    }

    public ConfUser getUser(int userIndex) {
        return mConfUserMapByUserIndex.get(userIndex);
    }

    public ConfUser getUser(String userID) {
        return mConfUserMapByUserID.get(userID);
    }

    /**
     * Expects a user registered under userIndex; an unknown index fails on the lookup.
     */
    public void updateAlias(int userIndex, String alias) {
        mConfUserMapByUserIndex.get(userIndex).setUserAlias(alias);
    }

    /**
     * The previous holder loses the role before the new user is looked up, so the role is taken
     * away even if userIndex is unknown.
     */
    public void setConfRole(int userIndex, int roleType, AuthInfo xAuthInfo) {
        ConfUser removeRoleUser = mConfUserMapBasedOnRole.get(roleType);
        if (removeRoleUser != null) {
            removeRoleUser.removeRole(roleType);
        }

        ConfUser confUser = mConfUserMapByUserIndex.get(userIndex);

        if (confUser != null) {
            confUser.addRole(roleType, xAuthInfo);
            mConfUserMapBasedOnRole.put(roleType, confUser);
        }
    }

    public void unsetConfRole(int roleType) {
        ConfUser confUser = mConfUserMapBasedOnRole.remove(roleType);
        if (confUser == null) {
            return;
        }

        confUser.removeRole(roleType);
    }

    public int getTotalCount() {
        return mConfUserMapByUserIndex.size();
    }

    /**
     * Skips the local user when the room reports no channel authority; the result keeps the map's
     * iteration order and nothing sorts it.
     */
    public List<ConfUser> getUserList() {
        List<ConfUser> confUserList = new ArrayList<>(mConfUserMapByUserIndex.values());
        List<ConfUser> sortedList = new ArrayList<>();

        for (ConfUser user : confUserList) {
            if (user.isMe() && mRoom != null && mRoom.amIHaveNoChannelAuth()) {
                continue;
            }
            sortedList.add(user);
        }

        return sortedList;
    }
}
