/*
 * Receives an SDK error; BJYRtcAdapter registers one under "token".
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface BJYRtcSDKEventHandler {
    void error(Errors errors);
}
