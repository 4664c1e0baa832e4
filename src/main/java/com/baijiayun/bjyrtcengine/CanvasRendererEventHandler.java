/*
 * Relays a video renderer's first-frame and resolution events for one canvas to the adapter's
 * event observer. The canvas is resolved to a user id through the adapter's canvas map. The
 * first-frame callback is sent only when the session for the canvas's session type holds that
 * user.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import org.webrtc.RendererCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

class CanvasRendererEventHandler implements RendererCommon.RendererEvents{

    private static final String TAG = "bjyrtc-BJYRtcAdapter";

    final BJYRtcAdapter adapter;
    final BJYRtcEngine.BJYVideoCanvas canvas;

    CanvasRendererEventHandler(BJYRtcAdapter adapter, BJYRtcEngine.BJYVideoCanvas canvas) {
        this.adapter = adapter;
        this.canvas = canvas;
    }

    @Override
    public void onFirstFrameRendered() {
        if (canvas == null) {
            LogUtil.e(TAG, "canvas is released.");
            return;
        }
        // The uid comes from the adapter's canvas map and is null for an unmapped canvas; that
        // case is rejected below.
        String uid = adapter.mCanvasMap.get(canvas);
        int sessiontype = canvas.getSessionType();
        // Sessions are keyed by the string form of the canvas's integer session type.
        SFUSession session = adapter.mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(sessiontype));
        if (session == null) {
            LogUtil.w(TAG, "Session is null.");
            return;
        }
        if (uid == null || !session.isContainsUser(uid)) {
            LogUtil.e(TAG, "Session do not contain the uid:[" + uid + "]");
            return;
        }

        if (adapter.mRtcEventObserver != null) {
            LogUtil.i(TAG, "onFirstFrameRendered, uid = " + uid + "session type =" + sessiontype);
            adapter.mRtcEventObserver.onFirstFrameAvailable(uid, sessiontype);
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        if (adapter.mRtcEventObserver != null) {
            String uid = adapter.mCanvasMap.get(canvas);
            Log.d(TAG, "onFrameResolutionChanged, [" + videoWidth + "x" + videoHeight +", rotation=" + rotation + ", uid=" + uid + "]");
            // Each change yields two callbacks: first a level that getVideoLevel derives from
            // width and height, then the raw size, rotation and session type. The uid is not
            // checked on this path and may be null.
            adapter.mRtcEventObserver.onVideoResolution(adapter.getVideoLevel(videoWidth, videoHeight), uid);
            adapter.mRtcEventObserver.onFrameResolutionChanged(videoWidth, videoHeight, rotation, canvas.getSessionType(), uid);
        }
    }
}
