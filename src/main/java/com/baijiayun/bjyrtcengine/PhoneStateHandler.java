/*
 * Mirrors phone call state into the engine. A connected call sets mPhoneCallIned and tells the
 * engine adapter, a hang-up clears it, and the observer is then told the current flag.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;

class PhoneStateHandler implements AppRTCPhoneListener.PhoneStateListener {

    private static final String TAG = "bjyrtc-BJYRtcEngineImpl";

    final BJYRtcEngineImpl engine;

    PhoneStateHandler(BJYRtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onPhoneStateChanged(AppRTCPhoneListener.PHONESTATE state) {
        Log.d(TAG, "Receive phone call state changed: " + state);
        if (engine.mEngineAdapter != null) {
            // Only these two states change the flag, and only while an adapter exists. Other
            // states leave it as it was, yet the observer below still receives it.
            if (state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
                engine.mPhoneCallIned = false;
                engine.mEngineAdapter.phoneStateChanged(false);
            } else if (state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_CONNECT) {
                engine.mPhoneCallIned = true;
                engine.mEngineAdapter.phoneStateChanged(true);
            }
        }

        if (engine.mObserver != null) {
            engine.mObserver.onPhoneStatus(engine.mPhoneCallIned);
        }
    }
}
