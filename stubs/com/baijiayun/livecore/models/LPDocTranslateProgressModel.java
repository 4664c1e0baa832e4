package com.baijiayun.livecore.models;

/**
 * Stand-in for the live SDK's transcoding progress of an uploaded document; a negative progress
 * is a failure with its errorType.
 */
public class LPDocTranslateProgressModel {
    public String fid;
    public int progress;
    public int errorType;
}
