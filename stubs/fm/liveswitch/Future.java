// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

/**
 * A settled promise: it holds a result or an error and hands it to the callbacks as they are
 * added. The stand-in's connection settles every operation at once.
 */
public class Future<T> {
    private final T result;
    private final Exception error;

    public Future(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** then(resolve, reject) */
    public Future<T> c(IAction1<T> resolve, IAction1<Exception> reject) {
        if (error == null && resolve != null) {
            resolve.invoke(result);
        }
        return b(reject);
    }

    /** fail(reject) */
    public Future<T> b(IAction1<Exception> reject) {
        if (error != null && reject != null) {
            reject.invoke(error);
        }
        return this;
    }
}
