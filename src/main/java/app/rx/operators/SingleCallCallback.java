/*
 * Bridges OkHttp's async callback to a single subscriber, dropping results once it has
 * unsubscribed.
 */
package app.rx.operators;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.SingleSubscriber;

/**
 * Forwards okHttp callback's calls to SingleSubscriber
 */

public final class SingleCallCallback implements Callback {
  public final SingleSubscriber subscriber;
  
  public SingleCallCallback(SingleSubscriber subscriber) {
    this.subscriber = subscriber;
  }
  
  @Override
  public void onResponse(Call call, Response response) {
    try {
      // Each delivery first checks for unsubscription, so a late response is ignored instead of
      // being delivered.
      if (subscriber.isUnsubscribed()) return;
      subscriber.onSuccess(response);
    } catch (Exception e) {
      if (subscriber.isUnsubscribed()) return;
      // If onSuccess throws, that exception is reported as the error instead.
      subscriber.onError(e);
    }
  }
  
  @Override
  public void onFailure(Call call, IOException e) {
    if (subscriber.isUnsubscribed()) return;
    // Network failures go to onError.
    subscriber.onError(e);
  }
}
