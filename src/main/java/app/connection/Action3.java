/*
 * A callback that takes three arguments and returns nothing; ReportParser readers implement it.
 */
package app.connection;

public interface Action3<A, B, C> {
    void invoke(A a, B b, C c);
}
