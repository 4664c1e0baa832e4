package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

/**
 * The RTC engine: local preview and publishing, remote videos and streams. Create it on the main
 * thread with createEngine; events come to the BJYRtcEventObserver.
 */
public abstract class BJYRtcEngine {

    /** BJY: the BJY SFU media service; TRTC: Tencent's TRTC. */
    public enum EngineType {
        BJY,
        TRTC
    }

    public static BJYRtcEngine createEngine(Context context, String localUserId, EngineType type, BJYRtcEventObserver observer) {
        return new BJYRtcEngineImpl(context, localUserId, type, observer);
    }

    /** Shows the video of uid in the canvas; with BJY the canvas's view must be a ViewGroup. */
    public abstract void setupRemoteVideo(BJYVideoCanvas canvas, String uid);

    /** Plays the stream at url of uid (e.g. RTMP) into the canvas's view if it is a SurfaceView. */
    public abstract void playRemoteStream(String uid, String url, BJYVideoCanvas canvas);

    public abstract void startPreview(View view);

    public abstract void stopPreview();

    public abstract void publish();

    public abstract void unpublish();

    public abstract void switchCamera();

    /** Saves a PNG of uid's video; its path comes to onScreenshotReady (TRTC only). */
    public abstract void snapshot(String uid);

    public abstract void release();

    /**
     * A view that shows one remote user's video of one session type.
     */
    public static class BJYVideoCanvas {
        private final View view;
        private final int sessionType;
        private BJYRtcCommon.BJYRtcRenderMode renderMode = BJYRtcCommon.BJYRtcRenderMode.BJY_RENDER_MODE_FIT;
        private onVideoRenderModeChangedListener listener;

        public BJYVideoCanvas(View view, int sessionType) {
            this.view = view;
            this.sessionType = sessionType;
        }

        public View getView() {
            return view;
        }

        public int getSessionType() {
            return sessionType;
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return renderMode;
        }

        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode renderMode) {
            this.renderMode = renderMode;
            if (listener != null) {
                listener.onRenderModeChanged(this, renderMode);
            }
        }

        void setOnVideoRenderModeChangedListener(onVideoRenderModeChangedListener listener) {
            this.listener = listener;
        }

        public interface onVideoRenderModeChangedListener {
            void onRenderModeChanged(BJYVideoCanvas videoCanvas, BJYRtcCommon.BJYRtcRenderMode renderMode);
        }
    }
}
