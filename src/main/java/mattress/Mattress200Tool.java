/*
 * Wraps the device SDK for one mattress product and reports results to a single MattressPacket
 * receiver as maps whose "type" names the step. The steps share state and must run in order.
 * initData stores the activity and configures the SDK, and setOnReceiveListener sets the receiver
 * that the callbacks write to. scanBindDevice fills moduleBeanMap, which bindDevice reads by MAC
 * address. getUserBondDevice fills deviceBeanMap, which the status, control and current-data calls
 * read by physical address. The looked-up beans are used without a null check, so each key must
 * come from the earlier step.
 */
package mattress;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.calsalio.ib.devicesdk.DeviceSDK;
import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;
import com.calsalio.ib.devicesdk.base.device.control.bean.DeviceRunData;
import com.calsalio.ib.devicesdk.base.device.control.bean.product.AirBagBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.utils.DataUtil;
import com.calsalio.ib.devicesdk.utils.EmptyUtil;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Mattress200Tool {
    private MattressPacket _packet = null;
    private static Mattress200Tool instance;
    /**
     * The only product id used: both product-list queries ask for it, so only its products are
     * listed and scanned for.
     */
    private static final int PRODUCT_ID = 13090;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Creates the shared instance on first use. It is synchronized so that concurrent first calls
     * still get the same object.
     */
    public synchronized static Mattress200Tool getInstance() {
        if (instance == null) {
            instance = new Mattress200Tool();
        }
        return instance;
    }

    /**
     * Set by initData and used as the LifecycleOwner for the LiveData observers and for posting to
     * the UI thread, so it must be an activity that implements LifecycleOwner.
     */
    Activity _activity;
    //SDK初始化
    public void initData(Activity activity) {
        _activity = activity;
        DeviceSDK.init(activity.getApplication());
        DeviceSDK.config(APP_ID, APP_SECRET, Logc.INFO);
    }


    //配置Token
    public void refreshToken(String accessToken, String refreshToken) {
        DeviceSDK.refreshToken(accessToken, refreshToken);
        Map<String, String> map = new HashMap<>();
        map.put("type", "lvc200_refreshToken");
        map.put("result", "1");
        // Reports result "1" right after handing the tokens to the SDK, whatever the SDK later
        // does with them.
        _packet.MattressPacket(map);
    }


    //1 获取绑定产品列表
    public void getBindProduct() {
        // The observer is tied to the activity lifecycle. A failed or empty response is only
        // logged, and the receiver gets no map for it.
        DeviceSDK.getBindProducts(PRODUCT_ID)
                .observe((LifecycleOwner) _activity, tApiResult -> {

                    if (!tApiResult.isOk()) {
                        Logc.e("fail reason " + tApiResult.getMsg());
                        return;
                    }
                    if (EmptyUtil.isListEmpty(tApiResult.getData())) {
                        Logc.w("no data");
                        return;
                    }
                    //数据可以正常返回
                    _activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "lvc200_getBindProduct");
                            map.put("result", "1");
                            // Holds the whole API result serialized to JSON, not just its data
                            // list.
                            map.put("data", DataUtil.toJson(tApiResult));
                            _packet.MattressPacket(map);
                        }
                    });
                    Logc.w("getProducts " + DataUtil.toJson(tApiResult));

                });
    }


    /**
     * Guards the scan in scanBindDevice. Each call resets it to 0, and the first non-empty result
     * sets it to 1, so a later emission to the same observer starts no second scan. It is static,
     * so it is shared by all instances.
     */
    static int isIntoScan = 0;

    //2 扫描设备
    public void scanBindDevice() {
        int[] productIds = new int[]{PRODUCT_ID};
        isIntoScan = 0;
        // Uses the array overload of getBindProducts. Failed or empty results are only logged, as
        // in getBindProduct.
        DeviceSDK.getBindProducts(productIds)
                .observe((LifecycleOwner) _activity, tApiResult -> {

                    if (!tApiResult.isOk()) {
                        Logc.e("fail reason " + tApiResult.getMsg());
                        return;
                    }
                    if (EmptyUtil.isListEmpty(tApiResult.getData())) {
                        Logc.w("no data");
                        return;
                    }
                    // Only the first product in the returned list is scanned for. For a list of
                    // two products, only index 0 is passed to scanBindDevice.
                    if (isIntoScan == 0) {
                        isIntoScan = 1;
                        //数据可以正常返回
                        DeviceSDK.scanBindDevice(_activity, tApiResult.getData().get(0), new OnScanListener() {
                            @Override
                            public void onScanProgress(float current, float max) {
                                Log.d("TAG", "onScanProgress: ");
                            }

                            @Override
                            public void onScanState(int state, String msg) {
                                Log.d("TAG", "onScanState: ");
                            }

                            @Override
                            public void onScanResult(Object o) {
                                Logc.e("onScanResult:" + o.toString());
                                // Results of any other type are only logged. A ModuleBean is
                                // handled on the UI thread, so the receiver call and the map write
                                // happen there.
                                if (o instanceof ModuleBean) {
                                    _activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ModuleBean moduleBean = ((ModuleBean) o);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("type", "lvc200_scanBindDevice");
                                            map.put("result", "1");
                                            map.put("devMacAddr", moduleBean.getDevMacAddr());
                                            _packet.MattressPacket(map);
                                            // Stored under the same MAC address sent to the
                                            // receiver, so that the receiver can pass it back to
                                            // bindDevice. A repeated MAC replaces the earlier
                                            // bean.
                                            moduleBeanMap.put(moduleBean.getDevMacAddr(), moduleBean);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onScanFailed(int errorCode) {
                                Log.d("TAG", "onScanFailed: ");
                            }
                        });
                    }
                    Logc.w("getProducts " + DataUtil.toJson(tApiResult));

                });

    }

    /**
     * Scan results keyed by MAC address. Entries are added and never removed, so beans from
     * earlier scans stay available.
     */
    Map<String, ModuleBean> moduleBeanMap = new HashMap<>();


    //3 绑定设备  参数macAddress 前一步获取得设备MacAddress  wifiPassword 为网络密码
    public void bindDevice(String macAddress, String wifiName, String wifiPassword) {
        // macAddress must be a key stored by scanBindDevice in this process, since the bean is
        // used directly.
        ModuleBean moduleBean = moduleBeanMap.get(macAddress);
        WiFiBean wiFiBean = new WiFiBean<>(wifiName, wifiPassword);
        // Changes the bean stored in moduleBeanMap, so a later bind of the same MAC starts from
        // this WiFi setting unless it is replaced.
        moduleBean.setRouterWiFi(wiFiBean);
        // Bind state, progress, failure and success are only logged. No map reaches the receiver,
        // so the caller has to call getUserBondDevice to see the new device.
        DeviceSDK.bindDevice(moduleBean, new OnBindListener() {
            @Override
            public void onBindState(int stepState, String desc) {
                String result = "onBindState:" + stepState + "," + desc;
                Logc.i("绑定状态改变 " + result);
            }

            @Override
            public void onBindFailed(int errorCode) {
                Logc.i("绑定失败 " + errorCode);
            }


            @Override
            public void onBindProgress(float current, float max) {
            }

            @Override
            public void onBindSucess(Object o) {
                Logc.i("绑定成功 " + o);
            }
        });
    }

    /**
     * Bound devices keyed by physical address, filled by getUserBondDevice and read by the status,
     * control and current-data calls.
     */
    Map<String, DeviceBean> deviceBeanMap = new HashMap<>();

    //4 获取当前账户所有绑定得设备
    public void getUserBondDevice() {
        // On error, only the message is logged and no map is sent.
        DeviceSDK.getUserBondDevice(1, 20)
                .subscribe(rsp -> {
                    Logc.w("getUserBondDevice ---> " + DataUtil.toJson(rsp));
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("type", "lvc200_getUserBondDevice");
                    ArrayList<Map<String, Object>> bindRspList = new ArrayList<>();
                    // Builds one four-field map per returned device. For two devices, bindRspList
                    // has two entries, and both DeviceBeans are stored. Old keys are never
                    // cleared, so devices missing from this response stay in deviceBeanMap.
                    for (int i = 0; i < rsp.getData().list.size(); i++) {
                        DeviceBean bindRsp = rsp.getData().list.get(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceDeviceId", bindRsp.getDeviceId());
                        map.put("deviceCode", bindRsp.getDeviceCode());
                        map.put("physicalAddr", bindRsp.getPhysicalAddr());
                        map.put("macAddress", bindRsp.getMacAddress());
                        bindRspList.add(map);
                        deviceBeanMap.put(bindRsp.getPhysicalAddr(), bindRsp);
                    }
                    maps.put("bindRspList", bindRspList);
                    _packet.MattressPacket(maps);
                }, throwable -> {
                    Logc.e("getUserBondDevice error ---> " + throwable.getMessage());
                });
    }


    //5 获取当前得在线状态
    public void getDeviceInfoByDeviceId(String physicalAddr) {
        // physicalAddr must have been returned by getUserBondDevice, since its device id is read
        // without a check.
        DeviceBean deviceBean = deviceBeanMap.get(physicalAddr);
        DeviceSDK.getDeviceInfoByDeviceId(deviceBean.getDeviceId()).subscribe(result -> {
            Map<String, Object> maps = new HashMap<>();
            maps.put("type", "lvc200_getDeviceInfoByDeviceId");
            // The SDK's online-status value is passed through unchanged under this key.
            maps.put("getOnlineStatus", result.getData().getOnlineStatus());
            _packet.MattressPacket(maps);
        }, throwable -> {
            Logc.e("getOnlineStatus throwable" + throwable.getMessage());
        });
    }

    //控制设备
    public void controlDevice(String physicalAddr, String orderCode) {
        // Needs the same precondition as getDeviceInfoByDeviceId: the address must already be in
        // deviceBeanMap.
        DeviceBean deviceBean = deviceBeanMap.get(physicalAddr);
        Logc.e("control" + orderCode);
        // The result is ignored and an error only logged, so Dart gets no confirmation of the
        // command.
        DeviceSDK.controlDevice(deviceBean.getDeviceId(),
                orderCode).subscribe(result -> {
        }, throwable -> {
            Logc.e("controlDevice throwable" + throwable.getMessage());
        });
    }


    /**
     * Holds the most recently parsed state. Each getDeviceCurrentData response overwrites it.
     */
    AirBagBean mAirBagBean;

    //6 获取当前设备状态
    public void getDeviceCurrentData(String physicalAddr) {
        DeviceBean deviceBean = deviceBeanMap.get(physicalAddr);
        DeviceSDK.getDeviceCurrentData(deviceBean.getDeviceId()).subscribe(result -> {

            // Uses only the first entry whose tslType is "properties". For entries [event,
            // properties, properties], the second is reported and the loop breaks before the
            // third. If no entry matches, nothing is sent.
            for (DeviceRunData runData : result.getData()) {

                if (!"properties".equals(runData.tslType)) continue;
                // Converts the untyped data into AirBagBean by serializing it to JSON and parsing
                // that JSON into the bean class.
                mAirBagBean = DataUtil.parseJson(
                        DataUtil.toJson(runData.data),
                        AirBagBean.class);

                Map<String, Object> maps = new HashMap<>();
                maps.put("type", "lvc200_getDeviceCurrentData");
                maps.put("mode", mAirBagBean.mode);
//                  左
                maps.put("airbagLeft1", mAirBagBean.airbagLeftSetting1);
                maps.put("airbagLeft2", mAirBagBean.airbagLeftSetting2);
                maps.put("airbagLeft3", mAirBagBean.airbagLeftSetting3);
                maps.put("airbagLeft4", mAirBagBean.airbagLeftSetting4);
                maps.put("airbagLeft5", mAirBagBean.airbagLeftSetting5);
                maps.put("airbagLeft6", mAirBagBean.airbagLeftSetting6);
//                   右
                maps.put("airbagRight1", mAirBagBean.airbagRightSetting1);
                maps.put("airbagRight2", mAirBagBean.airbagRightSetting2);
                maps.put("airbagRight3", mAirBagBean.airbagRightSetting3);
                maps.put("airbagRight4", mAirBagBean.airbagRightSetting4);
                maps.put("airbagRight5", mAirBagBean.airbagRightSetting5);
                maps.put("airbagRight6", mAirBagBean.airbagRightSetting6);
//                  闹钟
                maps.put("deepSleepClockStartTime", mAirBagBean.deepSleepClockStartTime);
                maps.put("deepSleepClockEndTime", mAirBagBean.deepSleepClockEndTime);
                maps.put("deepSleepClockDay1", mAirBagBean.deepSleepClockDay1);
                maps.put("deepSleepClockDay2", mAirBagBean.deepSleepClockDay2);
                maps.put("deepSleepClockDay3", mAirBagBean.deepSleepClockDay3);
                maps.put("deepSleepClockDay4", mAirBagBean.deepSleepClockDay4);
                maps.put("deepSleepClockDay5", mAirBagBean.deepSleepClockDay5);
                maps.put("deepSleepClockDay6", mAirBagBean.deepSleepClockDay6);
                maps.put("deepSleepClockDay7", mAirBagBean.deepSleepClockDay7);
                _packet.MattressPacket(maps);

                break;
            }
        }, throwable -> {
            Logc.e("getDeviceCurrentData" + throwable.getMessage());
        });
    }


    /**
     * Replaces any earlier receiver. _packet starts as null and every reporting step calls it
     * without a check, so this must be called before any of them.
     */
    public void setOnReceiveListener(MattressPacket mattressPacket) {
        this._packet = mattressPacket;
    }

    public void initEventChannel(FlutterEngine flutterEngine) {

    }
}
