package app.connection;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TimeType {
	/**
	 UTC time is being used.
	*/
	Utc(1),
	/**
	 Generalized time is being used.
	*/
	Generalized(2);

	/**
	 * Maps codes 1 and 2 to their time types. Any other code gets null.
	 */
	public static final Map<Integer, TimeType> BY_CODE = new HashMap<Integer, TimeType>();

	static
	{
		for (TimeType e : EnumSet.allOf(TimeType.class))
		{
			BY_CODE.put(e.value, e);
		}
	}

	private final int value;

	TimeType(int value) {
		this.value = value;
	}
}
