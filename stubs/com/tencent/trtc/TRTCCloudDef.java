// Stand-in for the Tencent TRTC SDK's constants (the SDK holds only Arm Android native code).
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
}
