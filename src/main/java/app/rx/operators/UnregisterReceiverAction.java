/*
 * Unregisters one broadcast receiver from a local broadcast manager, for use as an unsubscribe
 * action.
 */
package app.rx.operators;

import android.content.BroadcastReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.functions.Action0;

/**
 * Unregisters broadcast receiver.
 */

public final class UnregisterReceiverAction implements Action0 {
  
  public final LocalBroadcastManager manager;
  /**
   * This must be the same manager and receiver pair used to register, or unregistering has no
   * effect.
   */
  public final BroadcastReceiver receiver;
  
  public UnregisterReceiverAction(LocalBroadcastManager manager, BroadcastReceiver receiver) {
    this.manager = manager;
    this.receiver = receiver;
  }
  
  @Override
  public void call() {
    manager.unregisterReceiver(receiver);
  }
}
