// Stand-in for the Tencent TRTC SDK's listeners (the SDK holds only Arm Android native code).
package com.tencent.trtc;

import android.graphics.Bitmap;

public class TRTCCloudListener {
    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bitmap);
    }
}
