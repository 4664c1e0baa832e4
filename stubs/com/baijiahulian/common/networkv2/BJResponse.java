package com.baijiahulian.common.networkv2;

import okhttp3.Response;

/**
 * Stand-in for the network library's answer, a wrapped okhttp response.
 */
public class BJResponse {
    private final Response response;

    public BJResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
