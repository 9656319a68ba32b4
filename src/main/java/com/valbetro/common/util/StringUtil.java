/*
 * Pads a string by repeating a mark on the left or right until it is at least len long.
 */
package com.valbetro.common.util;

public class StringUtil {
    /**
     * A multi-character mark can overshoot: lPad("7", 4, "ab") gives "ab7", then "abab7".
     */
    public static String lPad(String str, int len, String mark){
        while(str.length() < len){
            str = mark + str;
        }
        return str;
    }

    public static String rPad(String str, int len, String mark){
        while(str.length() < len){
            str += mark;
        }
        return str;
    }
}
