/*
 * Keeps one event bus for the whole process, built on a serialized PublishSubject. Senders push
 * any object with send, and every observer subscribed at that moment receives it. Events sent
 * while nobody listens are dropped, because a PublishSubject replays nothing to later subscribers.
 */
package com.rentalio.commons.renderClient.bus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RxBus: the one event bus shared by the process; {@link #create()} always returns the same bus. The host posts
 * reader actions with {@link #send(Object)}; the page engines subscribe through {@link #toObservable()}.
 */
public class RxBus {
    private static RxBus sBus;

    /**
     * toSerialized makes onNext calls from several threads reach observers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    /** Returns the shared bus. */
    public static synchronized RxBus create() {
        if (sBus == null) {
            sBus = new RxBus();
        }
        return sBus;
    }

    /** Posts an event to every current subscriber. */
    public void send(Object event) {
        bus.onNext(event);
    }

    /** The stream of events posted from now on. */
    public Observable<Object> toObservable() {
        return bus;
    }

    /** Ends the subscriptions held in the container (called when a page engine goes away). */
    public void unSubscribe(CompositeDisposable disposables) {
        // Clearing instead of disposing leaves the container usable for new subscriptions; a null
        // or disposed container is ignored.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    /** True while someone is subscribed. */
    public boolean hasObservers() {
        return bus.hasObservers();
    }
}
