package com.baijiayun.groupclassui.window.status;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindowTest;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class StatusBarWindowTest {
    private ToolbarWindowTest.Router router;
    private LiveRoom room;
    private StatusBarWindow window;

    @Before
    public void start() {
        router = Robolectric.buildActivity(ToolbarWindowTest.Router.class).setup().get();
        room = router.room = new LiveRoom(router, "Math 101", new LPUserModel("u1", "1", "T", LPConstants.LPUserType.Teacher));
        window = new StatusBarWindow(router);
        router.setContentView(window.getView());
    }

    private void enter() {
        room.enterRoom(() -> window.onRoomStatusChange(true));
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) window.getView().findViewById(id)).getText().toString();
    }

    private void up(double video, double audio) {
        BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
        stats.videoPacketsLostRateSent = video;
        stats.audioPacketsLostRateSent = audio;
        room.getRecorder().onUpLinkStats(stats);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTitleLossWhileClassRunsResetsOnEndAndButtonsPost() {
        enter();
        assertEquals("Math 101", text(R.id.status_bar_title));
        room.onClassStart();
        ShadowLooper.idleMainLooper();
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
        room.getPlayer().onDownLinkStats(Arrays.asList(a, b));
        ShadowLooper.idleMainLooper();
        assertEquals("↓ 6.0% good", text(R.id.status_bar_down_loss));
        assertEquals(router.getColor(R.color.bars_quality_good), ((TextView) window.getView().findViewById(R.id.status_bar_down_loss)).getCurrentTextColor());

        room.onClassEnd();
        ShadowLooper.idleMainLooper();
        up(30, 30);
        assertEquals("↑ --", text(R.id.status_bar_up_loss));
        assertEquals("↓ --", text(R.id.status_bar_down_loss));

        TestObserver<Object> close = router.getSubjectByKey(EventKey.CloseDialog).test();
        TestObserver<Object> help = router.getSubjectByKey(EventKey.HelpWindow).test();
        TestObserver<Object> setting = router.getSubjectByKey(EventKey.SettingWindow).test();
        window.getView().findViewById(R.id.status_bar_exit).performClick();
        window.getView().findViewById(R.id.status_bar_help).performClick();
        window.getView().findViewById(R.id.status_bar_setting).performClick();
        close.assertValues(true);
        help.assertValues(true);
        setting.assertValues(true);
    }

    @Test
    public void qualityBoundsAreExclusiveWhenClassAlreadyRuns() {
        room.getPartnerConfig().packetLossRate.packetLossRateLevel = Arrays.asList(5, 10, 20);
        room.onClassStart();
        enter();
        up(4.9, 0);
        assertEquals("↑ 4.9% excellent", text(R.id.status_bar_up_loss));
        up(5, 0);
        assertEquals("↑ 5.0% good", text(R.id.status_bar_up_loss));
        up(12, 0);
        assertEquals("↑ 12.0% bad", text(R.id.status_bar_up_loss));
        up(20, 0);
        assertEquals("↑ 20.0% terrible", text(R.id.status_bar_up_loss));
    }
}
