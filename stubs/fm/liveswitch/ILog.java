// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

public interface ILog {
    /** error(scope, message, exception) */
    void o(String scope, String message, Exception ex);

    /** warn(scope, message) */
    void j(String scope, String message);

    /** error(scope, message) */
    void i(String scope, String message);

    /** error(message) */
    void c(String message);

    /** error(message, exception) */
    void s(String message, Exception ex);

    /** getIsDebugEnabled() */
    boolean k();

    /** debug(message) */
    void a(String message);
}
