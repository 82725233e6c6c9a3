package app.rx.operators;

import okhttp3.Call;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Enqueues the call and forwards its result to the subscriber.
 */

public final class CallSingleOnSubscribe implements Single.OnSubscribe<Response> {
  
  public final Call call;
  
  public CallSingleOnSubscribe(Call call) {
    this.call = call;
  }
  
  @Override
  public void call(SingleSubscriber<? super Response> singleSubscriber) {
    // Every subscription enqueues a fresh copy of the stored Call, with a new callback per subscriber.
    call.clone().enqueue(new SingleCallCallback(singleSubscriber));
  }
}
