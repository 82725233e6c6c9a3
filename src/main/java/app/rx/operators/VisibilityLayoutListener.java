package app.rx.operators;

import android.view.View;
import android.view.ViewTreeObserver;

import rx.Subscriber;

/**
 * Notifies subscriber about the visibility of a view on every global layout.
 */

public final class VisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  
  public final Subscriber subscriber;
  public final View view;
  
  public VisibilityLayoutListener(Subscriber subscriber, View view) {
    this.subscriber = subscriber;
    this.view = view;
  }
  
  @Override
  public void onGlobalLayout() {
    // Fires on every layout pass, even when visibility is unchanged; the value is a View
    // visibility constant.
    subscriber.onNext(view.getVisibility());
  }
}
