// Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud, not served by any
// registry). startListening hears what the microphone hears (SpeechUtility.heard) on the main
// looper and hands it to the listener word by word as JSON results ({"sn", "ls", "ws": [{"cw":
// [{"w"}]}]}), the last one marked; when nothing is heard it reports error 10118. stopListening
// ends a running recognition at once, in the same way. Parameters are taken and not used.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        // Always gives a new recognizer, even when SpeechUtility.createUtility was never called,
        // while the SDK's gives null then.
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        // Recognition ends on the next main-looper turn whether or not anyone speaks, whereas the
        // SDK records until the end of speech or stopListening.
        handler.post(this::stopListening);
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener ended = listener;
        if (ended == null) {
            return;
        }
        listener = null;
        String heard = SpeechUtility.heard();
        if (heard.isEmpty()) {
            ended.onError(new SpeechError(10118));
            return;
        }
        String[] words = heard.split("(?<=\\s)");
        for (int i = 0; i < words.length; i++) {
            boolean last = i == words.length - 1;
            ended.onResult(new RecognizerResult(String.format("{\"sn\":%d,\"ls\":%b,\"ws\":[{\"cw\":[{\"w\":%s}]}]}",
                    i + 1, last, JSONObject.quote(words[i]))), last);
        }
    }
}
