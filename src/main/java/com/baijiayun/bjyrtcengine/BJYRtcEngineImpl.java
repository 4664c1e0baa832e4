/*
 * Every public call is forwarded to one adapter, picked by engine type in the constructor. The
 * constructor also starts a phone listener that reports call states through a PhoneStateHandler.
 * release stops that listener, releases the adapter and drops it. Any call after release then
 * fails with a NullPointerException.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;

class BJYRtcEngineImpl extends BJYRtcEngine {

    BaseAdapter mEngineAdapter;
    final BJYRtcEventObserver mObserver;
    boolean mPhoneCallIned;
    private final AppRTCPhoneListener mPhoneListener;

    BJYRtcEngineImpl(Context context, String localUserId, EngineType type, BJYRtcEventObserver observer) {
        mObserver = observer;
        // Any type other than TRTC, null included, selects the BJY adapter.
        mEngineAdapter = type == EngineType.TRTC ? new TcAdapter(context, localUserId, observer)
                : new BJYRtcAdapter(context, localUserId, observer);
        // The listener is created here, so the engine must be built on a thread with a Looper.
        mPhoneListener = new AppRTCPhoneListener(context, new PhoneStateHandler(this));
        mPhoneListener.start();
    }

    @Override
    public void setupRemoteVideo(BJYVideoCanvas canvas, String uid) {
        mEngineAdapter.setupRemoteVideo(canvas, uid);
    }

    @Override
    public void playRemoteStream(String uid, String url, BJYVideoCanvas canvas) {
        mEngineAdapter.playRemoteStream(uid, url, canvas);
    }

    @Override
    public void startPreview(View view) {
        mEngineAdapter.startPreview(view);
    }

    @Override
    public void stopPreview() {
        mEngineAdapter.stopPreview();
    }

    @Override
    public void publish() {
        mEngineAdapter.publish();
    }

    @Override
    public void unpublish() {
        mEngineAdapter.unpublish();
    }

    @Override
    public void switchCamera() {
        mEngineAdapter.switchCamera();
    }

    @Override
    public void snapshot(String uid) {
        mEngineAdapter.snapshot(uid);
    }

    @Override
    public void release() {
        // Stopped first so that no call state reaches an adapter that is already released.
        mPhoneListener.stop();
        mEngineAdapter.release();
        mEngineAdapter = null;
    }
}
