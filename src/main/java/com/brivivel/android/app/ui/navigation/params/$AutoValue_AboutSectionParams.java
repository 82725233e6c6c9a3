/*
 * Holds an immutable pair: an AboutSection and an openingAsFeature flag, both exposed through
 * public final fields and the accessors the parent declares. The constructor rejects a null
 * section, so equals and hashCode can use it without checks. Equality and hashing combine both
 * values in declaration order.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.AboutSection;

public abstract class $AutoValue_AboutSectionParams extends AboutSectionParams {

  public final AboutSection aboutSection;
  public final boolean openingAsFeature;

  public $AutoValue_AboutSectionParams(
      AboutSection aboutSection,
      boolean openingAsFeature) {
    // A null section fails here, at construction, rather than later in equals, in hashCode or in a
    // caller.
    if (aboutSection == null) {
      throw new NullPointerException("Null aboutSection");
    }
    this.aboutSection = aboutSection;
    this.openingAsFeature = openingAsFeature;
  }

  @Override
  public AboutSection aboutSection() {
    return aboutSection;
  }

  @Override
  public boolean openingAsFeature() {
    return openingAsFeature;
  }

  @Override
  public String toString() {
    return "AboutSectionParams{"
         + "aboutSection=" + aboutSection + ", "
         + "openingAsFeature=" + openingAsFeature
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AboutSectionParams) {
      AboutSectionParams that = (AboutSectionParams) o;
      return (this.aboutSection.equals(that.aboutSection()))
           && (this.openingAsFeature == that.openingAsFeature());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= aboutSection.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= openingAsFeature ? 1231 : 1237;
    return h;
  }

}
