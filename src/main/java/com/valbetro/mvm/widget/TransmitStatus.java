/*
 * Four transmit quality levels, each holding an int equal to its ordinal. getStatusfromInteger
 * maps an int back by position, and values outside 0..3 throw.
 */
package com.valbetro.mvm.widget;

public enum TransmitStatus {
    NONE(0),
    GOOD(1),
    BAD(2),
    WORST(3);

    private final int mValue;

    TransmitStatus(int mValue) {
        this.mValue = mValue;
    }

    public int getValue() {
        return mValue;
    }

    public static TransmitStatus getStatusfromInteger(int value){
        return values()[value];
    }
}
