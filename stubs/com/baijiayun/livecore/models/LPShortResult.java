package com.baijiayun.livecore.models;

/**
 * Stand-in for the live SDK's server answer envelope; LPJsonUtils.parseString keeps data as a
 * JSON tree.
 */
public class LPShortResult<T> {
    public int code;
    public String msg;
    public T data;
}
