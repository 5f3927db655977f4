/*
 * Wraps the shared RxBus for callers that register by event name. on subscribes through RxBus and
 * records both the observable and the subscription, so clear can unsubscribe everything and remove
 * those subjects from RxBus. register subscribes through OnEvent without recording anything, so
 * clear does not reach those handlers.
 */
package com.calsalio.ib.devicesdk.base.net.base;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RxManage {
    private static RxManage instance;
    public RxBus mRxBus = RxBus.$();
    /**
     * Holds one observable per name. Calling on twice with the same name keeps only the later one,
     * so clear removes only that subject from RxBus.
     */
    private Map<String, Observable<?>> mObservables = new HashMap<>();
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public static RxManage getInstance() {
        if (instance == null) {
            synchronized (RxManage.class) {
                if(instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }
    public void on(String eventName, Action1<Object> action1) {
        Observable<?> observable = mRxBus.register(eventName);
        mObservables.put(eventName, observable);
        mCompositeSubscription.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void register(String eventName, Action1<Object> action1) {
        Observable<?> observable = mRxBus.register(eventName);
        mRxBus.OnEvent(observable, action1);
    }

    /**
     * Removes every subject under the name from RxBus, including ones registered by other callers.
     */
    public void unregister(String eventName) {
        mRxBus.unregister(eventName);
    }

    public void add(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    public void del(Subscription subscription) {
        mCompositeSubscription.remove(subscription);
    }

    public void clear() {
        // After unsubscribe, a CompositeSubscription unsubscribes anything added later at once, so
        // a fresh one takes the subscriptions from on or add after clear.
        mCompositeSubscription.unsubscribe();
        // Takes the subjects recorded by on out of RxBus's name table, so later posts no longer
        // reach them.
        for (Map.Entry<String, Observable<?>> entry : mObservables.entrySet()) {
            mRxBus.unregister(entry.getKey(), entry.getValue());
        }
        mCompositeSubscription = new CompositeSubscription();
    }

    public void post(Object tag, Object content) {
        mRxBus.post(tag, content);
    }
}
