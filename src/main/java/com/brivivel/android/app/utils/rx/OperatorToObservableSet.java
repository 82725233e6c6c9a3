/*
 * Gathers every item from an upstream RxJava 1 Observable into a set and emits that set once,
 * after the upstream completes. call() builds a parent subscriber that requests everything,
 * buffers items in a LinkedHashSet and, on completion, hands a HashSet copy to a
 * SingleDelayedProducer. The producer emits that value only once the child has requested it.
 * Errors go straight to the child, and duplicates collapse as they would in any Set.
 */
package com.brivivel.android.app.utils.rx;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.internal.producers.SingleDelayedProducer;

public final class OperatorToObservableSet<T> implements Observable.Operator<Set<T>, T> {

    public static <T> OperatorToObservableSet<T> instance() {
        // The unchecked cast is harmless because the class has no fields, and each call() makes a
        // fresh subscriber and buffer.
        return (OperatorToObservableSet<T>) InstanceHolder.INSTANCE;
    }

    private OperatorToObservableSet() {
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super Set<T>> child) {
        // The producer holds the finished set until the child requests, so the single emission
        // respects downstream backpressure.
        final SingleDelayedProducer<Set<T>> producer = new SingleDelayedProducer<>(child);
        Subscriber<T> parent = new Subscriber<T>() {

            public boolean completed = false;
            public Set<T> items = new LinkedHashSet<>();
            
            @Override
            public void onStart() {
                // The upstream is never throttled, so the whole stream ends up buffered in memory.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onCompleted() {
                if (!completed) {
                    // Setting the flag first means a repeated onCompleted cannot emit a second
                    // set.
                    completed = true;
                    Set<T> res;
                    try {
                        
                        // todo think about better way
                        res = new HashSet<>(items);
                    } catch (Throwable e) {
                        onError(e);
                        return;
                    }
                    // Dropping the buffer is safe here: completed is already true, so onNext never
                    // touches it again.
                    items = null;
                    producer.setValue(res);
                }
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T item) {
                if (!completed) {
                    items.add(item);
                }
            }
        };
        
        // Registering the parent with the child means unsubscribing the child also stops the
        // upstream.
        child.add(parent);
        child.setProducer(producer);
        
        return parent;
    }

    public static final class InstanceHolder {
        public final static OperatorToObservableSet<Object> INSTANCE = new OperatorToObservableSet<>();
    }
}
