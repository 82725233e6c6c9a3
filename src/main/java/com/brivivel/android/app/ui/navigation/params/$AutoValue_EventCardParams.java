/*
 * Bundles an event id, the Event itself and an optional providedEventCode as an immutable value.
 * eventId and event must be non-null and are checked in that order at construction;
 * providedEventCode may be null. equals compares all three, and hashCode mixes them in the same
 * order, counting a null code as 0.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.events.Event;

public abstract class $AutoValue_EventCardParams extends EventCardParams {

  public final String eventId;
  public final Event event;
  public final String providedEventCode;

  public $AutoValue_EventCardParams(
      String eventId,
      Event event,
      String providedEventCode) {
    if (eventId == null) {
      throw new NullPointerException("Null eventId");
    }
    this.eventId = eventId;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
    // A null providedEventCode is stored as is; the null-aware branches in equals and hashCode
    // exist for this field only.
    this.providedEventCode = providedEventCode;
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
  public String providedEventCode() {
    return providedEventCode;
  }

  @Override
  public String toString() {
    return "EventCardParams{"
         + "eventId=" + eventId + ", "
         + "event=" + event + ", "
         + "providedEventCode=" + providedEventCode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventCardParams) {
      EventCardParams that = (EventCardParams) o;
      // eventId and event need no null guard here because the constructor already rejected nulls
      // for them.
      return (this.eventId.equals(that.eventId()))
           && (this.event.equals(that.event()))
           && ((this.providedEventCode == null) ? (that.providedEventCode() == null) : this.providedEventCode.equals(that.providedEventCode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= eventId.hashCode();
    h *= 1000003;
    h ^= event.hashCode();
    h *= 1000003;
    h ^= (providedEventCode == null) ? 0 : providedEventCode.hashCode();
    return h;
  }

}
