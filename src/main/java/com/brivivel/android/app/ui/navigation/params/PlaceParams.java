package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.Place;

/** The params of a place. */
public abstract class PlaceParams {

    public abstract Place place();
}
