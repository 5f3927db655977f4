/*
 * Carries per-request options through the network stack: an arbitrary tag object, whether a
 * progress bar should be shown, an optional message for it, and a path. The progress bar defaults
 * to shown and the message to null; each constructor sets only some fields, leaving the rest at
 * those defaults or null.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util;

import java.io.Serializable;

/**
 * @desc：okHttp增加tag类，增强自定义
 */

public class OkHttpTag implements Serializable, Cloneable {
    private Object tag;
    private boolean needProgressBar = true;
    private String path;

    private String showMsg = null;

    /**
     * Only this constructor sets path; tag stays null and the progress bar stays enabled.
     */
    public OkHttpTag(String path) {
        this.path = path;
    }

    public OkHttpTag(Object tag, boolean needProgressBar) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
    }

    public OkHttpTag(boolean needProgressBar, String showMsg) {
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }
    public OkHttpTag(Object tag, boolean needProgressBar, String showMsg) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    @Override
    public String toString() {
        return "OkHttpTag{" +
                "tag=" + tag +
                ", needProgressBar=" + needProgressBar +
                ", showMsg='" + showMsg + '\'' +
                '}';
    }

    @Override
    public OkHttpTag clone() {
        // super.clone copies fields shallowly, so the copy shares the same tag object; if cloning
        // is refused the method prints the trace and returns null.
        OkHttpTag okHttpTag = null;
        try {
            okHttpTag = (OkHttpTag) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return okHttpTag;
    }
}
