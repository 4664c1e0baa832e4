/*
 * Subclasses must implement setupRemoteVideo and phoneStateChanged. The other local calls only log
 * a warning unless a subclass overrides them. playRemoteStream keeps one bjyMediaPlayer per remote
 * uid and replaces any earlier one. updateUserStatus reports a stream status to the observer only
 * when it differs from the last one recorded. release frees every player.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What both engines share: the observer, remote stream players and each remote user's stream status.
 * Calls an engine does not serve are logged and ignored.
 */
abstract class BaseAdapter {

    private static final String TAG = "bjyrtc-BaseAdapter";

    final Context mContext;
    final String mLocalUserId;
    final BJYRtcEventObserver mRtcEventObserver;
    /**
     * One player per remote uid; a second stream for the same uid replaces the first.
     */
    final Map<String, bjyMediaPlayer> mPlayers = new HashMap<>();
    /**
     * Last status recorded per uid. It is cleared when a new stream starts, so that stream's first
     * status is always reported.
     */
    private final Map<String, UserStreamStatus> mUserStatus = new HashMap<>();

    BaseAdapter(Context context, String localUserId, BJYRtcEventObserver observer) {
        mContext = context;
        mLocalUserId = localUserId;
        mRtcEventObserver = observer;
    }

    abstract void setupRemoteVideo(BJYRtcEngine.BJYVideoCanvas canvas, String uid);

    /** inCall: a phone call holds the microphone. */
    abstract void phoneStateChanged(boolean inCall);

    void startPreview(View view) { unsupported("startPreview"); }

    void stopPreview() { unsupported("stopPreview"); }

    void publish() { unsupported("publish"); }

    void unpublish() { unsupported("unpublish"); }

    void switchCamera() { unsupported("switchCamera"); }

    void snapshot(String uid) { unsupported("snapshot"); }

    private void unsupported(String call) {
        // For example, TcAdapter logs "publish is not supported by TcAdapter".
        LogUtil.w(TAG, call + " is not supported by " + getClass().getSimpleName());
    }

    void playRemoteStream(String uid, String url, BJYRtcEngine.BJYVideoCanvas canvas) {
        // The old player of this uid is released before its replacement is created.
        bjyMediaPlayer old = mPlayers.remove(uid);
        if (old != null) {
            old.release();
        }
        mUserStatus.remove(uid);
        bjyMediaPlayer player = new bjyMediaPlayer(uid, url);
        player.setObserver(new MediaPlayerEventHandler(this, player, uid));
        mPlayers.put(uid, player);
        View view = canvas == null ? null : canvas.getView();
        // With no canvas, or a view that is not a SurfaceView, the stream still loads but has no
        // surface to draw on.
        player.play(view instanceof SurfaceView ? ((SurfaceView) view).getHolder() : null);
    }

    /** Records the stream status of uid and reports it to the observer when it changes. */
    void updateUserStatus(String uid, int sessionType, UserStreamStatus status) {
        // put returns the previous value, so a first status (previous null) or a changed one is
        // reported. A repeated status is not. With no observer the status is only recorded.
        if (mUserStatus.put(uid, status) != status && mRtcEventObserver != null) {
            mRtcEventObserver.onUserStreamStatusChanged(uid, sessionType, status);
        }
    }

    void release() {
        for (bjyMediaPlayer player : mPlayers.values()) {
            player.release();
        }
        mPlayers.clear();
    }
}
