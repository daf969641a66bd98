/*
 * Gives presenters a view interface and one shared CompositeSubscription. Subclasses build RxJava
 * streams and pass them through applyAsySchedulers, so work runs on the io scheduler and results
 * come back on the Android main thread. They register each subscription with addSubscription and
 * call unsubscribeTasks when the view is gone.
 */
package com.ralneren.education.base;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter
 */
public class BasePresenter<V extends BaseUiInterface> {

    private V mUiInterface;
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    protected BasePresenter(V uiInterface) {
        this.mUiInterface = uiInterface;
    }

    public void unsubscribeTasks(){
        // After this call the CompositeSubscription unsubscribes anything added later at once, so
        // this presenter cannot start new tasks.
        mCompositeSubscription.unsubscribe();
    }

    protected void addSubscription(Subscription subscription){
        mCompositeSubscription.add(subscription);
    }

    /**
     * Fails fast with IllegalStateException if the view was passed in as null.
     */
    protected V getUiInterface() {
        if (null == mUiInterface) {
            throw new IllegalStateException("BaseUiInterface is not initialized correctly.");
        }

        return mUiInterface;
    }

    protected final <T> Observable.Transformer<T, T> applyAsySchedulers() {
        // onBackpressureDrop discards items that the main thread cannot keep up with, instead of
        // failing the stream.
        return observable -> observable.onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
