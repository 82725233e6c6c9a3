/*
 * Cancels any pending Picasso image request for the stored target, for use as an unsubscribe
 * action.
 */
package app.rx.operators;

import com.brivivel.android.app.utils.images.PicassoProvider;
import com.squareup.picasso.Target;

import rx.functions.Action0;

/**
 * Cancels the Picasso request for the target.
 */

public final class PicassoCancelAction implements Action0 {
  
  public final Target target;
  
  public PicassoCancelAction(Target target) {
    this.target = target;
  }
  
  @Override
  public void call() {
    // The shared instance from PicassoProvider is used, so the cancellation must hit the one that
    // loaded the target.
    PicassoProvider.get().cancelRequest(target);
  }
}
