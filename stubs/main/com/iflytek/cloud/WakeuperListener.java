// Stand-in for the iFlytek speech SDK's WakeuperListener (com.iflytek.cloud, not served by any
// registry): what VoiceWakeuper tells of a wake-up and its listening.
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
