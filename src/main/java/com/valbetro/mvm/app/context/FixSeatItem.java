/*
 * Holds one row of FixSeatAdapter: the three-argument constructor makes a seat-type row and the
 * four-argument one a user row, and a null name tells them apart.
 */
package com.valbetro.mvm.app.context;

public class FixSeatItem {
    public String seat;
    public String id;
    public String name;
    public boolean check;
    public int seat_num;
    public int userIndex;

    public FixSeatItem(String seat, boolean check, int seat_num){
        this.seat = seat;
        this.check = check;
        this.seat_num = seat_num;
    }

    public FixSeatItem( String id, String name, boolean check, int userIndex){
        this.id = id;
        this.name = name;
        this.check = check;
        this.userIndex = userIndex;
    }
}
