/*
 * Carries a PhotoGalleryFeature and the openPosition to show first, as an immutable value. The
 * feature must be non-null. openPosition is stored without any range check, so negative or
 * out-of-range indexes pass through to whoever reads it.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.PhotoGalleryFeature;

public abstract class $AutoValue_FullscreenPhotoGalleryParams extends FullscreenPhotoGalleryParams {

  public final int openPosition;
  public final PhotoGalleryFeature photoGalleryFeature;

  public $AutoValue_FullscreenPhotoGalleryParams(
      int openPosition,
      PhotoGalleryFeature photoGalleryFeature) {
    this.openPosition = openPosition;
    if (photoGalleryFeature == null) {
      throw new NullPointerException("Null photoGalleryFeature");
    }
    this.photoGalleryFeature = photoGalleryFeature;
  }

  @Override
  public int openPosition() {
    return openPosition;
  }

  @Override
  public PhotoGalleryFeature photoGalleryFeature() {
    return photoGalleryFeature;
  }

  @Override
  public String toString() {
    return "FullscreenPhotoGalleryParams{"
         + "openPosition=" + openPosition + ", "
         + "photoGalleryFeature=" + photoGalleryFeature
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FullscreenPhotoGalleryParams) {
      FullscreenPhotoGalleryParams that = (FullscreenPhotoGalleryParams) o;
      // The int is compared first, so the feature's equals runs only when the positions match.
      return (this.openPosition == that.openPosition())
           && (this.photoGalleryFeature.equals(that.photoGalleryFeature()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The int is folded in directly: for openPosition 2 this step gives 1000003 ^ 2 = 1000001, and
    // the products are allowed to overflow and wrap.
    h ^= openPosition;
    h *= 1000003;
    h ^= photoGalleryFeature.hashCode();
    return h;
  }

}
