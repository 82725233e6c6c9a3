package com.brivivel.android.app.data;

/**
 * An item that a page of a stream holds.
 */
public interface Identifiable {
}
