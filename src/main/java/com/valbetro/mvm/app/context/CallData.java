package com.valbetro.mvm.app.context;

/**
 * One saved call entry: an id, an address, the entry's number and the channel to call. Gson keeps
 * the list in Setting.mCallData, so the field names are the stored JSON keys.
 */
public class CallData {
    private String id;
    private String address;
    private int number;
    private int channel;

    public CallData() {
    }

    public String getid() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
