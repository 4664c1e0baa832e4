/*
 * Keeps the status bar up to date. It shows the room title and, while class is running, shows
 * upstream and downstream packet-loss rates with a quality grade. subscribe reads the live room
 * through iRouter, so setRouter must run before it. Class-start events begin rate monitoring and
 * class-end events stop it and reset the display. The two rate subscriptions are replaced on each
 * start, and destroy disposes them together with the two class-state subscriptions. exit, help and
 * setting only publish true on router subjects, so other listeners decide what happens next.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatusBarPresenter implements StatusBarContract.Presenter {

    private IRouter iRouter;
    private StatusBarContract.View view;

    StatusBarPresenter(StatusBarContract.View view) {
        this.view = view;
    }

    /**
     * Up/down subscriptions are replaced by every startRateDisposable call. The class-start and
     * class-end ones live until destroy.
     */
    private Disposable disposableOfUpLinkLossRate;
    private Disposable disposableOfDownLinkLossRate;
    private Disposable disposableOfClassEnd;
    private Disposable disposableOfClassStart;

    @Override
    public void destroy() {
        //清除本地流的数据监听
        RxUtil.dispose(disposableOfUpLinkLossRate);
        //清除远端流的数据监听
        RxUtil.dispose(disposableOfDownLinkLossRate);

        // Also drop the class-state subscriptions, so no start or end event reaches the view after
        // teardown.
        RxUtil.dispose(disposableOfClassEnd);
        RxUtil.dispose(disposableOfClassStart);
    }

    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void help() {
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void subscribe() {
        // The title is read once. Later title changes are not followed here.
        view.showClassName(iRouter.getLiveRoom().getRoomTitle());
        // Covers subscribing after class has already begun. Later start events are handled by the
        // subscription below.
        if (iRouter.getLiveRoom().isClassStarted()) {
            startRateDisposable();
        }
        disposableOfClassStart = iRouter.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Each start event restarts monitoring. startRateDisposable disposes the old
                    // streams first.
                    startRateDisposable();
                });
        disposableOfClassEnd = iRouter.getLiveRoom().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    stopRateDisposable();
                    // After stopping, the view is told to clear the rates it last showed.
                    view.showResetLinkRate();
                });

    }

    private void startRateDisposable() {
        // Disposing first keeps one pair of subscriptions. Without it, the already-started branch
        // followed by a start event would subscribe twice.
        stopRateDisposable();
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> {
                    // The recorder is fetched again on each emission, and an emission is skipped
                    // when it is null.
                    LPRecorder lpRecorder = iRouter.getLiveRoom().getRecorder();
                    if (lpRecorder != null) {
                        double upLinkLossRate;
                        // The sent-loss figure follows the outgoing media: video loss when video
                        // is attached, otherwise audio loss.
                        if (lpRecorder.isVideoAttached()) {
                            upLinkLossRate = stats.videoPacketsLostRateSent;
                        } else {
                            upLinkLossRate = stats.audioPacketsLostRateSent;
                        }
                        view.showUpLinkLossRate(upLinkLossRate, getNetworkQuality(upLinkLossRate));
                    }
                });

        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .throttleFirst(1L, TimeUnit.SECONDS)
                .filter(remoteStreamStatsList -> remoteStreamStatsList.size() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remoteStreamStatsList -> {
                    // 取所有远端流视频丢包率的平均值
                    double videoLostRate = 0;
                    for (BJYRtcEventObserver.RemoteStreamStats remoteStreamStats : remoteStreamStatsList) {
                        videoLostRate += remoteStreamStats.receivedVideoLostRate;
                    }
                    // Example: two remote streams losing 2 and 6 give (2 + 6) / 2 = 4.
                    videoLostRate /= remoteStreamStatsList.size();
                    view.showDownLinkLossRate(videoLostRate, getNetworkQuality(videoLostRate));
                });

    }

    private void stopRateDisposable() {
        //清除本地流的数据监听
        RxUtil.dispose(disposableOfUpLinkLossRate);
        //清除远端流的数据监听
        RxUtil.dispose(disposableOfDownLinkLossRate);
    }

    /**
     * Grades a rate against the partner config's threshold list, which needs at least three
     * entries. Each check is strict less-than. With levels 5, 10, 20: rate 3 gives EXCELLENT, 7
     * gives GOOD, 15 gives BAD, and 20 gives TERRIBLE.
     */
    private LPConstants.MediaNetworkQuality getNetworkQuality(double rate) {
        LPConstants.MediaNetworkQuality quality;
        List<Integer> packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        if (rate < packetLossRateLevel.get(0)) {
            quality = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else if (rate < packetLossRateLevel.get(1)) {
            quality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (rate < packetLossRateLevel.get(2)) {
            quality = LPConstants.MediaNetworkQuality.BAD;
        } else {
            quality = LPConstants.MediaNetworkQuality.TERRIBLE;
        }
        return quality;
    }


}
