/*
 * Session type numbers; the student session is type 1.
 */
package com.baijiayun.bjyrtcengine;

public class SessionConstants {
    public static final int BJYSessionTypeStudent = 1;
}
