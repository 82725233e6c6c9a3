/*
 * Sends each call to a java.util.logging Logger looked up by name, so logs with one name share a
 * Logger. Scoped calls put the scope in brackets first: scope "c1" with "failed" logs "[c1]
 * failed". j writes at WARNING, a writes at FINE, and the others write at SEVERE.
 */
package app.connection;

import fm.liveswitch.ILog;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs under a name, through java.util.logging; scoped messages carry the connection id.
 */
public class NamedLog implements ILog {
    private final Logger logger;

    public NamedLog(String name) {
        logger = Logger.getLogger(name);
    }

    @Override
    public void o(String scope, String message, Exception ex) {
        logger.log(Level.SEVERE, "[" + scope + "] " + message, ex);
    }

    @Override
    public void j(String scope, String message) {
        logger.warning("[" + scope + "] " + message);
    }

    @Override
    public void i(String scope, String message) {
        logger.severe("[" + scope + "] " + message);
    }

    @Override
    public void c(String message) {
        logger.severe(message);
    }

    @Override
    public void s(String message, Exception ex) {
        logger.log(Level.SEVERE, message, ex);
    }

    @Override
    public boolean k() {
        // True when the Logger's level lets FINE messages through, the level that a writes at.
        return logger.isLoggable(Level.FINE);
    }

    @Override
    public void a(String message) {
        logger.fine(message);
    }
}
