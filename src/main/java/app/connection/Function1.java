/*
 * A function that maps one argument to one result.
 */
package app.connection;

public interface Function1<A, R> {
    R invoke(A a);
}
