/*
 * Describes a crop request: a required image Uri, an X and a Y aspect ratio, and whether that
 * ratio is fixed. The ints and the flag are stored unchecked, so zero or negative ratios are not
 * rejected here. equals compares all four fields, and hashCode mixes them in declaration order.
 */
package com.brivivel.android.app.ui.navigation.params;

import android.net.Uri;

public abstract class $AutoValue_ImageCropParams extends ImageCropParams {

  public final Uri imageUri;
  public final int aspectRatioX;
  public final int aspectRatioY;
  public final boolean aspectRatioFixed;

  public $AutoValue_ImageCropParams(
      Uri imageUri,
      int aspectRatioX,
      int aspectRatioY,
      boolean aspectRatioFixed) {
    if (imageUri == null) {
      throw new NullPointerException("Null imageUri");
    }
    this.imageUri = imageUri;
    // X and Y are kept as separate fields, so 16 by 9 and 9 by 16 are distinct, unequal values.
    this.aspectRatioX = aspectRatioX;
    this.aspectRatioY = aspectRatioY;
    this.aspectRatioFixed = aspectRatioFixed;
  }

  @Override
  public Uri imageUri() {
    return imageUri;
  }

  @Override
  public int aspectRatioX() {
    return aspectRatioX;
  }

  @Override
  public int aspectRatioY() {
    return aspectRatioY;
  }

  @Override
  public boolean aspectRatioFixed() {
    return aspectRatioFixed;
  }

  @Override
  public String toString() {
    return "ImageCropParams{"
         + "imageUri=" + imageUri + ", "
         + "aspectRatioX=" + aspectRatioX + ", "
         + "aspectRatioY=" + aspectRatioY + ", "
         + "aspectRatioFixed=" + aspectRatioFixed
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageCropParams) {
      ImageCropParams that = (ImageCropParams) o;
      return (this.imageUri.equals(that.imageUri()))
           && (this.aspectRatioX == that.aspectRatioX())
           && (this.aspectRatioY == that.aspectRatioY())
           && (this.aspectRatioFixed == that.aspectRatioFixed());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= imageUri.hashCode();
    h *= 1000003;
    // Each int is XOR-ed in its own round after a multiply by 1000003, so whether a number sits in
    // X or in Y affects the hash; int overflow simply wraps.
    h ^= aspectRatioX;
    h *= 1000003;
    h ^= aspectRatioY;
    h *= 1000003;
    h ^= aspectRatioFixed ? 1231 : 1237;
    return h;
  }

}
