/*
 * Forwards the events of one media player bound to a remote user to the adapter. When the player
 * is prepared, the stream is reported as available and as showing its first frame, both with
 * session type 0. Size changes are reported under the player id. An error marks the player's
 * remote user as failed after a delay.
 */
package com.baijiayun.bjyrtcengine;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayerObserver;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

class MediaPlayerEventHandler implements bjyMediaPlayerObserver {

    private static final String TAG = "bjyrtc-BaseAdapter";

    final BaseAdapter adapter;
    final bjyMediaPlayer player;
    final String uid;

    MediaPlayerEventHandler(BaseAdapter adapter, bjyMediaPlayer player, String uid) {
        this.adapter = adapter;
        this.player = player;
        this.uid = uid;
    }

    @Override
    public void onPrepared() {
        LogUtil.i(TAG, "~ bjy media player prepared ~ " + "video size: " + player.getVideoWidth() + "x" + player.getVideoHeight());
        if (adapter.mRtcEventObserver != null) {
            // 通知上层RTMP流连接建立成功、视频即将播放可以回调绑定view
            adapter.mRtcEventObserver.onRemoteVideoAvailable(this.uid, 0);

            // 通知上层视频播放已开始
            adapter.mRtcEventObserver.onFirstFrameAvailable(this.uid, 0);
        }
    }

    @Override
    public void onError(int what, int extra) {
        // The update is posted to the main looper 1000 ms later, so it runs on the UI thread
        // whichever thread reported the error; what and extra are not passed on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.updateUserStatus(player.getRemoteUserId(),
                        SessionConstants.BJYSessionTypeStudent,
                        UserStreamStatus.USER_STREAM_ERROR
                );
            }
        }, 1000);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtil.i(TAG, "rtmp stream video size changed to: " + width + "x" + height);
        if (adapter.mRtcEventObserver != null) {
            // Rotation is fixed at 0 and session type at -1, and the user is identified by
            // player.getId() rather than the uid field.
            adapter.mRtcEventObserver.onFrameResolutionChanged(width, height, 0,  -1, player.getId());
        }
    }
}
