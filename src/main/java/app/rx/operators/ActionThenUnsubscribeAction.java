/*
 * Runs the wrapped action once and then unsubscribes the given worker, so a task scheduled on that
 * worker also releases it.
 */
package app.rx.operators;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Calls provided action, and then unsubscribes provided worker.
 */

public final class ActionThenUnsubscribeAction implements Action0 {
  
  public final Action0 action;
  public final Scheduler.Worker worker;
  
  public ActionThenUnsubscribeAction(Action0 action, Scheduler.Worker worker) {
    this.action = action;
    this.worker = worker;
  }
  
  @Override
  public void call() {
    action.call();
    // The worker is unsubscribed only if the action returns normally, because an exception from
    // the action skips this line.
    worker.unsubscribe();
  }
}
