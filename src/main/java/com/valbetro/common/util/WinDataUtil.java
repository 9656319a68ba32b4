package com.valbetro.common.util;

/**
 * Byte layout of Windows WORD and DWORD values.
 */
public class WinDataUtil {
    /**
     * Returns the low 16 or 32 bits of value as little-endian bytes: index 0 is the low byte.
     * Any bits other than 32 gives the 2-byte WORD form.
     */
    public static byte[] getWinBytes(int bits, int value) {
        int size = (bits == 32) ? 4 : 2;
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
