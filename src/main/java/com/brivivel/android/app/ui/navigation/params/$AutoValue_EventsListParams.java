/*
 * Records which EventsListPresenter.View.Type list to show and whether showCheckout is set, as an
 * immutable value that compares and hashes on both.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.mvp.events.EventsListPresenter;

public abstract class $AutoValue_EventsListParams extends EventsListParams {

  public final EventsListPresenter.View.Type type;
  public final boolean showCheckout;

  public $AutoValue_EventsListParams(
      EventsListPresenter.View.Type type,
      boolean showCheckout) {
    // type must be non-null because equals and hashCode call methods on it without a guard.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.showCheckout = showCheckout;
  }

  @Override
  public EventsListPresenter.View.Type type() {
    return type;
  }

  @Override
  public boolean showCheckout() {
    return showCheckout;
  }

  @Override
  public String toString() {
    return "EventsListParams{"
         + "type=" + type + ", "
         + "showCheckout=" + showCheckout
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventsListParams) {
      EventsListParams that = (EventsListParams) o;
      // Because of &&, the boolean check runs only when the types already match.
      return (this.type.equals(that.type()))
           && (this.showCheckout == that.showCheckout());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    // The flag hash uses 1231 for true and 1237 for false, the same values Boolean.hashCode
    // returns.
    h ^= showCheckout ? 1231 : 1237;
    return h;
  }

}
