package com.baijiahulian.common.networkv2;

/**
 * Stand-in for the network library's request failure.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
