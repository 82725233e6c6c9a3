/*
 * Wraps one required PhotoGalleryFeature as an immutable value. Equality delegates to the
 * feature's equals, and the hash is 1000003 XOR-ed with the feature's hash.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.PhotoGalleryFeature;

public abstract class $AutoValue_PhotoGalleryParams extends PhotoGalleryParams {

  public final PhotoGalleryFeature photoGalleryFeature;

  public $AutoValue_PhotoGalleryParams(
      PhotoGalleryFeature photoGalleryFeature) {
    // A null feature throws at construction, which lets equals and hashCode use it unguarded.
    if (photoGalleryFeature == null) {
      throw new NullPointerException("Null photoGalleryFeature");
    }
    this.photoGalleryFeature = photoGalleryFeature;
  }

  @Override
  public PhotoGalleryFeature photoGalleryFeature() {
    return photoGalleryFeature;
  }

  @Override
  public String toString() {
    return "PhotoGalleryParams{"
         + "photoGalleryFeature=" + photoGalleryFeature
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the parent type means any PhotoGalleryParams subclass holding an equal feature
    // compares equal.
    if (o instanceof PhotoGalleryParams) {
      PhotoGalleryParams that = (PhotoGalleryParams) o;
      return (this.photoGalleryFeature.equals(that.photoGalleryFeature()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= photoGalleryFeature.hashCode();
    return h;
  }

}
