// Stand-in for the Tencent TRTC SDK's TRTCCloud (the SDK holds only Arm Android native code, which
// cannot load on the JVM): keeps each remote user's view and fill mode and snapshots the view.
package com.tencent.trtc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private final Map<String, View> mRemoteViews = new HashMap<>();
    private final Map<String, Integer> mFillModes = new HashMap<>();
    private boolean mLocalAudioMuted;

    public void startRemoteView(String userId, View view) { mRemoteViews.put(userId, view); }

    public void setRemoteViewFillMode(String userId, int mode) { mFillModes.put(userId, mode); }

    public Integer getRemoteViewFillMode(String userId) { return mFillModes.get(userId); }

    public void muteLocalAudio(boolean mute) { mLocalAudioMuted = mute; }

    /** Draws the user's remote view into a bitmap; null when the user has no laid-out view. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        View view = mRemoteViews.get(userId);
        Bitmap bitmap = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        listener.onSnapshotComplete(bitmap);
    }

    public void destroy() {
        mRemoteViews.clear();
        mFillModes.clear();
    }
}
