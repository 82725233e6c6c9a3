package com.brivivel.android.app.data;

/** An item that the user can keep notes on. */
public interface Bookmarkable {

    String id();
}
