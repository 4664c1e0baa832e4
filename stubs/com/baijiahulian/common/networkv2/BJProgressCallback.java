package com.baijiahulian.common.networkv2;

/**
 * Stand-in for the network library's callback of an upload with progress.
 */
public abstract class BJProgressCallback {

    public abstract void onProgress(long progress, long max);

    public abstract void onResponse(BJResponse response);

    public abstract void onFailure(HttpException exception);
}
