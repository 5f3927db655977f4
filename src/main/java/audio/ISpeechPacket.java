/*
 * Callback contract through which the speech classes hand their results over.
 */
package audio;

import java.util.Map;

/**
 * Receives result maps from IFYAudio and IFYVoiceWakeup: "result" holds the text and "err" the
 * error code, "0" when there is none.
 */
public interface ISpeechPacket {
    public void SpeechPacket(Map map);
}
