package app.rx.operators;

import java.io.IOException;

import n.i_2;

import okhttp3.Call;
import okhttp3.Response;

import rx.SingleSubscriber;

/**
 * Forwards okHttp callback's calls to SingleSubscriber
 */

public final class SingleCallCallback implements i_2 {
  public final SingleSubscriber subscriber;
  
  public SingleCallCallback(SingleSubscriber subscriber) {
    this.subscriber = subscriber;
  }
  
  @Override
  public void a(Call call, Response response) {
    try {
      if (subscriber.f.l) return;
      subscriber.c(response);
    } catch (Exception e) {
      // An exception thrown while delivering the response is sent to the error path, after the
      // same check.
      if (subscriber.f.l) return;
      subscriber.a(e);
    }
  }
  
  @Override
  public void b(Call call, IOException e) {
    if (subscriber.f.l) return;
    subscriber.a(e);
  }
}
