/*
 * Keeps one shared EventChannel named "event/channel" on a Flutter engine's messenger and pushes
 * maps to the Dart listener through it. initEventChannel must run first. Its stream handler keeps
 * the sink while Dart listens and clears it on cancel.
 */
package mattress;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import java.util.Map;

public class EventChannelTool {
    private EventChannel.EventSink _eventSink = null;
    private static EventChannelTool instance;
     public EventChannel _eventChannel;
    public synchronized static EventChannelTool getInstance() {
        if (instance == null) {
            instance = new EventChannelTool();
        }
        return instance;
    }

    public void initEventChannel(FlutterEngine flutterEngine) {
        _eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "event/channel");
        _eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        _eventSink = events;
                        Log.i("TAG","事件流建立成功");
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        _eventSink = null;
                    }
                }
        );
    }
    /**
     * Does nothing before onListen or after onCancel, so maps sent then are dropped, not queued.
     */
    public void sendEvent(Map map) {
        if (_eventSink != null) {
            _eventSink.success(map);
        }
    }


}
