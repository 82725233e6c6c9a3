/*
 * For each subscriber, adds a global-layout listener that emits the view's visibility on every
 * layout pass, and removes it on unsubscribe through RemoveLayoutListenerAction.
 */
package app.rx.operators;

import android.view.View;
import android.view.ViewTreeObserver;

import rx.subscriptions.Subscriptions;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the view's visibility on every global layout pass.
 */

public final class ViewLayoutObservable implements Observable.OnSubscribe<Integer> {
  
  public final View view;
  
  public ViewLayoutObservable(View view) {
    this.view = view;
  }
  
  @Override
  public void call(Subscriber<? super Integer> subscriber) {
    // Each subscriber gets its own listener, so unsubscribing one leaves the others registered.
    final ViewTreeObserver.OnGlobalLayoutListener listener = new VisibilityLayoutListener(subscriber, view);
    // Cleanup is attached before adding the listener, and the stream never completes on its own.
    subscriber.add(Subscriptions.create(new RemoveLayoutListenerAction(view, listener)));
    view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }
}
