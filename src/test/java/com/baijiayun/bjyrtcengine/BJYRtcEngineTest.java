/*
 * Tests the RTC engine under Robolectric through its BJY and TRTC adapters. Each test builds an
 * engine, reaches into adapter fields such as the live player, session group, task queue or
 * Tencent engine, and fires renderer, player, media-player, telephony or queue activity. It then
 * compares the strings that the recording observer appended to events. Creating the adapter clears
 * events, so only what the test triggers is checked, and release() frees whatever engine a test
 * left set.
 */
package com.baijiayun.bjyrtcengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Task.ApiTask;
import com.baijiayun.bjyrtcengine.Task.TaskDoneCallback;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.RemoteVideoRenderer;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback becomes one string so sequences compare as lists; for example, a resolution
     * change of 640, 480, rotation 0, type 1 for u1 is recorded as "640x480 r0 t1 u1".
     */
    private final BJYRtcEventObserver observer = new BJYRtcEventObserver() {
        public void onEngineReady() { events.add("ready"); }
        public void onOccurError(BJYRtcErrors e) { events.add("error " + e.getErrDescription()); }
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode s, int extra) { events.add(s + " " + extra); }
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode s, boolean front) { events.add(s + " " + front); }
        public void onRemoteVideoAvailable(String uid, int type) { events.add("available " + uid + " " + type); }
        public void onFirstFrameAvailable(String uid, int type) { events.add("first " + uid + " " + type); }
        public void onVideoResolution(int level, String uid) { events.add("level " + level + " " + uid); }
        public void onFrameResolutionChanged(int w, int h, int r, int type, String uid) { events.add(w + "x" + h + " r" + r + " t" + type + " " + uid); }
        public void onUserStreamStatusChanged(String uid, int type, UserStreamStatus s) { events.add(s + " " + uid + " " + type); }
        public void onPhoneStatus(boolean inCall) { events.add("phone " + inCall); }
        public void onScreenshotReady(String uid, String path) { events.add("shot " + uid + " " + path); }
    };
    private BJYRtcEngine engine;

    @After
    public void release() {
        // engine stays null when no adapter was created or when the test already released it and
        // cleared the field.
        if (engine != null) {
            engine.release();
        }
    }

    /** The engine's adapter; the call state reported on start (idle) is dropped from events. */
    private <T extends BaseAdapter> T create(BJYRtcEngine.EngineType type) {
        // The engine id 42 reappears in the snapshot path that the TRTC snapshot test expects.
        engine = BJYRtcEngine.createEngine(ctx, "42", type, observer);
        events.clear();
        // The cast to T is unchecked, so asking for the wrong adapter type only fails where the
        // caller assigns the result.
        return (T) ((BJYRtcEngineImpl) engine).mEngineAdapter;
    }

    private BJYRtcAdapter bjy() {
        return create(BJYRtcEngine.EngineType.BJY);
    }

    private TcAdapter trtc() {
        return create(BJYRtcEngine.EngineType.TRTC);
    }

    private RemoteVideoRenderer remoteCanvas(String uid) {
        FrameLayout view = new FrameLayout(ctx);
        engine.setupRemoteVideo(new BJYRtcEngine.BJYVideoCanvas(view, SessionConstants.BJYSessionTypeStudent), uid);
        // Expects setupRemoteVideo to have added the renderer as the view's first child; the cast
        // fails otherwise.
        return (RemoteVideoRenderer) view.getChildAt(0);
    }

    /**
     * The body receives the done callback and decides when, or whether, to call it, so a test can
     * hold, delay or never finish a task.
     */
    private static ApiTask task(String name, Consumer<TaskDoneCallback> body) {
        return new ApiTask() {
            public String getTaskName() { return name; }
            public void processTask(TaskDoneCallback callback) { body.accept(callback); }
        };
    }

    @Test
    public void remoteCanvasReportsFirstFrameAndSizes_firstFrameDroppedForUserNotInSession() {
        BJYRtcAdapter adapter = bjy();
        RemoteVideoRenderer renderer = remoteCanvas("u1");
        // The second identical frame adds no event. The first frame yields level 2, the size, then
        // the first-frame event; 1280x720 raises the level to 3.
        renderer.renderFrame(640, 480, 0);
        renderer.renderFrame(640, 480, 0);
        renderer.renderFrame(1280, 720, 90);
        assertEquals(asList("level 2 u1", "640x480 r0 t1 u1", "first u1 1", "level 3 u1", "1280x720 r90 t1 u1"), events);

        events.clear();
        RemoteVideoRenderer left = remoteCanvas("u2");
        // u2 is removed from the student session before its first frame renders.
        adapter.mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(SessionConstants.BJYSessionTypeStudent)).userLeft("u2");
        left.renderFrame(320, 240, 0);
        // For a user no longer in the session, level and size are still reported but the
        // first-frame event is not; 320x240 maps to level 1.
        assertEquals(asList("level 1 u2", "320x240 r0 t1 u2"), events);
    }

    @Test
    public void livePlayerEventsReachObserver_disposeClosesSessions() {
        LivePlayer player = bjy().mLivePlayer;
        RemoteVideoRenderer renderer = remoteCanvas("u1");
        player.notifyReady();
        player.notifyError(new Errors(30001, "camera busy", 7));
        engine.startPreview(new View(ctx));
        engine.switchCamera();
        // After dispose, a first frame still reports level and size but no first-frame event.
        player.dispose();
        renderer.renderFrame(640, 480, 0);
        assertEquals(asList("ready", "error camera busy", "BJY_PREVIEW_ACCEPTED 0", "BJY_PREVIEW_AFTER_SWITCH false",
                "level 2 u1", "640x480 r0 t1 u1"), events);
    }

    @Test
    public void republishFetchesTokenAndPublishes_unlessUnpublishIsQueued() throws Exception {
        BJYRtcAdapter adapter = bjy();
        LivePlayer player = adapter.mLivePlayer;
        engine.publish();
        // Once publish has run, a republish request keeps the player publishing.
        player.requestRepublish(false, false);
        assertTrue(player.isPublishing());

        AtomicReference<TaskDoneCallback> held = new AtomicReference<>();
        // The held task blocks the queue, so the unpublish queued behind it has not run yet;
        // republish must still see it pending and not publish.
        adapter.mTaskQueue.addTask(task("hold", held::set));
        engine.unpublish();
        player.requestRepublish(false, false);
        assertFalse(player.isPublishing());
        // Waits until the queue has actually started the hold task, then finishes it so the queue
        // is not left blocked when the engine is released.
        while (held.get() == null) {
            Thread.sleep(5);
        }
        held.get().done();
    }

    @Test
    public void remoteStreamPlayerEventsReachObserver_errorSetsStatusAfterOneSecond() {
        String url = "rtmp://media.example/live/u7";
        // Registers a 60000 ms duration and no preparation delay for the url, so the shadow player
        // can prepare this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AtomicReference<MediaPlayer> created = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.set(mp));
        bjy();
        engine.playRemoteStream("u7", url, null);
        // Runs the posted work that creates and prepares the MediaPlayer, so the create listener
        // has captured it.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mp = created.get();
        // Reads the size listener the engine registered on the player and calls it directly.
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(mp, 640, 360);
        // Two errors in a row must still produce just one status event, as the final count of four
        // checks.
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // At 999 ms the error status is not yet reported; one more millisecond reaches the
        // one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(asList("available u7 0", "first u7 0", "640x360 r0 t-1 " + url), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("USER_STREAM_ERROR u7 1", events.get(3));
        assertEquals(4, events.size());
    }

    @Test
    public void phoneCallStateReachesAdapterAndObserver_otherStatesKeepTheFlag() {
        LivePlayer player = bjy().mLivePlayer;
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
        List<Boolean> muted = new ArrayList<>();
        // Ringing does not change the flag: muted goes false, true after off-hook, stays true on
        // the second ringing, and is false again on idle.
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE}) {
            telephony.setCallState(state);
            // Idling delivers the call-state listener callback before the flag is read.
            shadowOf(Looper.getMainLooper()).idle();
            muted.add(player.isAudioMuted());
        }
        assertEquals(asList(false, true, true, false), muted);
        assertEquals(asList("phone false", "phone true", "phone true", "phone false"), events);
    }

    @Test
    public void trtcCanvasRenderModeSetsFillMode() {
        TcAdapter adapter = trtc();
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(new View(ctx), 1);
        engine.setupRemoteVideo(canvas, "u3");
        // The Tencent engine keys the view by a uid converted from u3 and type 1, so the lookup
        // must use the same conversion.
        String tencentUid = Enums.convertToTencentUid("u3", 1);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT, (int) adapter.mTcEngine.getRemoteViewFillMode(tencentUid));
        // Changing the canvas render mode after setup must also update the fill mode already
        // applied in the Tencent engine.
        canvas.setRenderMode(BJYRtcCommon.BJYRtcRenderMode.BJY_RENDER_MODE_FILL);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL, (int) adapter.mTcEngine.getRemoteViewFillMode(tencentUid));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void trtcSnapshotWritesPngAndReportsPath() throws Exception {
        trtc();
        View view = new View(ctx);
        view.setBackgroundColor(Color.RED);
        // Laying out gives the view a 32x24 size so there are pixels to capture.
        view.layout(0, 0, 32, 24);
        engine.setupRemoteVideo(new BJYRtcEngine.BJYVideoCanvas(view, 0), "u4");
        engine.snapshot("u4");
        // The snapshot must land under the app's external files dir in TXSnapshot/ followed by the
        // engine id, with a .png name.
        String prefix = "shot u4 " + ctx.getExternalFilesDir(null).getAbsolutePath() + "/TXSnapshot/42";
        assertTrue(events.get(0), events.get(0).startsWith(prefix) && events.get(0).endsWith(".png"));
        byte[] magic = new byte[4];
        // The file path is whatever follows the "shot u4 " prefix in the event.
        try (FileInputStream in = new FileInputStream(events.get(0).substring("shot u4 ".length()))) {
            assertEquals(4, in.read(magic));
        }
        // Checks the first four bytes of the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);
    }

    @Test
    public void taskQueueRunsOneAtATimeInOrder_timesOutSilentTask_stops() throws Exception {
        BJYRtcAdapter adapter = bjy();
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch last = new CountDownLatch(1);
        // publish and unpublish go through the same queue as the test tasks, so "last false" shows
        // the queued unpublish ran before last.
        engine.publish();
        long start = System.currentTimeMillis();
        adapter.mTaskQueue.addTask(task("slow", cb -> {
            log.add("slow");
            // The slow task finishes 200 ms later on another thread; "silent" must not be logged
            // before "slow done".
            new Thread(() -> {
                try { Thread.sleep(200); } catch (InterruptedException ignored) { }
                log.add("slow done");
                cb.done();
            }).start();
        }));
        // silent never calls done, so the queue only moves past it after its timeout.
        adapter.mTaskQueue.addTask(task("silent", cb -> log.add("silent")));
        engine.unpublish();
        adapter.mTaskQueue.addTask(task("last", cb -> {
            log.add("last " + adapter.mLivePlayer.isPublishing());
            cb.done();
            last.countDown();
        }));
        // Waits up to 15 s; the next check requires at least 10 s, so the silent task's timeout
        // must fall inside that window.
        assertTrue(last.await(15, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 10_000);
        assertEquals(asList("slow", "slow done", "silent", "last false"), log);

        engine.release();
        // Cleared so release() does not release the engine a second time.
        engine = null;
        adapter.mTaskQueue.addTask(task("after", cb -> log.add("after")));
        // After release, a new task must not run; 100 ms later the log still holds only the four
        // earlier entries.
        Thread.sleep(100);
        assertEquals(4, log.size());
    }
}
