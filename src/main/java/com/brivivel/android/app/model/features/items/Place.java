package com.brivivel.android.app.model.features.items;

/** An item of the event's guide that a screen shows; its content comes with that screen. */
public class Place {
}
