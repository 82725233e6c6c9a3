/*
 * Abstract map params: the map, an id, and a fixed item whose Parcelable type each subclass
 * chooses.
 */
package com.brivivel.android.app.ui.navigation.params;

import android.os.Parcelable;
import com.brivivel.android.app.model.features.items.InteractiveMap;

/** The params of an interactive map. */
public abstract class InteractiveMapParams<T extends Parcelable> {

    public abstract InteractiveMap map();

    public abstract String fixedBothId();

    public abstract T fixedItem();
}
