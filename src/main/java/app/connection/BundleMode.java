/*
 * Bundle modes; the enum holds a single constant, MaxBundle.
 */
package app.connection;

public enum BundleMode {
    MaxBundle
}
