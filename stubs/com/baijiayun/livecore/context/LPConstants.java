package com.baijiayun.livecore.context;

/**
 * Stand-in for the live SDK's constants (user roles, media network quality).
 */
public class LPConstants {

    public enum LPUserType {
        Teacher, Assistant, Student
    }

    public enum MediaNetworkQuality {
        EXCELLENT, GOOD, BAD, TERRIBLE
    }
}
