// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

import app.connection.ErrorKind;

public class Error {
    public ErrorKind kind;
    public Exception exception;

    public Error() {
    }

    public Error(ErrorKind kind, Exception exception) {
        this.kind = kind;
        this.exception = exception;
    }
}
