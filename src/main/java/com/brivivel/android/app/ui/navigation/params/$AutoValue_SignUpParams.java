/*
 * Holds sign-up details as an immutable value: an email, a verified flag, and first and last
 * names. None of the strings is checked, so any of them may be null, and equals and hashCode
 * handle null in each string field. All four fields take part in equality and in the hash, in
 * declaration order.
 */
package com.brivivel.android.app.ui.navigation.params;

public abstract class $AutoValue_SignUpParams extends SignUpParams {

  public final String email;
  public final boolean verified;
  public final String firstName;
  public final String lastName;

  public $AutoValue_SignUpParams(
      String email,
      boolean verified,
      String firstName,
      String lastName) {
    // No argument is validated, so a null or empty name or email is stored unchanged.
    this.email = email;
    this.verified = verified;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public boolean verified() {
    return verified;
  }

  @Override
  public String firstName() {
    return firstName;
  }

  @Override
  public String lastName() {
    return lastName;
  }

  @Override
  public String toString() {
    return "SignUpParams{"
         + "email=" + email + ", "
         + "verified=" + verified + ", "
         + "firstName=" + firstName + ", "
         + "lastName=" + lastName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SignUpParams) {
      SignUpParams that = (SignUpParams) o;
      // Each string matches only if both are null or String.equals holds; verified is compared
      // with == between the string checks.
      return ((this.email == null) ? (that.email() == null) : this.email.equals(that.email()))
           && (this.verified == that.verified())
           && ((this.firstName == null) ? (that.firstName() == null) : this.firstName.equals(that.firstName()))
           && ((this.lastName == null) ? (that.lastName() == null) : this.lastName.equals(that.lastName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (email == null) ? 0 : email.hashCode();
    h *= 1000003;
    h ^= verified ? 1231 : 1237;
    h *= 1000003;
    h ^= (firstName == null) ? 0 : firstName.hashCode();
    h *= 1000003;
    h ^= (lastName == null) ? 0 : lastName.hashCode();
    return h;
  }

}
