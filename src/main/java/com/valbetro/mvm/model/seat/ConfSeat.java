/*
 * Models one conference seat keyed by its channel number, with a seat type from the constants
 * below, an optional ConfUser, and separate user ID and name strings used for its label. Assigning
 * a user or changing the channel pushes the seat's channel onto the user, except for the two
 * special channel ids. getDisplayName builds the seat label from the name fields and, for role
 * types, adds a role suffix from ConfRoleContainer. Equality and hashing use only the channel.
 */
package com.valbetro.mvm.model.seat;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.model.user.ConfRoleContainer;
import com.valbetro.mvm.model.user.ConfUser;

import org.apache.commons.lang3.StringUtils;

public class ConfSeat {

    /**
     * Seat types; the values 2 to 6 match the role codes of ConfRoleContainer, which is why
     * getDisplayName can pass a type there as a main role.
     */
    public static final int NONE = 0;
    public static final int PERSONAL = 1;
    public static final int VIP = 2;
    public static final int PRESIDER = 3;
    public static final int SUBPRESIDER = 4;
    public static final int PRESENTER = 5;
    public static final int VAD = 6;
    public static final int AUDIENCE = 7;

    private int mChannel;
    private int mType;
    private ConfUser mUser;

    /**
     * Callers set these directly; here they are read only by getDisplayName and toString, and they
     * are not kept in step with mUser.
     */
    public String mUserID;
    public String mUserName;

    public ConfSeat(int channel) {
        mChannel = channel;
        mType = NONE;
        mUser = null;
    }

    public int getChannel() {
        return mChannel;
    }

    /**
     * The seat keeps even a special channel id; only the push to the user is skipped.
     */
    public void setChannel(int channel) {
        mChannel = channel;

        if(mUser == null)
            return;

        // special channel ids are not propagated to the user
        if(mChannel == 65533 || mChannel == 65534)
            return;

        mUser.setChannel(channel);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public ConfUser getUser() {
        return mUser;
    }

    /**
     * A null user just clears the seat, while a non-null one takes the seat's current channel, so
     * channel and user stay in step whichever is set first.
     */
    public void setUser(ConfUser user) {
        mUser = user;

        if(mUser == null)
            return;

        // special channel ids are not propagated to the user
        if(mChannel == 65533 || mChannel == 65534)
            return;

        mUser.setChannel(mChannel);
    }

    /**
     * Example: type VIP, empty mUserName, mUserID "u1" and DISPLAY_SEATNAME true give "u1 (" plus
     * the VIP string plus ")". Presenter and audience seats, and seats with neither ID nor name,
     * get an empty label.
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();

        if (mType == PRESENTER || mType == AUDIENCE)
            return "";

        if (StringUtils.isEmpty(mUserID) && StringUtils.isEmpty(mUserName))
            return "";
        else if (StringUtils.isEmpty(mUserName))
            sb.append(mUserID);
        else
            sb.append(mUserName);

        if((mType != NONE && mType != PERSONAL)&& MvConstants.DISPLAY_SEATNAME){
            sb.append(" ");

            // hasRole is forced true and PERSONAL as sub role contributes nothing, so the
            // parenthesised suffix names only the seat type.
            sb.append(ConfRoleContainer.getDisplayRoleName(true, mType, PERSONAL));
        }

        return sb.toString();
    }

    public boolean isNotFixed() {
        return mType == NONE;
    }

    public boolean isFixed() {
        return !isNotFixed();
    }

    public boolean isFixedForPersonal() {
        return mType == PERSONAL;
    }

    public boolean isFixedForVIP() {
        return mType == VIP;
    }

    public boolean isFixedForPresider() {
        return mType == PRESIDER;
    }

    public boolean isFixedForSubPresider() {
        return mType == SUBPRESIDER;
    }

    public boolean isFixedForPresenter() {
        return mType == PRESENTER;
    }

    public boolean isFixedForVad() {
        return mType == VAD;
    }

    public boolean hasNoUser() {
        return (mUser == null);
    }

    @Override
    public String toString() {
        return "ConfSeat{" +
                "mChannel=" + mChannel +
                ", mType=" + mType +
                ", mUser=" + mUser +
                ", mUserID=" + mUserID +
                ", mUserName=" + mUserName +
                '}';
    }

    /**
     * Two seats are equal when their channels match, whatever their type or user, and hashCode
     * returns the channel to stay consistent with that.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        ConfSeat confSeat = (ConfSeat) obj;
        return mChannel == confSeat.mChannel;
    }

    @Override
    public int hashCode() {
        return mChannel;
    }
}
