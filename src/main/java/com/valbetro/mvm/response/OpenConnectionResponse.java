package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to openConnection: the result and the library and cps protocol versions, each as
 * spec.revision.
 */
public class OpenConnectionResponse {

    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("libSpecVersion")
    public int libSpecVersion;

    @SerializedName("libRevisionVersion")
    public int libRevisionVersion;

    @SerializedName("cpsSpecVersion")
    public int cpsSpecVersion;

    @SerializedName("cpsRevisionVersion")
    public int cpsRevisionVersion;

}
