/*
 * Status of a remote user's stream, reported through updateUserStatus.
 */
package com.baijiayun.bjyrtcengine;

public enum UserStreamStatus {
    USER_STREAM_ERROR
}
