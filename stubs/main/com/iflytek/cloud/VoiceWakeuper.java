// Stand-in for the iFlytek speech SDK's VoiceWakeuper (com.iflytek.cloud, not served by any
// registry). startListening listens on the main looper and wakes (the listener's onResult) when
// the microphone hears something (SpeechUtility.heard); it stays silent otherwise, and
// stopListening ends the listening. Parameters are taken and not used.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceWakeuper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WakeuperListener listener;

    public static VoiceWakeuper createWakeuper(Context context, Object initListener) {
        return new VoiceWakeuper();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(WakeuperListener listener) {
        this.listener = listener;
        // Wakes at most once per startListening, on the next main-looper turn, while the SDK
        // listens for the wake word of the resource set in its parameters.
        handler.post(() -> {
            if (this.listener == listener && !SpeechUtility.heard().isEmpty()) {
                listener.onResult(new WakeuperResult());
            }
        });
        return 0;
    }

    public void stopListening() {
        listener = null;
    }
}
