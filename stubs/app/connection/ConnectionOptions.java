// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** The data stream of a connection. */
public class ConnectionOptions {
}
