package com.brivivel.android.app.model.features.items;

/** The video streams of a session. */
public class SessionStreamList {
}
