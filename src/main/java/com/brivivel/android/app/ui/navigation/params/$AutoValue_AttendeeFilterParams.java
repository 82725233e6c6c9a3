/*
 * Carries an AttendeeFilter together with the AttendeeAvailableFilters it was chosen from, both
 * required and stored in public final fields. Two values are equal when both parts match by their
 * own equals, and hashCode folds the two hashes in the same order.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.attendee.AttendeeAvailableFilters;
import com.brivivel.android.app.model.attendee.AttendeeFilter;

public abstract class $AutoValue_AttendeeFilterParams extends AttendeeFilterParams {

  public final AttendeeFilter attendeeFilter;
  public final AttendeeAvailableFilters availableFilters;

  public $AutoValue_AttendeeFilterParams(
      AttendeeFilter attendeeFilter,
      AttendeeAvailableFilters availableFilters) {
    // Each argument is checked just before it is stored, so a null availableFilters throws only
    // after attendeeFilter has passed its check; either way no instance is built.
    if (attendeeFilter == null) {
      throw new NullPointerException("Null attendeeFilter");
    }
    this.attendeeFilter = attendeeFilter;
    if (availableFilters == null) {
      throw new NullPointerException("Null availableFilters");
    }
    this.availableFilters = availableFilters;
  }

  @Override
  public AttendeeFilter attendeeFilter() {
    return attendeeFilter;
  }

  @Override
  public AttendeeAvailableFilters availableFilters() {
    return availableFilters;
  }

  @Override
  public String toString() {
    return "AttendeeFilterParams{"
         + "attendeeFilter=" + attendeeFilter + ", "
         + "availableFilters=" + availableFilters
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the parent type and reading through its accessors lets any AttendeeFilterParams
    // subclass with the same values compare equal.
    if (o instanceof AttendeeFilterParams) {
      AttendeeFilterParams that = (AttendeeFilterParams) o;
      return (this.attendeeFilter.equals(that.attendeeFilter()))
           && (this.availableFilters.equals(that.availableFilters()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= attendeeFilter.hashCode();
    h *= 1000003;
    h ^= availableFilters.hashCode();
    return h;
  }

}
