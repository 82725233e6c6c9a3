package app.connection;

/**
 * Creates a new instance on each call.
 */
public interface InstanceFactory<T> {
    T invoke();
}
