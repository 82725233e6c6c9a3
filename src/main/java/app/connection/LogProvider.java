/*
 * Holds the shared default log, a NamedLog named after this package.
 */
package app.connection;

import fm.liveswitch.ILog;

public final class LogProvider {
    private LogProvider() {
    }

    public static ILog defaultLog = new NamedLog("app.connection");
}
