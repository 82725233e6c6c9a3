/*
 * Carries the email for a password reset and a firstStep flag as an immutable value. The email
 * must be non-null; equality and hashing cover both fields in that order.
 */
package com.brivivel.android.app.ui.navigation.params;

public abstract class $AutoValue_ResetPasswordParams extends ResetPasswordParams {

  public final String email;
  public final boolean firstStep;

  public $AutoValue_ResetPasswordParams(
      String email,
      boolean firstStep) {
    // Only null is rejected: an empty or malformed email string is accepted as is.
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
    this.firstStep = firstStep;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public boolean firstStep() {
    return firstStep;
  }

  @Override
  public String toString() {
    return "ResetPasswordParams{"
         + "email=" + email + ", "
         + "firstStep=" + firstStep
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResetPasswordParams) {
      ResetPasswordParams that = (ResetPasswordParams) o;
      return (this.email.equals(that.email()))
           && (this.firstStep == that.firstStep());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= email.hashCode();
    h *= 1000003;
    // firstStep contributes 1231 when true and 1237 when false.
    h ^= firstStep ? 1231 : 1237;
    return h;
  }

}
