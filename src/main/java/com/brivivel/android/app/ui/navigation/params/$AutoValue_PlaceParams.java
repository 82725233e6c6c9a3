/*
 * Wraps one required Place as an immutable value; equals and hashCode depend only on the Place's
 * own equals and hashCode.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.Place;

public abstract class $AutoValue_PlaceParams extends PlaceParams {

  public final Place place;

  public $AutoValue_PlaceParams(
      Place place) {
    // Null is refused so the later place.equals and place.hashCode calls cannot hit a null.
    if (place == null) {
      throw new NullPointerException("Null place");
    }
    this.place = place;
  }

  @Override
  public Place place() {
    return place;
  }

  @Override
  public String toString() {
    return "PlaceParams{"
         + "place=" + place
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlaceParams) {
      PlaceParams that = (PlaceParams) o;
      return (this.place.equals(that.place()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= place.hashCode();
    return h;
  }

}
