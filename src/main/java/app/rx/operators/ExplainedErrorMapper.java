/*
 * Turns a JSON-RPC error into an ExplainedException that carries the server's message.
 */
package app.rx.operators;

import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.rpc.JsonRpcException;

import rx.functions.Func1;

/**
 * Retrieves user-friendly explained error messages.
 */

public final class ExplainedErrorMapper implements Func1<Throwable, Throwable> {
  
  public static final ExplainedErrorMapper INSTANCE = new ExplainedErrorMapper();
  
  @Override
  public Throwable call(Throwable throwable) {
    if (throwable instanceof JsonRpcException) {
      JsonRpcException cause = (JsonRpcException) throwable;
      
      // The RPC error message becomes the explained text, and the original exception is kept as
      // the cause.
      return new ExplainedException(cause.mRpcError.message, cause);
    } else {
      // Any other error is wrapped in a RuntimeException rather than returned as is.
      return new RuntimeException(throwable);
    }
  }
}
