package com.brivivel.android.app.model.features.fake;

import com.brivivel.android.app.model.features.base.Feature;

/** A menu entry of the app's own, not of the event's guide: Entering the code of a hidden event. */
public class EventCodeFeature extends Feature {
}
