/*
 * Creates a new, empty fm.liveswitch.Error on every invoke call.
 */
package app.connection;

public final class ErrorFactory implements InstanceFactory<fm.liveswitch.Error> {

    @Override
    public fm.liveswitch.Error invoke() {
        return new fm.liveswitch.Error();
    }
}
