/*
 * Writes a finished TRTC snapshot as a PNG under the app's external files directory and reports
 * the file path to the adapter's observer for the given uid.
 */
package com.baijiayun.bjyrtcengine;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SnapshotSaver implements TRTCCloudListener.TRTCSnapshotListener {

    private static final String TAG = "TcAdapter";

    final TcAdapter adapter;
    final String uid;

    SnapshotSaver(TcAdapter adapter, String uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        Log.d(TAG, "onSnapshot complete," + adapter.mContext.getExternalCacheDir() + "bitmap == null?" + (bitmap == null ? "true" : "false"));
        // The file name is the local user id directly followed by the current time in
        // milliseconds; for example, user "u1" at 12345 gives TXSnapshot/u112345.png.
        String  sharePicturePth = adapter.mContext.getExternalFilesDir(null).getAbsolutePath()
                + "/TXSnapshot" + "/" + adapter.mLocalUserId
                + System.currentTimeMillis()
                + ".png";

        String snapshotPth = adapter.mContext.getExternalFilesDir(null).getAbsolutePath() + "/TXSnapshot";
        File f = new File(snapshotPth);
        if (!f.exists()) {
            // mkdir creates only the last directory level, and its result is not checked; a
            // missing folder surfaces as FileNotFoundException when the stream opens.
            f.mkdir();
        }

        File file = new File(sharePicturePth);
        try (FileOutputStream out = new FileOutputStream(file)) {

            if (bitmap != null) {
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A null bitmap is still reported; a caught stream exception is not.
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onScreenshotReady(uid, sharePicturePth);
        }
    }
}
