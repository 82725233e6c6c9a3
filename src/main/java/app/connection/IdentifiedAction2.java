package app.connection;

/**
 * A two-argument action that can be removed again by its id.
 */
public interface IdentifiedAction2<A, B> {
    void invoke(A a, B b);

    String getId();
}
