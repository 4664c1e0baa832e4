package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

/**
 * Callbacks of the RTC engine; the engine's caller implements it and hands it in.
 */
public interface BJYRtcEventObserver {

    default void onEngineReady() { }

    default void onOccurError(BJYRtcErrors error) { }

    /** extra: 0 with BJY_PREVIEW_ACCEPTED. */
    default void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode state, int extra) { }

    /** front: the camera now in use, with BJY_PREVIEW_AFTER_SWITCH. */
    default void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode state, boolean front) { }

    default void onRemoteVideoAvailable(String uid, int sessionType) { }

    default void onFirstFrameAvailable(String uid, int sessionType) { }

    /** level: 0 below 240p, 1 from 240p, 2 from 480p, 3 from 720p (by the shorter side). */
    default void onVideoResolution(int level, String uid) { }

    default void onFrameResolutionChanged(int width, int height, int rotation, int sessionType, String uid) { }

    default void onUserStreamStatusChanged(String uid, int sessionType, UserStreamStatus status) { }

    default void onPhoneStatus(boolean inCall) { }

    default void onScreenshotReady(String uid, String path) { }

    class LocalStreamStats {
        public double videoPacketsLostRateSent;
        public double audioPacketsLostRateSent;
    }

    class RemoteStreamStats {
        public double receivedVideoLostRate;
    }
}
