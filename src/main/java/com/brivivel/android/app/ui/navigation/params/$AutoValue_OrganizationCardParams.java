/*
 * Wraps one required organizationId string as an immutable value. Its equality is that of the id,
 * and its hash is the id's hash mixed once with 1000003.
 */
package com.brivivel.android.app.ui.navigation.params;

public abstract class $AutoValue_OrganizationCardParams extends OrganizationCardParams {

  public final String organizationId;

  public $AutoValue_OrganizationCardParams(
      String organizationId) {
    // Rejecting null here lets equals and hashCode call methods on the id with no guard.
    if (organizationId == null) {
      throw new NullPointerException("Null organizationId");
    }
    this.organizationId = organizationId;
  }

  @Override
  public String organizationId() {
    return organizationId;
  }

  @Override
  public String toString() {
    return "OrganizationCardParams{"
         + "organizationId=" + organizationId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OrganizationCardParams) {
      OrganizationCardParams that = (OrganizationCardParams) o;
      // Equality is plain String equality on the id, so differences in case or whitespace make two
      // values unequal.
      return (this.organizationId.equals(that.organizationId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= organizationId.hashCode();
    return h;
  }

}
