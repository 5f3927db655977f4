/*
 * Connects the Flutter side of the app to native code by registering method channels for a privacy
 * notice, speech recognition, voice wake-up and two mattress tool singletons, plus a shared event
 * channel. configureFlutterEngine sets everything up once per engine. Both mattress tools forward
 * whatever their receive listeners get into EventChannelTool, so device data reaches Dart as
 * events rather than as method results. The audio and wake-up channels instead keep a start call's
 * result open until the recognizer reports back. The only state held here is those two pending
 * start results, each kept in a local variable captured by its handler closure.
 */
package com.torvavio.xiaodao2023

import audio.IFYAudio
import audio.IFYVoiceWakeup

import com.iflytek.cloud.SpeechUtility

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import mattress.EventChannelTool
import mattress.Mattress100Tool
import mattress.Mattress200Tool

/**
 * Hosts the Flutter UI; all native wiring happens in configureFlutterEngine, with one private
 * setup method per channel.
 */
class MainActivity: FlutterActivity() {
    /**
     * The event channel is set up before the mattress tools, whose receive listeners send through
     * it.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        eventChannelHandler(flutterEngine)
        privacyPolicyHandler(flutterEngine)
        mattress100Handler(flutterEngine)
        mattress200Handler(flutterEngine)
        audioHandler(flutterEngine)
    }
    private fun eventChannelHandler(flutterEngine: FlutterEngine){
        EventChannelTool.getInstance().initEventChannel(flutterEngine)
    }
    private fun privacyPolicyHandler(flutterEngine: FlutterEngine){
        val privacyPolicyHandler = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "privacyPolicy"
        )
        // Replies null to every call, including "agree", so the Dart side only learns that the
        // call was received.
        privacyPolicyHandler.setMethodCallHandler{call, result->
            if("agree" == call.method){

            }
            result.success(null)
        }
    }

    private fun audioHandler(flutterEngine: FlutterEngine){

        // Runs before IFYAudio and IFYVoiceWakeup are initialized with this activity below.
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID")

        IFYAudio.getInstance().initData(this)

        val audioHandler = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "ify.flutter.io/audio"
        )
        // A start call still waiting for its text; stop answers it too.
        var audioStart: MethodChannel.Result? = null
        audioHandler.setMethodCallHandler{call, result->
            if("recognitionInit" == call.method){
                // Nothing is prepared here; init is answered at once with null.
                result.success(null)
            }
            else if("recognitionStart" == call.method){
                // Keeps this result so that a later recognitionStop can answer it if the stop
                // listener has replaced the one set just below.
                audioStart = result
                // Each call replaces the single listener on IFYAudio, so only the most recently
                // set one fires. Clearing audioStart first keeps the stop branch from answering
                // this same result a second time.
                IFYAudio.getInstance().setOnReceiveListener {
                    audioStart = null
                    result.success(it)
                }
                // The listener is set before the recognizer starts, so it is ready for the first
                // text.
                IFYAudio.getInstance().recognizerStart()
            }
            else if("recognitionStop" == call.method){
                // Replaces the start listener, so the text that arrives after stopping answers
                // both the pending start call, if any, and this stop call. For example, start
                // followed by stop with one result "x" answers both calls with "x".
                IFYAudio.getInstance().setOnReceiveListener {
                    audioStart?.success(it)
                    audioStart = null
                    result.success(it)
                }
                IFYAudio.getInstance().recognizerStop()
            }
            else {
                // Unknown methods are reported as not implemented here, unlike on the mattress
                // channels.
                result.notImplemented()
            }
        }


        IFYVoiceWakeup.getInstance().initData(this)
        val wakeupHandler = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "ify.flutter.io/wakeup"
        )
        // A start call still waiting for the wake-up; cancel answers it too.
        var wakeupStart: MethodChannel.Result? = null
        wakeupHandler.setMethodCallHandler{call, result->
            if("recognitionInit" == call.method){
                result.success(null)
            }
            else if("recognitionStart" == call.method){
                // Same pattern as audio: the result is kept until the wake-up listener fires or
                // recognitionCancel answers it.
                wakeupStart = result
                IFYVoiceWakeup.getInstance().setOnReceiveListener {
                    wakeupStart = null
                    result.success(it)
                }
                IFYVoiceWakeup.getInstance().recognizerStart()
            }
            else if("recognitionStop" == call.method){
                // Answered at once without touching IFYVoiceWakeup; only recognitionCancel ends
                // listening and settles a pending start.
                result.success(null)
            }
            else if("recognitionCancel" == call.method){
                // Replaces the start listener, so the value reported after cancelling goes to the
                // pending start call and to this cancel call alike.
                IFYVoiceWakeup.getInstance().setOnReceiveListener {
                    wakeupStart?.success(it)
                    wakeupStart = null
                    result.success(it)
                }
                IFYVoiceWakeup.getInstance().recognizerCancel()
            }
            else {
                result.notImplemented()
            }
        }
    }

    /**
     * Initializes the tool with this activity and the engine, then routes everything its listener
     * receives into the shared event channel. The method channel below only issues commands.
     */
    private fun mattress100Handler(flutterEngine: FlutterEngine){
        Mattress100Tool.getInstance().initData(this)
        Mattress100Tool.getInstance().initEventChannel(flutterEngine)
        Mattress100Tool.getInstance().setOnReceiveListener {
            EventChannelTool.getInstance().sendEvent(it)
        }
        val mattress100Handler = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "method/mattress/lvc100"
        )
        // Each branch reads its arguments from the call by key. A missing required number makes
        // the branch skip the command without an error, while strings are passed on as they are,
        // possibly null.
        mattress100Handler.setMethodCallHandler{call, result->
            if("connectDevice" == call.method){
                Mattress100Tool.getInstance().connectDevice(call.argument("mac"))
            }
            else if("serverConfigSet" == call.method){
                // Dart ints arrive as Int and are narrowed to Short, which keeps the low 16 bits:
                // 8080 stays 8080, but 40000 becomes -25536.
                val port: Int? = call.argument("port")
                port?.let {
                    Mattress100Tool.getInstance().serverConfigSet(call.argument("ip"),port.toShort())
                }
            }
            else if("wifiConfigSet" == call.method){
                Mattress100Tool.getInstance().wifiConfigSet(call.argument("ssid"),call.argument("pwd"))
            }
            else if("getDeviceInfo" == call.method){
                Mattress100Tool.getInstance().getDeviceInfo()
            }
            else if("bedControl" == call.method){
                val action: Int? = call.argument("action")
                val value: Int? = call.argument("value")
                val position: Int? = call.argument("position")
                // All three values must be present. Each is narrowed to Byte, so 200 becomes -56
                // and 256 becomes 0.
                if (action != null && value != null && position != null) {
                    Mattress100Tool.getInstance().bedControl(
                        action.toByte(),
                        value.toByte(),
                        position.toByte()
                    )
                }
            }
            else if("smartStopSnoringSet" == call.method){
                val onOff: Int? = call.argument("onOff")
                onOff?.let {
                    // Narrowed to Byte the same way as the bedControl values.
                    Mattress100Tool.getInstance().smartStopSnoringSet(it.toByte())
                }
            }
            else if("smartStopSnoringGet" == call.method){
                Mattress100Tool.getInstance().smartStopSnoringGet()
            }
            else if("workStatusGet" == call.method){
                Mattress100Tool.getInstance().workStatusGet()
            }
            else if("disConnect" == call.method){
                Mattress100Tool.getInstance().disConnect()
            }
            else if("authorize" == call.method){
                val token: String? = call.argument("token")
                // The token is passed on even when it is null.
                Mattress100Tool.getInstance().authorize(token)
            }
            else if("initServerHost" == call.method){
                Mattress100Tool.getInstance().initServerHost(call.argument("host"))
            }
            else if("login" == call.method){
                val ip = call.argument<String>("ip")
                val port = call.argument<Int>("port")
                val sid = call.argument<String>("sid")
                val deviceId = call.argument<String>("deviceId")
                // Only port is required; ip, sid and deviceId go through even when null. Port
                // stays an Int here, unlike in serverConfigSet.
                if (port != null) {
                    Mattress100Tool.getInstance().login(ip,port,sid,deviceId)
                }
            }
            else if("queryDeviceOnlineState" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                // deviceType is narrowed to Short; deviceId is not checked.
                if (deviceType != null) {
                    Mattress100Tool.getInstance().queryDeviceOnlineState(deviceType.toShort(),deviceId)
                }
            }
            else if("querySleepState" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                // The same rule applies to this query and the four like it below: deviceType and
                // num are required, deviceType is narrowed to Short, and deviceId may be null.
                if (deviceType != null && num != null) {
                    Mattress100Tool.getInstance().querySleepState(deviceType.toShort(),deviceId,num)
                }
            }
            else if("queryCollectState" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                if (deviceType != null && num != null) {
                    Mattress100Tool.getInstance().queryCollectState(deviceType.toShort(),deviceId,num)
                }
            }
            else if("stopCollection" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                if (deviceType != null && num != null) {
                    Mattress100Tool.getInstance().stopCollection(deviceType.toShort(),deviceId,num)
                }
            }
            else if("getSleepReport" == call.method){
                val number = call.argument<Int>("number")
                val order = call.argument<Int>("order")
                // Both number and order are required and are passed as Int without narrowing.
                if (number != null && order != null) {
                    Mattress100Tool.getInstance().getSleepReport(number,order)
                }
            }
            else if("startRealTimeData" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                if (deviceType != null && num != null) {
                    Mattress100Tool.getInstance().startRealTimeData(deviceType.toShort(),deviceId,num)
                }
            }
            else if("stopRealTimeData" == call.method){
                val deviceType = call.argument<Int>("deviceType")
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                if (deviceType != null && num != null) {
                    Mattress100Tool.getInstance().stopRealTimeData(deviceType.toShort(),deviceId,num)
                }
            }
            else if("registRealtimeDataListener" == call.method){
                Mattress100Tool.getInstance().registRealtimeDataListener()
            }
            else if("unregistRealtimeDataListener" == call.method){
                Mattress100Tool.getInstance().unregistRealtimeDataListener()
            }
            else if("getBindedDevice" == call.method){
                Mattress100Tool.getInstance().getBindedDevice()
            }
            else if("bindDevice" == call.method){
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                // Only num is required; deviceId may be null, and unbindDevice follows the same
                // rule.
                if (num != null) {
                    Mattress100Tool.getInstance().bindDevice(deviceId,num)
                }
            }
            else if("unbindDevice" == call.method){
                val deviceId = call.argument<String>("deviceId")
                val num = call.argument<Int>("num")
                if (num != null) {
                    Mattress100Tool.getInstance().unbindDevice(deviceId,num)
                }
            }
            // Every call reaches this line, known or not and even when a branch was skipped for
            // missing arguments, so Dart always gets null here. Device answers arrive later
            // through the event channel.
            result.success(null)
        }
    }

    /**
     * Same wiring as the lvc100 tool, on its own channel name.
     */
    private fun mattress200Handler(flutterEngine: FlutterEngine){
        Mattress200Tool.getInstance().initData(this)
        Mattress200Tool.getInstance().initEventChannel(flutterEngine)
        Mattress200Tool.getInstance().setOnReceiveListener {
            EventChannelTool.getInstance().sendEvent(it)
        }
        val mattress200Handler = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "method/mattress/lvc200"
        )
        // No argument is checked on this channel; every value read below may be null and is passed
        // straight through.
        mattress200Handler.setMethodCallHandler{call, result->
            if("refreshToken" == call.method){
                val accessToken = call.argument<String>("accessToken")
                val refreshToken = call.argument<String>("refreshToken")
                Mattress200Tool.getInstance().refreshToken(accessToken,refreshToken)
            }
            else if("getBindProducts" == call.method){
                // getBindProducts is served by getBindProduct.
                Mattress200Tool.getInstance().getBindProduct()
            }
            else if("scanBindDevice" == call.method){
                Mattress200Tool.getInstance().scanBindDevice()
            }
            else if("bindDevice" == call.method){
                val mac = call.argument<String>("mac")
                val ssid = call.argument<String>("ssid")
                val pwd = call.argument<String>("pwd")
                Mattress200Tool.getInstance().bindDevice(mac,ssid,pwd)
            }
            else if("getUserBondDevice" == call.method){
                Mattress200Tool.getInstance().getUserBondDevice()
            }
            else if("getDeviceInfoByDeviceId" == call.method){
                val mac = call.argument<String>("mac")
                Mattress200Tool.getInstance().getDeviceInfoByDeviceId(mac)
            }
            else if("controlDevice" == call.method){
                val mac = call.argument<String>("mac")
                val control = call.argument<String>("control")
                Mattress200Tool.getInstance().controlDevice(mac,control)
            }
            else if("getDeviceCurrentData" == call.method){
                val mac = call.argument<String>("mac")
                Mattress200Tool.getInstance().getDeviceCurrentData(mac)
            }
            // As on the lvc100 channel, every call, including an unknown method, is answered with
            // null right away.
            result.success(null)
        }
    }
}
