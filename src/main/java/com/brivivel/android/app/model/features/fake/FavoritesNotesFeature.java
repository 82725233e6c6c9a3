package com.brivivel.android.app.model.features.fake;

import com.brivivel.android.app.model.features.base.Feature;

/** A menu entry of the app's own, not of the event's guide: The user's favorites and notes. */
public class FavoritesNotesFeature extends Feature {
}
