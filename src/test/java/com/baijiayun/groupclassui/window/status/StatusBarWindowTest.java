/*
 * Checks the status bar of a group-class activity: its title, the upload and download packet-loss
 * labels with their quality words and colour, and the exit, help and setting buttons. create
 * builds the activity only through onCreate with a title extra and keeps its live room. Stats are
 * then pushed through the room's recorder and player as if from the RTC engine, each followed by a
 * main-looper idle so the labels are updated before they are read. Loss shows after onClassStart
 * and falls back to dashes after onClassEnd, and loss levels set in the partner config decide
 * where each quality word begins.
 */
package com.baijiayun.groupclassui.window.status;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class StatusBarWindowTest {
    private GroupClassActivity router;
    private LiveRoom room;

    /** Builds the class; the room is entered once the main looper runs. */
    private void create() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class)
                .putExtra(GroupClassActivity.EXTRA_ROOM_TITLE, "Math 101");
        router = Robolectric.buildActivity(GroupClassActivity.class, intent).create().get();
        room = router.getLiveRoom();
    }

    private String text(int id) {
        return ((TextView) router.findViewById(id)).getText().toString();
    }

    /**
     * Sends one local-stream report with the given video and audio loss rates; which of the two
     * the label shows depends on what the recorder has attached.
     */
    private void up(double video, double audio) {
        BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
        stats.videoPacketsLostRateSent = video;
        stats.audioPacketsLostRateSent = audio;
        room.getRecorder().onUpLinkStats(stats);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTitleLossWhileClassRunsResetsOnEndAndButtonsPost() {
        create();
        // The title from the intent extra appears only once the looper runs, since the room is
        // entered then.
        ShadowLooper.idleMainLooper();
        assertEquals("Math 101", text(R.id.status_bar_title));
        room.onClassStart();
        ShadowLooper.idleMainLooper();
        // With attach(true, true) the label takes the video rate, 12; after attach(true, false)
        // the same report shows the audio rate, 3.
        room.getRecorder().attach(true, true);
        up(12, 3);
        assertEquals("↑ 12.0% bad", text(R.id.status_bar_up_loss));
        room.getRecorder().attach(true, false);
        up(12, 3);
        assertEquals("↑ 3.0% excellent", text(R.id.status_bar_up_loss));
        BJYRtcEventObserver.RemoteStreamStats a = new BJYRtcEventObserver.RemoteStreamStats();
        BJYRtcEventObserver.RemoteStreamStats b = new BJYRtcEventObserver.RemoteStreamStats();
        a.receivedVideoLostRate = 4;
        b.receivedVideoLostRate = 8;
        // Down-link loss is the mean over remote streams: (4 + 8) / 2 = 6, rated good and coloured
        // bars_quality_good.
        room.getPlayer().onDownLinkStats(Arrays.asList(a, b));
        ShadowLooper.idleMainLooper();
        assertEquals("↓ 6.0% good", text(R.id.status_bar_down_loss));
        assertEquals(router.getColor(R.color.bars_quality_good), ((TextView) router.findViewById(R.id.status_bar_down_loss)).getCurrentTextColor());

        // After the class ends, new reports no longer change the labels, which read dashes.
        room.onClassEnd();
        ShadowLooper.idleMainLooper();
        up(30, 30);
        assertEquals("↑ --", text(R.id.status_bar_up_loss));
        assertEquals("↓ --", text(R.id.status_bar_down_loss));

        TestObserver<Object> close = router.getSubjectByKey(EventKey.CloseDialog).test();
        TestObserver<Object> help = router.getSubjectByKey(EventKey.HelpWindow).test();
        TestObserver<Object> setting = router.getSubjectByKey(EventKey.SettingWindow).test();
        // Each button posts true once on its own subject.
        router.findViewById(R.id.status_bar_exit).performClick();
        router.findViewById(R.id.status_bar_help).performClick();
        router.findViewById(R.id.status_bar_setting).performClick();
        close.assertValues(true);
        help.assertValues(true);
        setting.assertValues(true);
    }

    @Test
    public void qualityBoundsAreExclusiveWhenClassAlreadyRuns() {
        create();
        // Levels are set before the class starts and before the looper runs, while the title is
        // still empty.
        room.getPartnerConfig().packetLossRate.packetLossRateLevel = Arrays.asList(5, 10, 20);
        room.onClassStart();
        assertEquals("", text(R.id.status_bar_title));
        ShadowLooper.idleMainLooper();
        // With nothing attached the audio rate is shown. A bound belongs to the worse level: 4.9 <
        // 5 is excellent, 5 is good, 12 lies in 10 to 20 and is bad, 20 is terrible.
        up(0, 4.9);
        assertEquals("↑ 4.9% excellent", text(R.id.status_bar_up_loss));
        up(0, 5);
        assertEquals("↑ 5.0% good", text(R.id.status_bar_up_loss));
        up(0, 12);
        assertEquals("↑ 12.0% bad", text(R.id.status_bar_up_loss));
        up(0, 20);
        assertEquals("↑ 20.0% terrible", text(R.id.status_bar_up_loss));
    }
}
