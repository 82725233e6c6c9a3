// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

public interface IAction1<T> {
    void invoke(T value);
}
