// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud, not served by any
// registry). There is no microphone and no speech cloud behind it: createUtility takes the app's
// parameters and has nothing to check them against, and what the microphone hears is the run's
// input, the system property speech.heard (nothing when it is unset).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        // The params are never checked, while the SDK validates the appid in them.
        return new SpeechUtility();
    }

    static String heard() {
        return System.getProperty("speech.heard", "");
    }
}
