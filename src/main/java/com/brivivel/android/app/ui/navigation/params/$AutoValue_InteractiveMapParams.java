/*
 * Holds a required InteractiveMap plus an optional fixedBothId string and an optional fixedItem of
 * a Parcelable type T. equals and hashCode cover all three. A null fixedBothId or fixedItem
 * matches only another null and is hashed as 0.
 */
package com.brivivel.android.app.ui.navigation.params;

import android.os.Parcelable;

import com.brivivel.android.app.model.features.items.InteractiveMap;

/**
 * T is bounded by Parcelable, so any fixedItem stored here is a Parcelable.
 */
public abstract class $AutoValue_InteractiveMapParams<T extends Parcelable> extends InteractiveMapParams<T> {

  public final InteractiveMap map;
  public final String fixedBothId;
  public final T fixedItem;

  public $AutoValue_InteractiveMapParams(
      InteractiveMap map,
      String fixedBothId,
      T fixedItem) {
    if (map == null) {
      throw new NullPointerException("Null map");
    }
    this.map = map;
    this.fixedBothId = fixedBothId;
    this.fixedItem = fixedItem;
  }

  @Override
  public InteractiveMap map() {
    return map;
  }

  @Override
  public String fixedBothId() {
    return fixedBothId;
  }

  @Override
  public T fixedItem() {
    return fixedItem;
  }

  @Override
  public String toString() {
    return "InteractiveMapParams{"
         + "map=" + map + ", "
         + "fixedBothId=" + fixedBothId + ", "
         + "fixedItem=" + fixedItem
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InteractiveMapParams) {
      // The cast uses a wildcard, so T is not checked: instances with different type arguments are
      // equal whenever their fixedItem values are equal by fixedItem's own equals.
      InteractiveMapParams<?> that = (InteractiveMapParams<?>) o;
      return (this.map.equals(that.map()))
           && ((this.fixedBothId == null) ? (that.fixedBothId() == null) : this.fixedBothId.equals(that.fixedBothId()))
           && ((this.fixedItem == null) ? (that.fixedItem() == null) : this.fixedItem.equals(that.fixedItem()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= map.hashCode();
    h *= 1000003;
    h ^= (fixedBothId == null) ? 0 : fixedBothId.hashCode();
    h *= 1000003;
    h ^= (fixedItem == null) ? 0 : fixedItem.hashCode();
    return h;
  }

}
