// Stand-in for the BJY RTC SDK's enum helpers: session type names and TRTC user ids.
package com.baijiayun.bjyrtcsdk.Common;

public class Enums {
    private static final String[] SESSION_TYPES = {"teacher", "student"};

    public static String SessionIntegerTypeToString(int type) {
        return type >= 0 && type < SESSION_TYPES.length ? SESSION_TYPES[type] : null;
    }

    /** TRTC names each stream of a user by the user id and the session type. */
    public static String convertToTencentUid(String uid, int sessionType) {
        return uid + "_" + sessionType;
    }
}
