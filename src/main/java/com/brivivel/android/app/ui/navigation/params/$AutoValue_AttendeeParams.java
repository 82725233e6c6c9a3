/*
 * Pairs a required attendee id with a required Boolean isShowInMeeting flag as an immutable value.
 * Both are checked for null in the constructor, so equals and hashCode call methods on them
 * directly.
 */
package com.brivivel.android.app.ui.navigation.params;

public abstract class $AutoValue_AttendeeParams extends AttendeeParams {

  public final String attendeeId;
  /**
   * The flag is a boxed Boolean, yet null is refused below, so it always holds true or false.
   */
  public final Boolean isShowInMeeting;

  public $AutoValue_AttendeeParams(
      String attendeeId,
      Boolean isShowInMeeting) {
    if (attendeeId == null) {
      throw new NullPointerException("Null attendeeId");
    }
    this.attendeeId = attendeeId;
    if (isShowInMeeting == null) {
      throw new NullPointerException("Null isShowInMeeting");
    }
    this.isShowInMeeting = isShowInMeeting;
  }

  @Override
  public String attendeeId() {
    return attendeeId;
  }

  @Override
  public Boolean isShowInMeeting() {
    return isShowInMeeting;
  }

  @Override
  public String toString() {
    return "AttendeeParams{"
         + "attendeeId=" + attendeeId + ", "
         + "isShowInMeeting=" + isShowInMeeting
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AttendeeParams) {
      AttendeeParams that = (AttendeeParams) o;
      // The Boolean is compared with equals rather than ==, so the boxed flags are compared by
      // value, not by object identity.
      return (this.attendeeId.equals(that.attendeeId()))
           && (this.isShowInMeeting.equals(that.isShowInMeeting()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= attendeeId.hashCode();
    h *= 1000003;
    h ^= isShowInMeeting.hashCode();
    return h;
  }

}
