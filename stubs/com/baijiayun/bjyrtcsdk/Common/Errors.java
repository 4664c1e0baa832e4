// Stand-in for the BJY RTC SDK's error type: a code, its text and the media server's own code.
package com.baijiayun.bjyrtcsdk.Common;

public class Errors {
    /** The publish token is no longer valid; a new one is needed to publish. */
    public static final Errors E20004 = new Errors(20004, "publish token invalid", 0);

    public final int num;
    public final String message;
    public final int remoteNum;

    public Errors(int num, String message, int remoteNum) {
        this.num = num;
        this.message = message;
        this.remoteNum = remoteNum;
    }
}
