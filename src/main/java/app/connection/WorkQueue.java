/*
 * A generic queue that is only a public LinkedList of items, with no methods.
 */
package app.connection;

import java.util.LinkedList;

public class WorkQueue<T> {
    public final LinkedList<T> items = new LinkedList<T>();
}
