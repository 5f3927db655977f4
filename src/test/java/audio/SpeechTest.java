/*
 * Drives the two speech singletons under Robolectric. Each test sets a listener, then starts,
 * stops or cancels, runs the main looper and checks which recorder received which result map. The
 * speech.heard property holds the text the tests expect to come back as the result; clearing it
 * gives the no-input error instead.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * The map expected when the property's text is recognised: that text under result, and err 0.
     */
    private static final Map<String, String> TEXT = Map.of("result", "turn on the light", "err", "0");
    /**
     * Two recorders, so a test can tell which listener got a reply; they use raw Map because the
     * listeners are method references to add.
     */
    private final List<Map> first = new ArrayList<>();
    private final List<Map> second = new ArrayList<>();

    // As MainActivity sets them up: the utility first, then each one's initData.
    @Before
    public void setUp() {
        // Each test starts with text to hear; the no-input test clears it itself.
        System.setProperty("speech.heard", "turn on the light");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechUtility.createUtility(activity, "appid=test");
        IFYAudio.getInstance().initData(activity);
        IFYVoiceWakeup.getInstance().initData(activity);
    }

    @After
    public void tearDown() {
        // Cleared so the value can't carry over into other tests running in the same JVM.
        System.clearProperty("speech.heard");
    }

    /**
     * Runs everything queued on the main looper, so that replies posted there reach the recorders
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stop ends a running recognition, its text going to the stop's listener only; once ended, it hands it again. */
    @Test
    public void audioStopHandsTheTextToItsOwnListener() {
        IFYAudio.getInstance().setOnReceiveListener(first::add);
        IFYAudio.getInstance().recognizerStart();
        IFYAudio.getInstance().setOnReceiveListener(second::add);
        IFYAudio.getInstance().recognizerStop();
        idle();
        // The listener that was current at start gets nothing, because the listener set before
        // stop took its place.
        assertEquals(List.of(), first);
        assertEquals(List.of(TEXT), second);
        // A second stop, after the first has ended, hands the same text over again; no idle comes
        // before the assert, so that delivery happens inside the call.
        IFYAudio.getInstance().recognizerStop();
        assertEquals(List.of(TEXT, TEXT), second);
    }

    /**
     * With speech.heard cleared, the reply carries an empty result and error 10118.
     */
    @Test
    public void audioHearingNothingRepliesWithTheError() {
        System.clearProperty("speech.heard");
        IFYAudio.getInstance().setOnReceiveListener(first::add);
        IFYAudio.getInstance().recognizerStart();
        idle();
        assertEquals(List.of(Map.of("result", "", "err", "10118")), first);
    }

    /**
     * Cancel replies to the listener that is current at cancel time, with a fixed result text and
     * err 0, and the listener from start gets nothing.
     */
    @Test
    public void wakeupCancelRepliesWithItsMapAndWakesNoMore() {
        IFYVoiceWakeup.getInstance().setOnReceiveListener(first::add);
        IFYVoiceWakeup.getInstance().recognizerStart();
        IFYVoiceWakeup.getInstance().setOnReceiveListener(second::add);
        IFYVoiceWakeup.getInstance().recognizerCancel();
        idle();
        assertEquals(List.of(), first);
        assertEquals(List.of(Map.of("result", "停止唤醒错过", "err", "0")), second);
    }

    /**
     * Two listeners set one after the other: only the second receives the start's result.
     */
    @Test
    public void aLaterListenerReplacesTheEarlierAndNoListenerMeansNoCall() {
        IFYAudio.getInstance().setOnReceiveListener(first::add);
        IFYAudio.getInstance().setOnReceiveListener(second::add);
        IFYAudio.getInstance().recognizerStart();
        idle();
        assertEquals(List.of(), first);
        assertEquals(List.of(TEXT), second);

        // With both listeners null, starts and a cancel run without error and reach no recorder,
        // so second still holds only its one earlier entry.
        IFYAudio.getInstance().setOnReceiveListener(null);
        IFYVoiceWakeup.getInstance().setOnReceiveListener(null);
        IFYAudio.getInstance().recognizerStart();
        IFYVoiceWakeup.getInstance().recognizerStart();
        idle();
        IFYVoiceWakeup.getInstance().recognizerCancel();
        assertEquals(List.of(TEXT), second);
    }
}
