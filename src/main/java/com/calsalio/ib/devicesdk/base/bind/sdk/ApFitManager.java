/*
 * Lazily created singleton that holds the list of phone models read from a remote parameter. The
 * nested Holder class builds the instance on the first getInstance call. Every getModels call
 * starts a fresh request and returns the current list at once, so the first call usually sees an
 * empty list and later calls see the last good answer.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone models that AP-mode binding needs fitting for, a comma-separated value of the cloud's
 * parameter store under MODELS_KEY. getModels asks for it and keeps what comes.
 */
public class ApFitManager {
    public static final String MODELS_KEY = "apFitModels";
    /**
     * volatile so that a list replaced on the response thread is seen by later callers of
     * getModels.
     */
    private volatile List<String> models = new ArrayList<>();

    private ApFitManager() {
    }

    public static ApFitManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final ApFitManager INSTANCE = new ApFitManager();
    }

    /** Returns the models known so far and fetches them again. */
    public List<String> getModels() {
        BindHttpApi.getInstance().getValueForKey(MODELS_KEY).subscribe(result -> {
            if (result != null && result.isOk() && result.getData() != null && !TextUtils.isEmpty(result.getData().getValue())) {
                // The split trims spaces around commas, so "A1, B2 ,C3" gives [A1, B2, C3]. A
                // failed or empty answer keeps the old list.
                models = new ArrayList<>(Arrays.asList(result.getData().getValue().split("\\s*,\\s*")));
            }
        }, throwable -> Logc.e("ApFitManager.getModels: " + throwable));
        return models;
    }
}
