package com.valbetro.mvm.model;

/**
 * One quality level of a VideoQualityInfo, as the server sends it (every value a string). The
 * display strings are built once from these values by VideoQualityInfo.
 */
public class VideoQualityInfoItem {
    public String id;
    public String name;
    public String framerate;
    public String bitrate;
    public String width;
    public String height;

    public String displayName;
    public String displayContent;
    public String displaySettingString;
    public String displayListString;

    /**
     * The level's name in brackets, e.g. "[고화질]".
     */
    public String makeName() {
        return "[" + name + "]";
    }

    /**
     * Size, frame rate and bit rate, e.g. "1280x720, 30fps, 2048kbps".
     */
    public String makeContent() {
        return width + "x" + height + ", " + framerate + "fps, " + bitrate + "kbps";
    }

    /**
     * One line for the settings row: the name, one space, then the content. The row's spans rely
     * on that single separator.
     */
    public String toSettingString() {
        return makeName() + " " + makeContent();
    }

    /**
     * Two lines for the selection list: the name, then the content.
     */
    public String toListString() {
        return makeName() + "\n" + makeContent();
    }
}
