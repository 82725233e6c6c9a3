/*
 * Replaces a JSON-RPC error's message with a friendlier one chosen by substring match. Any other
 * error is returned unchanged.
 */
package app.rx.operators;

import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.rpc.JsonRpcException;

import rx.functions.Func1;

/**
 * Provides better error message using predefined pair values.
 */

public final class MessageExplainingMapper implements Func1<Throwable, Throwable> {
  
  /**
   * Pairs of substring and replacement message; an odd final entry is the fallback.
   */
  public final String[] messages;
  
  public MessageExplainingMapper(String[] messages) {
    this.messages = messages;
  }
  
  @Override
  public Throwable call(Throwable throwable) {
    if (throwable instanceof JsonRpcException) {
      String message = ((JsonRpcException) throwable).mRpcError.message;
      
      // Only complete pairs are visited: for five entries, i takes the values 0 and 2, and index 4
      // is left for the fallback.
      for (int i = 0; i < messages.length - 1; i += 2) {
        String key = messages[i];
        String value = messages[i + 1];
        
        // The first pair whose key occurs in the message wins, so order matters.
        if (message.contains(key)) {
          return new ExplainedException(value, throwable);
        }
      }
      
      // an unpaired last entry is the fallback message
      if (messages.length % 2 == 1) {
        throwable = new ExplainedException(messages[messages.length - 1], throwable);
      }
    }
    
    // With an even-length array and no match, including an empty array, the RPC error comes back
    // unchanged.
    return throwable;
  }
}
