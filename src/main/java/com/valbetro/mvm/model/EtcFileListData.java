/*
 * Holds one file entry that Gson fills from JSON, each annotated field taking the key of the same
 * name, plus downloadState, which starts at 0.
 */
package com.valbetro.mvm.model;

import com.google.gson.annotations.SerializedName;

public class EtcFileListData {
    @SerializedName("fileID")
    public int fileID;
    @SerializedName("fileType")
    public int fileType;
    @SerializedName("fileGroupID")
    public int fileGroupID;
    @SerializedName("fileOrder")
    public int fileOrder;
    @SerializedName("orgFileName")
    public String orgFileName;
    @SerializedName("title")
    public String title;
    @SerializedName("path")
    public String path;
    //이하는 UI상의 용도로 사용하기위해 추가한 필드
    public int           downloadState; // 다운로드 상태
}
