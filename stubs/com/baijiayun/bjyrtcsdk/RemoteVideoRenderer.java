// Stand-in for the BJY RTC SDK's remote video renderer view: reports the first frame and each size
// change of the frames it gets to its RendererEvents.
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.view.View;

import org.webrtc.RendererCommon;

public class RemoteVideoRenderer extends View {
    private RendererCommon.RendererEvents mEvents;
    private boolean mRendered;
    private int mWidth, mHeight, mRotation;

    public RemoteVideoRenderer(Context context) { super(context); }

    public void init(RendererCommon.RendererEvents events) { mEvents = events; }

    /** Far side: a remote frame of this size arrives. */
    public void renderFrame(int width, int height, int rotation) {
        if (mEvents == null) {
            return;
        }
        if (width != mWidth || height != mHeight || rotation != mRotation) {
            mWidth = width;
            mHeight = height;
            mRotation = rotation;
            mEvents.onFrameResolutionChanged(width, height, rotation);
        }
        if (!mRendered) {
            mRendered = true;
            mEvents.onFirstFrameRendered();
        }
    }
}
