/*
 * Turns live-player notifications into calls on the adapter or its event observer. Readiness,
 * errors, preview start and camera switches go to the observer when one is set. Disposal closes
 * the adapter's sessions. A republish request is routed to the token event handler as an error,
 * unless an unpublish task is still queued.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

class LivePlayerEventAdapter implements LivePlayerObserver {

    private static final String TAG = "bjyrtc-BJYRtcAdapter";

    final BJYRtcAdapter adapter;

    LivePlayerEventAdapter(BJYRtcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void ready() {
        LogUtil.i(TAG, "##### Liveplayer is ready");
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onEngineReady();
        }
    }

    @Override
    public void error(Errors errors) {
        if (adapter.mRtcEventObserver != null) {
            // DYNAMIC_ERROR is filled with the incoming local code, message and remote server code
            // before it is passed on, so the observer sees the live player's values.
            BJYRtcErrors bjyRtcErrors = BJYRtcErrors.DYNAMIC_ERROR;
            bjyRtcErrors.setErrCode(errors.num);
            bjyRtcErrors.setErrDescription(errors.message);
            bjyRtcErrors.setServerErrCode(errors.remoteNum);
            LogUtil.e(TAG, "RtcEventObserver error :" + bjyRtcErrors.getErrDescription());
            adapter.mRtcEventObserver.onOccurError(bjyRtcErrors);
        }
    }

    @Override
    public void played() {
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_ACCEPTED, 0);
        }
    }

    @Override
    public void dispose() {
        LogUtil.v(TAG, "--== receive LivePlayer dispose notify, close all sessions.");
        // This runs whether or not an observer is set.
        adapter.closeSessions();
    }

    @Override
    public void republish(boolean audioOnly, boolean videoOnly, String streamid) {
        //获取token，重新发布
        if(adapter.mTaskQueue != null && adapter.mTaskQueue.containsTask("TaskUnpublish")) {
            LogUtil.w(TAG, "Try to republish but found a Unpublish task in the TaskQueue, discard republish");
            return;
        }

        // Republishing is requested by raising E20004 on the handler registered under "token";
        // with no such handler the call does nothing. The queue check above runs first, so a
        // pending TaskUnpublish, matched case-insensitively, suppresses it.
        BJYRtcSDKEventHandler rtcSDKEventHandler = adapter.getEventHandler("token");
        if (rtcSDKEventHandler != null) {
            LogUtil.w(TAG, "Send 20004 error to observer for republishing");
            rtcSDKEventHandler.error(Errors.E20004);
        }
    }

    @Override
    public void cameraSwitchDone(boolean front) {
        if (adapter.mRtcEventObserver != null) {
            // The camera side reported is read back from mLivePlayer, not taken from the callback
            // argument.
            adapter.mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_AFTER_SWITCH, adapter.mLivePlayer.isFrontCamera());
        }
    }
}
