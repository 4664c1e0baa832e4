/*
 * Each canvas is shown by converting its uid and session type into a Tencent uid. That uid's
 * remote view is started and given the canvas's render mode. A listener is then attached so later
 * mode changes reach this adapter. The canvas-to-uid map lets snapshot find a uid's session type.
 * Phone calls mute the local audio. release destroys the TRTCCloud before the base class frees its
 * players.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine on Tencent's TRTC: remote views with their fill mode, and snapshots of them.
 */
class TcAdapter extends BaseAdapter {

    final Map<BJYRtcEngine.BJYVideoCanvas, String> mCanvasMap = new HashMap<>();
    TRTCCloud mTcEngine = new TRTCCloud();

    TcAdapter(Context context, String localUserId, BJYRtcEventObserver observer) {
        super(context, localUserId, observer);
    }

    int bjyRenderModeToTencentMode(BJYRtcCommon.BJYRtcRenderMode mode) {
        // Any mode other than FILL, null included, becomes FIT.
        return mode == BJYRtcCommon.BJYRtcRenderMode.BJY_RENDER_MODE_FILL
                ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
    }

    @Override
    void setupRemoteVideo(BJYRtcEngine.BJYVideoCanvas canvas, String uid) {
        String tencentUid = Enums.convertToTencentUid(uid, canvas.getSessionType());
        mCanvasMap.put(canvas, uid);
        mTcEngine.startRemoteView(tencentUid, canvas.getView());
        mTcEngine.setRemoteViewFillMode(tencentUid, bjyRenderModeToTencentMode(canvas.getRenderMode()));
        // Attached after the first mode is applied; later setRenderMode calls on the canvas reach
        // this listener.
        canvas.setOnVideoRenderModeChangedListener(new RenderModeChangeListener(this));
    }

    @Override
    void phoneStateChanged(boolean inCall) {
        mTcEngine.muteLocalAudio(inCall);
    }

    /** The snapshot is of the video of uid in its canvas (session type 0 without one). */
    @Override
    void snapshot(String uid) {
        // Stays 0 when no canvas shows uid. When several do, the last match in HashMap iteration
        // order wins.
        int sessionType = 0;
        for (Map.Entry<BJYRtcEngine.BJYVideoCanvas, String> entry : mCanvasMap.entrySet()) {
            if (uid.equals(entry.getValue())) {
                sessionType = entry.getKey().getSessionType();
            }
        }
        mTcEngine.snapshotVideo(Enums.convertToTencentUid(uid, sessionType), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new SnapshotSaver(this, uid));
    }

    @Override
    void release() {
        mTcEngine.destroy();
        // Dropped after destroy; no TRTC call may follow release.
        mTcEngine = null;
        super.release();
    }
}
