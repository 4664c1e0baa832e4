/*
 * Remote videos go to one SFUSession per session type, made on first use; each canvas gets a fresh
 * RemoteVideoRenderer, and its uid is then subscribed. Preview, publish, camera and call muting go
 * straight to the LivePlayer, but unpublish is queued as a task on mTaskQueue. The queue is
 * started in the constructor and stopped in release. A "token" error handler publishes again when
 * the error number matches E20004.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcengine.Task.ApiTaskQueue;
import com.baijiayun.bjyrtcengine.Task.TaskUnpublish;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.RemoteVideoRenderer;
import com.baijiayun.bjyrtcsdk.SFUSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine on the BJY SFU media service: remote videos come through one SFUSession per session
 * type, the local stream through the LivePlayer; unpublish runs on the API task queue.
 */
class BJYRtcAdapter extends BaseAdapter {

    /**
     * Keyed by the canvas object itself, since BJYVideoCanvas does not override equals. Setting up
     * the same canvas again replaces its uid.
     */
    final Map<BJYRtcEngine.BJYVideoCanvas, String> mCanvasMap = new HashMap<>();
    /**
     * Keyed by the session type string from Enums. Every canvas of one type shares the same
     * session.
     */
    final Map<String, SFUSession> mSFUSessionGroup = new HashMap<>();
    final ApiTaskQueue mTaskQueue = new ApiTaskQueue();
    final LivePlayer mLivePlayer = new LivePlayer(new LivePlayerEventAdapter(this));
    /**
     * Only "token" is registered, in the constructor.
     */
    private final Map<String, BJYRtcSDKEventHandler> mEventHandlers = new HashMap<>();

    BJYRtcAdapter(Context context, String localUserId, BJYRtcEventObserver observer) {
        super(context, localUserId, observer);
        mEventHandlers.put("token", errors -> {
            // On this error, publish() requests a fresh token for the local user and publishes
            // with it.
            if (errors.num == Errors.E20004.num) {
                publish();
            }
        });
        // Started here so that unpublish tasks queued at any later time have a worker to run them.
        mTaskQueue.start();
    }

    BJYRtcSDKEventHandler getEventHandler(String name) {
        // Returns null for any name other than "token".
        return mEventHandlers.get(name);
    }

    /** 0 below 240p, 1 from 240p, 2 from 480p, 3 from 720p, by the shorter side. */
    int getVideoLevel(int width, int height) {
        // Uses the shorter side: 1280x720 gives 720, level 3; 640x360 gives 360, level 1; 320x180
        // gives 180, level 0.
        int side = Math.min(width, height);
        return side >= 720 ? 3 : side >= 480 ? 2 : side >= 240 ? 1 : 0;
    }

    void closeSessions() {
        for (SFUSession session : mSFUSessionGroup.values()) {
            session.close();
        }
        // Emptied after closing, so the next setupRemoteVideo creates new sessions.
        mSFUSessionGroup.clear();
    }

    @Override
    void setupRemoteVideo(BJYRtcEngine.BJYVideoCanvas canvas, String uid) {
        String type = Enums.SessionIntegerTypeToString(canvas.getSessionType());
        SFUSession session = mSFUSessionGroup.get(type);
        if (session == null) {
            session = new SFUSession();
            mSFUSessionGroup.put(type, session);
        }
        RemoteVideoRenderer renderer = new RemoteVideoRenderer(mContext);
        renderer.init(new CanvasRendererEventHandler(this, canvas));
        // Throws ClassCastException when the canvas view is not a ViewGroup.
        ViewGroup container = (ViewGroup) canvas.getView();
        // Drops any earlier renderer, so the container holds only the new one.
        container.removeAllViews();
        container.addView(renderer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCanvasMap.put(canvas, uid);
        session.subscribe(uid);
    }

    @Override
    void phoneStateChanged(boolean inCall) {
        mLivePlayer.muteAudio(inCall);
    }

    @Override
    void startPreview(View view) {
        mLivePlayer.startPreview(view);
    }

    @Override
    void stopPreview() {
        mLivePlayer.stopPreview();
    }

    @Override
    void publish() {
        // A new token is requested for the local user on every publish.
        mLivePlayer.publish(mLivePlayer.requestToken(mLocalUserId));
    }

    @Override
    void unpublish() {
        // Returns at once; the unpublish runs later on the queue's worker, after any tasks queued
        // before it.
        mTaskQueue.addTask(new TaskUnpublish(mLivePlayer));
    }

    @Override
    void switchCamera() {
        mLivePlayer.switchCamera();
    }

    @Override
    void release() {
        // The queue is stopped before the LivePlayer its tasks use is disposed.
        mTaskQueue.stop();
        mLivePlayer.dispose();
        mCanvasMap.clear();
        // The base class then releases the remote stream players.
        super.release();
    }
}
