package app.rx.operators;

import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.rpc.RpcError;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Hands an RPC error that meets the criteria to the error action; other errors are left alone.
 */
public final class RpcErrorAction implements Action1<Throwable> {

  public final Func1<RpcError, Boolean> criteria;
  public final Action1<Throwable> onError;

  public RpcErrorAction(Func1<RpcError, Boolean> criteria, Action1<Throwable> onError) {
    this.criteria = criteria;
    this.onError = onError;
  }

  @Override
  public void call(Throwable throwable) {
    if (throwable instanceof JsonRpcException && criteria.call(((JsonRpcException) throwable).mRpcError)) {
      onError.call(throwable);
    }
  }
}
