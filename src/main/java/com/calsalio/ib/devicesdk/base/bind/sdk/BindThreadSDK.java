/*
 * Drives timed progress ticks for a scan or a bind on a single background thread that the
 * constructor starts. The loop holds a lock and, for the current step, counts one tick per
 * interval and reports progress to the subclass until the count passes its timeout. Then it drops
 * to WAIT and sleeps until woken. scanForUi, bindForUi, idle and destroy change the step and wake
 * the loop through mode, and EXIT or an interrupt ends the thread for good.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import com.calsalio.ib.devicesdk.base.bind.util.BindConst;
import com.calsalio.ib.devicesdk.base.tools.Logc;

public abstract class BindThreadSDK {
    protected boolean running = true;
    /**
     * Monitor shared by the loop thread and the notifier threads started in mode.
     */
    private final byte[] lock = new byte[0];
    public Thread bindThread = null;
    private float scanTimeCount = 0;
    private float bindTimeCount = 0;
    /**
     * Read by the loop on each pass and written by callers on other threads.
     */
    private BindConst.BindStep step = BindConst.BindStep.WAIT;

    protected int interval = 1000;//默认间隔1s
    /**
     * Counts ticks, not milliseconds: with the default 1000 ms interval, 100 ticks is about 100
     * seconds.
     */
    private int scanTimeout = 100;//默认100次
    private int bindTimeout = 100;

    public BindThreadSDK() {
        bindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lock is held for the whole loop; each wait releases it, so a notifier
                    // can only enter while the loop is waiting.
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case SCAN:
                                    if (scanning()) {
                                        // A notify from mode ends this wait early, so a step
                                        // change takes effect without waiting the full interval.
                                        lock.wait(interval);
                                    }
                                    break;
                                case BIND:
                                    if (connectting()) {
                                        lock.wait(interval);
                                    }
                                    break;
                                case WAIT:
                                    // Waits with no timeout; only a notify from mode or an
                                    // interrupt moves the loop on.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    // The thread then ends, and since only the constructor starts
                                    // it, a new instance is needed to tick again.
                                    running = false;
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    scanTimeCount = 0;
                    bindTimeCount = 0;
                }
            }
        }, "BindThreadSDK");

        Logc.st("----------------------------------->start bindThread =  " + this.bindThread.hashCode() + ", this " + this);
        bindThread.start();
    }

    private boolean scanning() {
        scanTimeCount++;
        Logc.i("----------------------------------->scanning " + scanTimeCount + " bindThread =  " + this.bindThread.hashCode() + ", this " + this);
        // The count is incremented before the check: with scanTimeout 3, progress is reported at
        // 1, 2 and 3, and at 4 the step becomes WAIT with no callback.
        if (scanTimeCount > scanTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        }
        // Progress callbacks run on the loop thread while it holds the lock, so a slow subclass
        // delays the next tick.
        onScanProgress(scanTimeCount, scanTimeout);
        return true;
    }

    private boolean connectting() {
        bindTimeCount++;
        if (bindTimeCount > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        }
        onBindProgress(bindTimeCount, bindTimeout);
        return true;
    }

    private boolean registting() {
        bindTimeCount++;
        if (bindTimeCount > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        }
        onBindProgress(bindTimeCount, bindTimeout);
        return true;
    }

    // 配置中的进度
    protected abstract void onBindProgress(float count, float total);

    // 网络扫描的进度
    protected abstract void onScanProgress(float count, float total);

    /**
     * 设置刷新时间间隔，默认1s
     *
     * @param interval 间隔毫秒数，小于等于0时忽略
     */
    public void setInterval(int interval) {
        if (interval <= 0) {
            return;
        }
        this.interval = interval;
    }

    /**
     * 设置扫描超时次数
     *
     * @param totalTime 超时次数
     */
    public void setScanTimeout(int totalTime) {
        // Not validated: a value of 0 or less makes the first tick exceed it, which switches to
        // WAIT without any progress report.
        scanTimeout = totalTime;
    }

    /**
     * 设置绑定超时次数
     *
     * @param totalTime 超时次数
     */
    public void setBindTimeout(int totalTime) {
        bindTimeout = totalTime;
    }

    protected void scanForUi() {
        // Both counters are reset before the switch so each new scan starts counting from 1.
        scanTimeCount = 0;
        bindTimeCount = 0;
        mode(BindConst.BindStep.SCAN);
    }

    protected void bindForUi() {
        scanTimeCount = 0;
        bindTimeCount = 0;
        mode(BindConst.BindStep.BIND);
    }

    protected void idle() {
        mode(BindConst.BindStep.WAIT);
    }

    protected void destroy() {
        running = false;
        scanTimeCount = 0;
        bindTimeCount = 0;
        if (bindThread != null) {
            Logc.w("-----------------------------------> destroy interrupt bindThread = " + this.bindThread.hashCode() + ", this " + this);
            // The interrupt breaks a wait with InterruptedException, ending the loop; EXIT is
            // still set for a loop that is not waiting right now.
            bindThread.interrupt();
        }
        mode(BindConst.BindStep.EXIT);
    }

    private void mode(BindConst.BindStep mode) {
        this.step = mode;
        // notifyAll needs the lock, which the loop holds while it ticks, so a short-lived thread
        // takes it instead of blocking the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "bind").start();
    }

}
