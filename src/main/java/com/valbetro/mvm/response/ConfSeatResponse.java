package com.valbetro.mvm.response;

/**
 * Plain carrier for a seat change on a channel, with toString for logging.
 */
public class ConfSeatResponse
{
    /**
     * Values for the type field.
     */
    public static final int SEAT_TYPE_UNSET = 0;
    public static final int SEAT_TYPE_ATTENDER = 1;

    /**
     * Values for the set field. Like SEAT_TYPE_UNSET, the unset value is 0, so a default int means
     * unset.
     */
    public static final int SEAT_ACTION_UNSET = 0;
    public static final int SEAT_ACTION_SET = 1;
    public static final int SEAT_ACTION_MOVE = 2;
    public static final int SEAT_ACTION_NAME = 3;
    public static final int SEAT_ACTION_COLLISION = 4;


    public String userID;
    public String userName;
    public int channel;
    public int type;
    /**
     * Nothing here checks that type or set holds one of the constants above.
     */
    public int set;


    public ConfSeatResponse()
    {
    }


    @Override
    public String toString()
    {
        return "ConfSeatResponse{" +
                "userID=" + userID +
                ", userName=" + userName +
                ", channel=" + channel +
                ", type=" + type +
                ", set=" + set +
                '}';
    }
}
