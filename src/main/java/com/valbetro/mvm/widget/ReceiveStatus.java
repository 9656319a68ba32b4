/*
 * Enumerates receive-quality levels; getStatusfromInteger maps 0 to 3 to constants by declaration
 * position, and other integers throw ArrayIndexOutOfBoundsException.
 */
package com.valbetro.mvm.widget;

public enum ReceiveStatus{
    NONE (0),
    GOOD (1),
    BAD  (2),
    WORST (3);

    private final int mValue;

    ReceiveStatus(int value) { mValue = value; }

    public int getValue() { return mValue; }

    public static ReceiveStatus getStatusfromInteger(int value) {
        return ReceiveStatus.values()[value];
    }
}
