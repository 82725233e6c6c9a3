package com.brivivel.android.app.mvp;

import androidx.core.util.Consumer;

import rx.subscriptions.CompositeSubscription;

/**
 * A presenter of one view: attachView sets up its subscriptions, detachView ends them and lets
 * the view go. View calls go through withView, which skips them while no view is attached.
 */
public abstract class BasePresenter<V> {
    private V view;
    private CompositeSubscription subscriptions;

    public abstract void attach(V view, CompositeSubscription subscriptions);

    public void attachView(V view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        attach(view, subscriptions);
    }

    public void detachView() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        view = null;
    }

    public V getView() {
        return view;
    }

    public void withView(Consumer<V> action) {
        if (view != null) {
            action.accept(view);
        }
    }
}
