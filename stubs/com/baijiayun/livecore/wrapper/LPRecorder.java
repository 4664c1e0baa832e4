package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Stand-in for the live SDK's local publisher: whether mic and camera are attached and the
 * up-link loss stats, which arrive through onUpLinkStats (the engine's side).
 */
public class LPRecorder {
    private final Subject<BJYRtcEventObserver.LocalStreamStats> upLinkStats = PublishSubject.<BJYRtcEventObserver.LocalStreamStats>create().toSerialized();
    private boolean audioAttached;
    private boolean videoAttached;

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void attach(boolean audio, boolean video) {
        audioAttached = audio;
        videoAttached = video;
    }

    public Observable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return upLinkStats.observeOn(AndroidSchedulers.mainThread());
    }

    /** Far side: the engine reports the local stream's stats. */
    public void onUpLinkStats(BJYRtcEventObserver.LocalStreamStats stats) {
        upLinkStats.onNext(stats);
    }
}
