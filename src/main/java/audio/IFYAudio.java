/*
 * Wraps a cloud speech recognizer so that one receiver gets each recognition's text as a map.
 * initData creates the recognizer and sets it to the cloud engine with JSON results.
 * recognizerStart clears the shared mText buffer and starts listening, and mRecognizerListener
 * appends each result's words to that buffer. send packs the text and an error code for the
 * receiver set through setOnReceiveListener, and errors reach that receiver with empty text and
 * the recognizer's own code.
 */
package audio;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton. initData must run before recognizerStart or recognizerStop, because mIat stays null
 * until it does. Each recognition hands its whole text to the receiver once, with its last result.
 */
public class IFYAudio {
    private static IFYAudio instance = null;
    private SpeechRecognizer mIat;
    /**
     * The text of the current recognition, built from the recognizer's results.
     */
    private StringBuilder mText = new StringBuilder();
    private ISpeechPacket _packet = null;

    /**
     * synchronized so that two threads asking first both get the same instance.
     */
    public static synchronized IFYAudio getInstance() {
        if (instance == null) {
            instance = new IFYAudio();
        }
        return instance;
    }

    public void initData(Activity context) {
        mIat = SpeechRecognizer.createRecognizer(context, null);
        setParam();
    }

    public void recognizerStart() {
        // Clearing here keeps the words of an earlier recognition out of this one's text.
        mText.setLength(0);
        mIat.startListening(mRecognizerListener);
    }

    /**
     * A running recognition ends and hands its text over with its last result; one that has
     * already ended hands its text again.
     */
    public void recognizerStop() {
        if (mIat.isListening()) {
            mIat.stopListening();
        } else {
            send(mText.toString(), "0");
        }
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Each result is JSON with a "ws" array of word slots, and only the first candidate
            // "w" of each slot is kept, with no separator:
            // {"ws":[{"cw":[{"w":"hello"}]},{"cw":[{"w":"world"}]}]} appends "helloworld".
            for (JsonElement ws : JsonParser.parseString(result.getResultString()).getAsJsonObject().getAsJsonArray("ws")) {
                mText.append(ws.getAsJsonObject().getAsJsonArray("cw").get(0).getAsJsonObject().get("w").getAsString());
            }
            if (isLast) {
                send(mText.toString(), "0");
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error sends empty text even when words were already gathered in mText.
            send("", String.valueOf(error.getErrorCode()));
        }

    };

    private void send(String text, String err) {
        // With no receiver set, results are dropped, not queued.
        if (_packet != null) {
            Map map = new HashMap<>();
            map.put("result", text);
            map.put("err", err);
            _packet.SpeechPacket(map);
        }
    }

    private void setParam() {
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
    }

    /**
     * Holds one receiver only; a later call replaces it. Null stops callbacks.
     */
    public void setOnReceiveListener(ISpeechPacket speechPacket) {
        _packet = speechPacket;
    }
}
