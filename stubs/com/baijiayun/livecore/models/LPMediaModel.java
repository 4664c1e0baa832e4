package com.baijiayun.livecore.models;

/**
 * Stand-in for the live SDK's media state of a user.
 */
public class LPMediaModel {
    public boolean audioOn;
    public boolean videoOn;
}
