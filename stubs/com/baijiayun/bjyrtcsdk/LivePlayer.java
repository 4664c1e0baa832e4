// Stand-in for the BJY RTC SDK's LivePlayer (local camera/microphone capture and publishing to the
// SFU server); the far side (server, device) is played through the public entries marked so.
package com.baijiayun.bjyrtcsdk;

import android.view.View;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public class LivePlayer {
    private final LivePlayerObserver mObserver;
    private boolean mFront = true;
    private boolean mAudioMuted;
    private volatile String mStreamId;
    private int mTokenSeq;

    public LivePlayer(LivePlayerObserver observer) { mObserver = observer; }

    /** Shows the camera in view; the preview plays at once. */
    public void startPreview(View view) {
        mObserver.played();
    }

    public void stopPreview() { }

    public void switchCamera() {
        mFront = !mFront;
        mObserver.cameraSwitchDone(mFront);
    }

    public boolean isFrontCamera() { return mFront; }

    public void muteAudio(boolean mute) { mAudioMuted = mute; }

    public boolean isAudioMuted() { return mAudioMuted; }

    /** A fresh publish token for uid from the server. */
    public synchronized String requestToken(String uid) { return uid + "-" + (++mTokenSeq); }

    public void publish(String token) { mStreamId = token; }

    public void unpublish() { mStreamId = null; }

    public boolean isPublishing() { return mStreamId != null; }

    public void dispose() {
        mStreamId = null;
        mObserver.dispose();
    }

    /** Far side: connected to the server. */
    public void notifyReady() { mObserver.ready(); }

    /** Far side: the server or the device reports an error. */
    public void notifyError(Errors errors) { mObserver.error(errors); }

    /** Far side: the server lost the published stream and asks to publish it again. */
    public void requestRepublish(boolean audioOnly, boolean videoOnly) {
        String streamId = mStreamId;
        mStreamId = null;
        mObserver.republish(audioOnly, videoOnly, streamId);
    }
}
