package com.calsalio.ib.devicesdk.base.device.control.manager;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.ib.devicesdk.base.device.control.bean.SendPacketData;
import com.calsalio.ib.devicesdk.base.device.control.callback.ISendDataStrategyCb;

/**
 * description：指令的过滤策略
 */

public class DeviceSendDataStrategy {
    /**
     * Without a callback, packets that pass the filter are dropped. Set it through this
     * constructor or setSendDataStrategyCb.
     */
    private ISendDataStrategyCb sendDataStrategyCb;
    private long mFirstTime = 0;
    private final int INTERVAL=1000;
    /**
     * The handler is bound to the main looper, so deferred packets are replayed on the main thread
     * whatever thread called addFilter.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());
    public DeviceSendDataStrategy(ISendDataStrategyCb sendDataStrategyCb) {
        this.sendDataStrategyCb=sendDataStrategyCb;
    };
    /**
     * Field initializers run before either constructor body, so this runnable exists whichever
     * constructor is used.
     */
    private SendDataRunnable delayRunable=new SendDataRunnable();

    public DeviceSendDataStrategy() {
    }

    /**
     * A packet arriving more than INTERVAL ms after mFirstTime goes straight to the callback and
     * becomes the new mFirstTime. Otherwise only the latest packet is kept and replayed through addFilter after 1000 ms. The
     * comparison is strict, so a replay that lands exactly 1000 ms later is deferred once more.
     */
    public void addFilter(SendPacketData packetData){
        long currentTime = System.currentTimeMillis();
        if((currentTime - mFirstTime) > INTERVAL){
            mFirstTime = currentTime;
            if(sendDataStrategyCb!=null){
                sendDataStrategyCb.filterData(packetData);
            }
        }else {
            mFirstTime = currentTime;
            delayRunable.setPacketData(packetData);
            // The runnable is shared, so removing it first leaves one pending replay, carrying
            // only the packet just stored.
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable,INTERVAL);
        }
    }

    public void setSendDataStrategyCb(ISendDataStrategyCb sendDataStrategyCb) {
        this.sendDataStrategyCb = sendDataStrategyCb;
    }

    class SendDataRunnable implements Runnable{
        private SendPacketData packetData;
        public void setPacketData(SendPacketData packetData){
            this.packetData=packetData;
        }

        @Override
        public void run() {
            if(packetData!=null){
                addFilter(packetData);
            }
        }
    }
}
