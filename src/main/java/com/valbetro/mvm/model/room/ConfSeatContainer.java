/*
 * Tracks conference seats keyed by channel number and keeps three maps in step: every seat, the
 * seats whose type is not 0, and one seat per special type for types other than 0 and 1. Seats are
 * created, moved, emptied or reset through the public methods, and each one that changes channel
 * or type goes through updateSeatInFixedMap so the secondary maps follow the new key. Type-0 seats
 * are dropped once empty, while typed seats stay on their channel with no occupant.
 */
package com.valbetro.mvm.model.room;

import android.annotation.SuppressLint;

import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ConfSeatContainer {
    private static final String TAG = "ConfSeatContainer";

    /**
     * 모든 자리 맵
     * <pre>
     * key: 채널
     * value: 해당 채널에 대한 자리 정보
     * </pre>
     */
    private Map<Integer, ConfSeat> mConfSeatMap = new HashMap<>();

    /**
     * 고정된 자리들의 맵
     * <pre>
     * key: 해당 자리의 채널
     * value: 해당 채널에 대한 자리 정보
     * </pre>
     */
    private Map<Integer, ConfSeat> mFixedConfSeatMap = new HashMap<>();
    /**
     * Index from seat type to the seat that last received that type; types 0 and 1 are never
     * stored here, so a later seat of the same type replaces the earlier one.
     */
    private Map<Integer, ConfSeat> mConfSeatMapBasedOnType = new HashMap<>();

    /**
     * Package-private, so only classes in this package can build a container.
     */
    @SuppressLint("UseSparseArrays")
    ConfSeatContainer() {
    }

    /**
     * Reuses the seat already on this channel and only swaps its occupant; a new seat's type is
     * read right after construction to decide whether it also enters the fixed map.
     */
    public void addConfSeat(int channel, ConfUser con)
    {
        ConfSeat seat = mConfSeatMap.get(channel);

        if (seat == null) {
            seat = new ConfSeat(channel);
            seat.setUser(con);
            mConfSeatMap.put(channel, seat);

            // 타입 0: 일반 좌석
            if (seat.getType() != 0) {
                mFixedConfSeatMap.put(channel, seat);
            }
        } else {
            seat.setUser(con);
        }
    }

    /**
     * Swaps what sits on two channels while each channel keeps its type. Example: channel 5 holds
     * type 2 and channel 3 holds a type-0 seat; after moveConfSeat(5, 3) the seat from 5 sits on 3
     * with type 0, the seat from 3 sits on 5 with type 2, and the type-2 index points to it. When
     * destChannel is empty, srcChannel is expected to hold a seat.
     */
    public void moveConfSeat(int destChannel, int srcChannel) {
        ConfSeat srcSeat = mConfSeatMap.get(destChannel);
        ConfSeat destSeat;

        if (srcSeat == null) {
            destSeat = mConfSeatMap.get(srcChannel);
            destSeat.setChannel(destChannel);
            int type = destSeat.getType();
            mConfSeatMap.remove(srcChannel);
            mFixedConfSeatMap.remove(srcChannel);

            if (mConfSeatMap.containsKey(destChannel)) {
                srcSeat = mConfSeatMap.get(destChannel);
                srcSeat.setChannel(srcChannel);
                destSeat.setType(srcSeat.getType());
                srcSeat.setType(type);
                mConfSeatMap.put(srcSeat.getChannel(), srcSeat);

                updateSeatInFixedMap(destChannel, srcSeat);
            }

            mConfSeatMap.put(destSeat.getChannel(), destSeat);

            updateSeatInFixedMap(destChannel, destSeat);
        } else {
            srcSeat.setChannel(srcChannel);
            int type = srcSeat.getType();
            mConfSeatMap.remove(destChannel);
            mFixedConfSeatMap.remove(destChannel);

            if (mConfSeatMap.containsKey(srcChannel)) {
                destSeat = mConfSeatMap.get(srcChannel);
                destSeat.setChannel(destChannel);
                srcSeat.setType(destSeat.getType());
                destSeat.setType(type);
                mConfSeatMap.put(destSeat.getChannel(), destSeat);

                updateSeatInFixedMap(srcChannel, destSeat);
            }

            mConfSeatMap.put(srcSeat.getChannel(), srcSeat);

            updateSeatInFixedMap(srcChannel, srcSeat);
        }
    }

    /**
     * Re-keys a fixed seat from preChannel to its current channel and re-points the type index at
     * it.
     */
    private void updateSeatInFixedMap(int preChannel, ConfSeat seat) {
        if (seat.isFixed()) {
            mFixedConfSeatMap.remove(preChannel);
            mFixedConfSeatMap.put(seat.getChannel(), seat);
        }

        if (seat.getType() != 0
                && seat.getType() != 1) {
            mConfSeatMapBasedOnType.put(seat.getType(), seat);
        }
    }

    public void removeConfSeat(int channel) {
        ConfSeat seat = mConfSeatMap.get(channel);

        if (seat == null) {
            // 자리 정보가 없습니다. Ignore.
            return;
        }

        // Only type-0 seats are deleted; other seats stay so the channel keeps its reservation.
        if (seat.getType() == 0) {
            // 일반 사용자는 자리정보를 삭제합니다.
            mConfSeatMap.remove(channel);
            mFixedConfSeatMap.remove(channel);
        } else {
            // 지정석 사용자는 남겨두고 사용자만 퇴거 조치합니다.
            seat.setUser(null);
        }
    }

    /**
     * Creates the seat when the channel has none and records the reserved user's ID and name,
     * which getConfSeatOfPersonalType matches while the seat is empty.
     */
    public void setType(int channel, int type, String gUserID, String gUserName) {
        ConfSeat seat = mConfSeatMap.get(channel);

        if (seat == null) {
            seat = new ConfSeat(channel);
        }

        int lastType = seat.getType();
        // Clears the old type entry only if it still points to this seat, so another seat that
        // took the type later keeps its entry.
        if (lastType != 0 && lastType != 1 && mConfSeatMapBasedOnType.get(lastType) == seat) {
            mConfSeatMapBasedOnType.remove(lastType);
        }

        seat.setType(type);
        if (!seat.isFixed()) {
            mFixedConfSeatMap.remove(channel);
        }
        seat.mUserID = gUserID;
        seat.mUserName = gUserName;

        mConfSeatMap.put(channel, seat);

        updateSeatInFixedMap(channel, seat);
    }

    /**
     * Resets the seat to type 0 and clears its reserved user; the seat stays in the main map only
     * while someone occupies it.
     */
    public void unsetType(int channel) {
        ConfSeat seat = mConfSeatMap.get(channel);

        if (seat == null) {
            // 자리정보가 없으면 Ignore.
            return;
        }

        int lastType = seat.getType();

        seat.setType(0);
        seat.mUserID = null;
        seat.mUserName = null;

        if (seat.getUser() == null) {
            // 일반 좌석이며 사용자가 없는 경우 => 해당 정보를 삭제합니다.
            mConfSeatMap.remove(channel);
        }

        mFixedConfSeatMap.remove(channel);
        if(lastType != 0 && lastType != 1)
            mConfSeatMapBasedOnType.remove(lastType);
    }

    public ConfSeat getConfSeatOfType(int type) {
        return mConfSeatMapBasedOnType.get(type);
    }

    /**
     * Searches fixed seats only, matching the occupant's ID first and otherwise the reserved ID;
     * with several matches the first in HashMap order wins.
     */
    public ConfSeat getConfSeatOfPersonalType(String userID) {
        ConfSeat confSeat;
        Iterator<ConfSeat> iterator = mFixedConfSeatMap.values().iterator();

        while (iterator.hasNext()) {
            confSeat = iterator.next();

            if (confSeat.getUser() != null) {
                if (confSeat.getUser().getUserID().equals(userID)) {
                    return confSeat;
                }
            } else if (confSeat.mUserID != null && confSeat.mUserID.equals(userID))
                return confSeat;
        }
        return null;
    }

    /**
     * Returns the internal map itself, so changes made by callers alter the container.
     */
    public Map<Integer, ConfSeat> getConfSeatList() {
        return mConfSeatMap;
    }

    public int getConfSeatCount() {
        return mConfSeatMap.size();
    }

    public ConfSeat getConfSeat(int channel) {
        return mConfSeatMap.get(channel);
    }

    public List<Integer> getFilteredUserList() {
        return getFilteredUserList(0);
    }

    /**
     * Collects user indexes of occupied fixed seats whose type differs from the given one; the
     * no-argument form therefore lists occupants of seats with any type other than 0.
     */
    public List<Integer> getFilteredUserList(int type) {
        List<Integer> userList = new ArrayList<>();
        Iterator<ConfSeat> iterator = mFixedConfSeatMap.values().iterator();

        while (iterator.hasNext()) {
            ConfSeat confSeat = iterator.next();

            if (confSeat.getType() != type && confSeat.getUser() != null) {
                userList.add(confSeat.getUser().getUserIndex());
            }
        }

        return userList;
    }

    @SuppressWarnings("unused")
    private void moveExistingUser(int channel, @NotNull ConfUser user) {
        int idx = channel + 1;
        boolean bContinue = true;

        while (bContinue) {
            if (!mConfSeatMap.containsKey(idx)) {
                ConfSeat seat = new ConfSeat(idx);
                seat.setUser(user);

                mConfSeatMap.put(idx, seat);
                bContinue = false;
            } else {
                ConfSeat seat = mConfSeatMap.get(idx);

                if (seat.getType() == 0) {
                    seat.setUser(user);
                    mConfSeatMap.put(idx, seat);
                    bContinue = false;
                }
            }
            idx++;
        }
    }
}
