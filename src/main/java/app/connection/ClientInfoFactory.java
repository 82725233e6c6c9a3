/*
 * Supplies a new, empty ClientInfo on every invoke call.
 */
package app.connection;

import fm.liveswitch.ClientInfo;

public final class ClientInfoFactory implements InstanceFactory<ClientInfo> {

    @Override
    public ClientInfo invoke() {
        return new ClientInfo();
    }
}
