/*
 * A function from one untyped value to another; ParsedItemResolver implements it.
 */
package app.connection;

public interface ValueFunction {
    Object invoke(Object value);
}
