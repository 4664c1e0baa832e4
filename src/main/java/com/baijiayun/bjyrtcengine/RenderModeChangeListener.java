/*
 * Pushes a canvas's new render mode to the Tencent engine as the remote view fill mode for the
 * user shown on that canvas.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;

class RenderModeChangeListener implements BJYRtcEngine.BJYVideoCanvas.onVideoRenderModeChangedListener {

    private static final String TAG = "TcAdapter";

    final TcAdapter adapter;

    RenderModeChangeListener(TcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRenderModeChanged(BJYRtcEngine.BJYVideoCanvas videoCanvas, BJYRtcCommon.BJYRtcRenderMode renderMode) {
        String uid = adapter.mCanvasMap.get(videoCanvas);
        if (uid == null) {
            Log.e(TAG, "Do not contain the uid!!!");
            return;
        }

        // The Tencent id combines the mapped uid with the canvas's session type.
        String tencentUid = Enums.convertToTencentUid(uid, videoCanvas.getSessionType());

        if (adapter.mTcEngine != null) {
            adapter.mTcEngine.setRemoteViewFillMode(tencentUid, adapter.bjyRenderModeToTencentMode(renderMode));
        }
    }

}
