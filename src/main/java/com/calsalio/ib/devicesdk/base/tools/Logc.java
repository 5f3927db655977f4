/*
 * Wraps android.util.Log with a fixed tag and a global level threshold. Each message is prefixed
 * with the caller's file name and line, found by indexing into the current thread's stack. The
 * threshold lives in the public static mLevel, shared process-wide and set through init.
 */
package com.calsalio.ib.devicesdk.base.tools;

import android.util.Log;

import java.util.Locale;

/**
 * Log工具，类似android.util.Log。
 * tag固定为: het_1.0.1
 */
public class Logc {

    /** 日志标识 */
    public static final String TAG = "het_1.0.1";

    /**
     * Levels rise in severity, and a message logs when mLevel is at or below its level, so with
     * WARN only w and e output.
     */
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int NONE = 5;

    /** 日志输出级别 */
    public static int mLevel = VERBOSE;

    public static void init(int level) {
        mLevel = level;
    }

    public static void e(String msg) {
        if (mLevel <= ERROR) {
            Log.e(TAG, buildMessage(getClassMethod(), msg));
        }
    }

    public static void w(String msg) {
        if (mLevel <= WARN) {
            Log.w(TAG, buildMessage(getClassMethod(), msg));
        }
    }

    public static void i(String msg) {

        if (mLevel <= INFO) {
            Log.i(TAG, buildMessage(getClassMethod(), msg));
        }
    }

    public static void d(String msg) {
        if (mLevel <= DEBUG) {
            Log.d(TAG, buildMessage(getClassMethod(), msg));
        }
    }

    public static void v(String msg) {
        Log.v(TAG, buildMessage(getClassMethod(), msg));
    }

    private static String buildMessage(String classMethod, String msg) {
        // Joins with one space, for example "(Foo.java:42) msg".
        return String.format(Locale.CHINA, "%s %s", classMethod, msg);
    }

    public static void st(String msg) {
        try {
            String classMethod = getClassMethod();
            String stackTrace = Log.getStackTraceString(new Throwable());
            // Keeps the trace from the first newline after offset 50 to the first after offset
            // 450. If no newline follows 450, end is -1 and substring throws, which is caught
            // below and logs just the message.
            int index = stackTrace.indexOf("\n", 50);
            int end = stackTrace.indexOf("\n", 450);
            if (stackTrace.length() > 350) {
                stackTrace = stackTrace.substring(index, end);
            }
            Log.i(TAG, classMethod + msg + ", " + stackTrace);
        } catch (Exception e) {
            Log.e(TAG, "st " + msg);
        }
    }

    private static String getClassMethod() {
        StackTraceElement stackTraceElement = getCallerStackTraceElement();
        if (stackTraceElement == null) {
            // An empty prefix still leaves the separating space from buildMessage.
            return "";
        }
        return generateTag(stackTraceElement);
    }

    private static StackTraceElement getCallerStackTraceElement() {
        Thread thread = Thread.currentThread();
        if (null != thread) {
            StackTraceElement[] stackTrace = thread.getStackTrace();
            if (null != stackTrace && stackTrace.length >= 6) {
                // Index 5 assumes a fixed call depth, with getClassMethod called directly by a
                // public log method, so adding a helper between them would report the wrong frame.
                return stackTrace[5];
            }
        }
        return null;
    }

    private static String generateTag(StackTraceElement stackTraceElement) {
        String fileName = stackTraceElement.getFileName();
        // Formats as "(File.java:line)", and a null file name prints as "null".
        return String.format(Locale.getDefault(), "(%s:%d)", fileName, stackTraceElement.getLineNumber());
    }

}
