/*
 * Receives the events a bjyMediaPlayer forwards from its MediaPlayer.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

public interface bjyMediaPlayerObserver {
    void onPrepared();

    void onError(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
