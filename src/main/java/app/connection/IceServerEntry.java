/*
 * Pairs an array of server URLs with an IceServer, keeping both as given.
 */
package app.connection;

import fm.liveswitch.IceServer;

public class IceServerEntry {

    public ServerUrl[] urls;
    public IceServer iceServer;

    public IceServerEntry(ServerUrl[] urls, IceServer iceServer) {
        this.urls = urls;
        this.iceServer = iceServer;
    }
}
