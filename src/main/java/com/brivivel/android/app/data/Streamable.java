package com.brivivel.android.app.data;

import java.util.List;

/**
 * One page of a stream: its items and the cursor that the next page starts from.
 */
public interface Streamable<I extends Identifiable> {

    List<I> getItems();

    String getCursor();
}
