/*
 * On a ready signal, sets the owning tracker's ready flag and then notifies it, so the flag is
 * already true when notifyReady runs.
 */
package app.connection;

import fm.liveswitch.IAction1;

public class ConnectionReadyHandler implements IAction1<ReadySignal> {

    public final ReadyTracker owner;

    public ConnectionReadyHandler(ReadyTracker owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(ReadySignal data) {
        owner.ready = true;
        owner.notifyReady();
    }
}
