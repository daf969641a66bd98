/*
 * Runs one app-wide tick each second on the main thread. Because the subscription is static,
 * starting a new timer always cancels the previous one first.
 */
package com.ixdetia.educationroom.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 每秒一次的计时，同一时间只有一个
 */
public class RxTimerUtil {
    private static Subscription mSubscription;

    public static void interval(IRxNext next) {
        cancel();
        // The first tick, numbered 0, arrives at once. Ticks the main thread cannot take in time
        // are dropped, and an error ends the timer without a callback.
        mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext, e -> {
                });
    }

    public static void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
