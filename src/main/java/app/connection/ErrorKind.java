/*
 * Two kinds of error; LocalDescriptionErrorHandler records LocalDescriptionError.
 */
package app.connection;

public enum ErrorKind {
    LocalDescriptionError, RemoteDescriptionError
}
