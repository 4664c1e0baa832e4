/*
 * Disposes a subscription only when it is present and still live, so null or repeated calls do
 * nothing.
 */
package com.baijiayun.groupclassui.util;

import io.reactivex.disposables.Disposable;

public class RxUtil {

    /**
     * Null-safe dispose.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
