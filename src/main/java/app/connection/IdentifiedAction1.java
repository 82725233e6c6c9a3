package app.connection;

import fm.liveswitch.IAction1;

/**
 * An action that can be removed again by its id.
 */
public interface IdentifiedAction1<T> extends IAction1<T> {
    String getId();
}
