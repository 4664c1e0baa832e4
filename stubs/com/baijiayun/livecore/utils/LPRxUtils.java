package com.baijiayun.livecore.utils;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the live SDK's rx helpers.
 */
public class LPRxUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
