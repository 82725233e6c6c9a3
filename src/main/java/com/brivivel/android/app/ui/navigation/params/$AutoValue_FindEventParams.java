/*
 * Holds an optional eventId and an optional Event; neither is checked, so either or both may be
 * null. equals and hashCode are null-aware for both fields, so two instances with both fields null
 * are equal.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.events.Event;

public abstract class $AutoValue_FindEventParams extends FindEventParams {

  public final String eventId;
  public final Event event;

  public $AutoValue_FindEventParams(
      String eventId,
      Event event) {
    this.eventId = eventId;
    this.event = event;
  }

  @Override
  public String eventId() {
    return eventId;
  }

  @Override
  public Event event() {
    return event;
  }

  @Override
  public String toString() {
    return "FindEventParams{"
         + "eventId=" + eventId + ", "
         + "event=" + event
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FindEventParams) {
      FindEventParams that = (FindEventParams) o;
      return ((this.eventId == null) ? (that.eventId() == null) : this.eventId.equals(that.eventId()))
           && ((this.event == null) ? (that.event() == null) : this.event.equals(that.event()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null field contributes 0; with eventId null this step leaves h at 1 * 1000003 ^ 0 =
    // 1000003.
    h ^= (eventId == null) ? 0 : eventId.hashCode();
    h *= 1000003;
    h ^= (event == null) ? 0 : event.hashCode();
    return h;
  }

}
