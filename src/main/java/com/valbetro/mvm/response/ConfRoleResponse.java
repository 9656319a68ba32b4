package com.valbetro.mvm.response;

/**
 * Plain carrier for a role change on a channel, with toString for logging.
 */
public class ConfRoleResponse
{
    /**
     * These are the values expected in the set field; 0 matches an int's default, so an absent
     * value reads as unset.
     */
    public static final int SET_ACTION_UNSET = 0;
    public static final int SET_ACTION_SET = 1;
    public static final int SET_ACTION_REQUEST = 2;
    public static final int SET_ACTION_REJECT = 3;
    public static final int SET_ACTION_COLLISION = 4;


    public int userIndex;
    public int reqUserIndex;
    public int channel;
    public int type;
    /**
     * Nothing here checks that the value is one of the SET_ACTION constants.
     */
    public int set;


    public ConfRoleResponse()
    {
    }


    @Override
    public String toString()
    {
        return "ConfRoleResponse{" +
                "userIndex=" + userIndex +
                ", reqUserIndex=" + reqUserIndex +
                ", channel=" + channel +
                ", type=" + type +
                ", set=" + set +
                '}';
    }
}
