/*
 * Wraps one android.media.MediaPlayer, which the constructor points at this object for prepared,
 * error and size events. play sets the URL and optional surface, then prepares asynchronously.
 * onPrepared starts playback before telling the observer. Errors and video size changes are passed
 * on as they come, and any of them is dropped while no observer is set. play can succeed only once
 * per instance, because MediaPlayer rejects a second setDataSource.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays the remote stream at a URL (e.g. RTMP) of one remote user with android.media.MediaPlayer and
 * forwards its events to a bjyMediaPlayerObserver. Its id is the URL.
 */
public class bjyMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final String mRemoteUserId;
    private final String mUrl;
    private bjyMediaPlayerObserver mObserver;

    public bjyMediaPlayer(String remoteUserId, String url) {
        mRemoteUserId = remoteUserId;
        mUrl = url;
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setObserver(bjyMediaPlayerObserver observer) {
        mObserver = observer;
    }

    /** Starts loading the stream; it plays into display (may be null) once prepared. */
    public void play(SurfaceHolder display) {
        try {
            mPlayer.setDataSource(mUrl);
            if (display != null) {
                mPlayer.setDisplay(display);
            }
            // Asynchronous, so the calling thread is not blocked while the stream connects;
            // onPrepared follows when it is ready.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed data source is reported like a playback error: MEDIA_ERROR_UNKNOWN with
            // MEDIA_ERROR_IO as the extra.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void release() {
        mPlayer.release();
    }

    public String getId() {
        return mUrl;
    }

    public String getRemoteUserId() {
        return mRemoteUserId;
    }

    public int getVideoWidth() {
        // MediaPlayer returns 0 until the video size is known.
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins before the observer hears of it.
        mp.start();
        if (mObserver != null) {
            mObserver.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mObserver != null) {
            mObserver.onError(what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mObserver != null) {
            mObserver.onVideoSizeChanged(width, height);
        }
    }
}
