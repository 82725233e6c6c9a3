package app.connection;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 The connection state.
*/
public enum ConnectionPhase {
	/**
	 The connection is new.
	*/
	New(1),
	/**
	 The connection is initializing.
	*/
	Initializing(2),
	/**
	 The connection is connecting.
	*/
	Connecting(3),
	/**
	 The connection is connected.
	*/
	Connected(4),
	/**
	 The connection is failing.
	*/
	Failing(5),
	/**
	 The connection has failed.
	*/
	Failed(6),
	/**
	 The connection is closing.
	*/
	Closing(7),
	/**
	 The connection is closed.
	*/
	Closed(8);

	/**
	 * Maps the values 1 to 8 back to their phases and is filled once when the enum loads. A value
	 * outside that range gets null from get.
	 */
	public static final Map<Integer, ConnectionPhase> BY_VALUE = new HashMap<Integer, ConnectionPhase>();

	static {
		for (ConnectionPhase e : EnumSet.allOf(ConnectionPhase.class)) {
			BY_VALUE.put(e.getValue(), e);
		}
	}

	private final int value;

	ConnectionPhase(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
