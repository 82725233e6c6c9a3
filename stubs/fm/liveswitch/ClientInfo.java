// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

public class ClientInfo {
}
