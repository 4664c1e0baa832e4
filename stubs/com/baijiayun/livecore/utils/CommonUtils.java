package com.baijiayun.livecore.utils;

/**
 * Stand-in for the live SDK's common helpers.
 */
public class CommonUtils {

    /**
     * Masks the middle four digits of an 11-digit phone number ("13812345678" gives
     * "138****5678"); other names are returned unchanged.
     */
    public static String getEncodePhoneNumber(String name) {
        if (name == null || !name.matches("\\d{11}")) {
            return name;
        }
        return name.substring(0, 3) + "****" + name.substring(7);
    }
}
