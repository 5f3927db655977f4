/*
 * Builds a text dump of the phone's info followed by the device log on the IntentService worker
 * thread. startService queues an intent only while the static flag on is true. onCreate caches the
 * phone info in sys before any intent is handled. onHandleIntent then runs handleActionReadLog for
 * each non-null intent, one at a time.
 */
package com.calsalio.ib.devicesdk.base.bind.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.bind.util.SysUtil;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description：读取设备日志
 */

public class HeTLogIntentService extends IntentService {
    private static final String ACTION_READ_LOG = "com.calsalio.bind.logic.v4.action.FOO";

    /**
     * This flag is public and mutable, and setting it to false turns startService into a no-op for
     * later calls.
     */
    public static boolean on = true;

    public HeTLogIntentService() {
        super("HeTLogIntentService");
    }

    String sys;

    @Override
    public void onCreate() {
        super.onCreate();
        // Computed once per service instance, because IntentService calls onCreate before it
        // handles queued intents.
        sys = SysUtil.getPhoneAllInfo(this);
    }

    /**
     * Starts this service to read the device log. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startService(Context context) {
        if (context != null && on) {
            Logc.e("启动日志上传...");
            Intent intent = new Intent(context, HeTLogIntentService.class);
            intent.setAction(ACTION_READ_LOG);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            handleActionReadLog();
        }
    }


    /**
     * Reads the device log in the provided background thread.
     */
    private void handleActionReadLog() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(sys)) {
            sb.append(sys + "\r\n");
        }

        Process process = null;
        BufferedReader bufferedReader = null;
        // The -d option makes logcat dump its buffer and exit, so readLine reaches end of stream
        // instead of blocking.
        try {
            // 获取日志
            process = Runtime.getRuntime().exec("logcat -d time");  //读取所有日志

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null) {
                    sb.append(line + "\r\n");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before the process is destroyed. A failed close is only
            // printed, so destroy still runs.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
