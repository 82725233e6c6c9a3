/*
 * Transport protocols: Udp, Tcp, and Unknown as the first constant.
 */
package app.connection;

public enum TransportProtocol {
    Unknown, Udp, Tcp
}
