/*
 * Removes one global-layout listener from a view, for use as an unsubscribe action.
 */
package app.rx.operators;

import android.view.View;
import android.view.ViewTreeObserver;

import rx.functions.Action0;

/**
 * Removes registered layout listener.
 */

public final class RemoveLayoutListenerAction implements Action0 {
  
  public final View view;
  public final ViewTreeObserver.OnGlobalLayoutListener listener;
  
  public RemoveLayoutListenerAction(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    this.view = view;
    this.listener = listener;
  }
  
  @Override
  public void call() {
    // The observer is looked up when this runs rather than stored, so the removal targets the
    // view's current observer.
    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }
}
