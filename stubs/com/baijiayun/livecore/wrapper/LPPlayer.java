package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Stand-in for the live SDK's remote stream player: the down-link loss stats of the remote
 * streams, which arrive through onDownLinkStats (the engine's side).
 */
public class LPPlayer {
    private final Subject<List<BJYRtcEventObserver.RemoteStreamStats>> downLinkStats = PublishSubject.<List<BJYRtcEventObserver.RemoteStreamStats>>create().toSerialized();

    public Observable<List<BJYRtcEventObserver.RemoteStreamStats>> getObservableOfDownLinkLossRate() {
        return downLinkStats.observeOn(AndroidSchedulers.mainThread());
    }

    /** Far side: the engine reports the stats of every remote stream. */
    public void onDownLinkStats(List<BJYRtcEventObserver.RemoteStreamStats> stats) {
        downLinkStats.onNext(stats);
    }
}
