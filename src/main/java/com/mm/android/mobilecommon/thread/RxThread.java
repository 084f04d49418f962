package com.mm.android.mobilecommon.thread;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs an Observable.OnSubscribe off the main thread: createThread on a new thread,
 * createThreadWithThreadPool on the shared I/O pool. uninit unsubscribes everything still
 * running.
 */
public class RxThread {

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public Subscription createThread(Observable.OnSubscribe onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.newThread())
                .subscribe();
        mSubscriptions.add(subscription);
        return subscription;
    }

    public Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .subscribe();
        mSubscriptions.add(subscription);
        return subscription;
    }

    /**
     * What onSubscribe emits reaches action on the main thread.
     */
    public Subscription createThreadWithThreadPool(Action1 action, Observable.OnSubscribe onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        mSubscriptions.add(subscription);
        return subscription;
    }

    public void uninit() {
        mSubscriptions.clear();
    }
}
