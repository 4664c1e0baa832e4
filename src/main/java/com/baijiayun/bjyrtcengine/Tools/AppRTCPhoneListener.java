/*
 * Translates Android call states into three PHONESTATE values and passes each to the given
 * listener. start registers for call-state changes with TelephonyManager, and stop unregisters the
 * same listener. Without the phone-state permission, start only logs the SecurityException, and no
 * states arrive.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Follows the phone's call state through TelephonyManager and reports it to a PhoneStateListener.
 * Create it on a thread with a Looper (the main thread); its callbacks come there.
 */
public class AppRTCPhoneListener {

    private static final String TAG = "AppRTCPhoneListener";

    public enum PHONESTATE {
        PHONE_STATE_RINGING,
        PHONE_STATE_CONNECT,
        PHONE_STATE_HANGUP
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE state);
    }

    private final TelephonyManager mTelephonyManager;
    private final android.telephony.PhoneStateListener mCallStateListener;

    public AppRTCPhoneListener(Context context, final PhoneStateListener listener) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mCallStateListener = new android.telephony.PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // OFFHOOK becomes CONNECT and RINGING stays RINGING. IDLE, or any other value,
                // becomes HANGUP.
                listener.onPhoneStateChanged(state == TelephonyManager.CALL_STATE_OFFHOOK ? PHONESTATE.PHONE_STATE_CONNECT
                        : state == TelephonyManager.CALL_STATE_RINGING ? PHONESTATE.PHONE_STATE_RINGING
                        : PHONESTATE.PHONE_STATE_HANGUP);
            }
        };
    }

    public void start() {
        try {
            // The catch makes a missing permission non-fatal; the engine then just never hears
            // about calls.
            mTelephonyManager.listen(mCallStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to read the call state: " + e.getMessage());
        }
    }

    public void stop() {
        // LISTEN_NONE removes every event this listener was registered for.
        mTelephonyManager.listen(mCallStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
    }
}
