/*
 * Wraps a voice wakeup engine behind one shared instance and reports wakeups to a single
 * ISpeechPacket listener as string maps. Callers get the instance, call initData to create and
 * configure the engine, register a listener, then start or cancel listening. The engine object,
 * the context and the listener are fields shared by all methods, so initData must run before
 * recognizerStart or recognizerCancel.
 */
package audio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class IFYVoiceWakeup {
    private static final int MAX = 3000;
    private static final int MIN = 0;
    private String TAG = "ivw";
    /**
     * Created on first use in getInstance; the method is synchronized, so two threads racing on
     * the first call still get the same object.
     */
    private static IFYVoiceWakeup instance = null;
    private Context superContext;
    private VoiceWakeuper mIvw;
    /**
     * Sent as the threshold string "0:" plus this value, so 1450 becomes "0:1450".
     */
    private int curThresh = 1450;
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    private ISpeechPacket _packet = null;

    public static synchronized IFYVoiceWakeup getInstance() {
        if (instance == null) {
            instance = new IFYVoiceWakeup();
        }
        return instance;
    }

    /**
     * The context is stored before setParam runs because getResource reads it to build the
     * resource path.
     */
    public void initData(Activity context) {
        this.superContext = context;
        mIvw = VoiceWakeuper.createWakeuper(context, null);
        setParam();
    }

    public void recognizerStart() {
        mIvw.startListening(mWakeuperListener);
    }

    public void recognizerStop() {
    }

    /**
     * Both this method and onResult send a map with keys "result" and "err", and "err" is "0" in
     * both cases; only the result text differs.
     */
    public void recognizerCancel() {
        mIvw.stopListening();
        if (_packet != null) {
            Map map = new HashMap<>();
            map.put("result", "停止唤醒错过");
            map.put("err", "0");
            _packet.SpeechPacket(map);
        }
    }

    /**
     * Handed to startListening. Only onResult forwards anything to the listener.
     */
    private WakeuperListener mWakeuperListener = new WakeuperListener() {

        @Override
        public void onResult(WakeuperResult result) {
            if (_packet != null) {
                Map map = new HashMap<>();
                map.put("result", "唤醒成功");
                map.put("err", "0");
                _packet.SpeechPacket(map);
            }
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            switch (eventType) {
                // wakeup audio data event
                case 21003:
                    obj.getByteArray("data");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVolumeChanged(int volume) {

        }

    };

    private void setParam() {
        mIvw.setParameter("params", null);
        mIvw.setParameter("ivw_threshold", "0:" + curThresh);
        mIvw.setParameter("sst", "wakeup");
        mIvw.setParameter("keep_alive", keep_alive);
        mIvw.setParameter("ivw_net_mode", ivwNetMode);
        mIvw.setParameter("ivw_res_path", getResource());
        // The recording path is the external storage root followed by "/msc/ivw.wav".
        mIvw.setParameter("ivw_audio_path", Environment.getExternalStorageDirectory().getPath() + "/msc/ivw.wav");
        mIvw.setParameter("audio_format", "wav");
    }

    private String getResource() {
        return ResourceUtil.generateResourcePath(superContext, ResourceUtil.RESOURCE_TYPE.assets, "ivw/YOUR_APP_ID.jet");
    }

    /**
     * Passing null turns off reports, because both senders check _packet for null first.
     */
    public void setOnReceiveListener(ISpeechPacket speechPacket) {
        _packet = speechPacket;
    }
}
