/*
 * Declares one test, matchesCandidate, taking any object and returning a boolean.
 */
package app.connection;

public interface EquatableObject {
    boolean matchesCandidate(Object other);
}
