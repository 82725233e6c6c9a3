/*
 * Names a fragment class and carries an optional Bundle of arguments for it. Only the class name
 * is required; fragmentArgs may be null. In equals two null bundles count as equal, and hashCode
 * hashes a null bundle as 0.
 */
package com.brivivel.android.app.ui.navigation.params;

import android.os.Bundle;

public abstract class $AutoValue_BaseFragmentParams extends BaseFragmentParams {

  public final String fragmentClassName;
  public final Bundle fragmentArgs;

  public $AutoValue_BaseFragmentParams(
      String fragmentClassName,
      Bundle fragmentArgs) {
    if (fragmentClassName == null) {
      throw new NullPointerException("Null fragmentClassName");
    }
    this.fragmentClassName = fragmentClassName;
    // No null check here: a missing argument Bundle is allowed, and callers must handle it when
    // they read fragmentArgs.
    this.fragmentArgs = fragmentArgs;
  }

  @Override
  public String fragmentClassName() {
    return fragmentClassName;
  }

  @Override
  public Bundle fragmentArgs() {
    return fragmentArgs;
  }

  @Override
  public String toString() {
    return "BaseFragmentParams{"
         + "fragmentClassName=" + fragmentClassName + ", "
         + "fragmentArgs=" + fragmentArgs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BaseFragmentParams) {
      BaseFragmentParams that = (BaseFragmentParams) o;
      // Equality of the bundle part rests on Bundle.equals; two null bundles match, and a null
      // bundle never matches a non-null one.
      return (this.fragmentClassName.equals(that.fragmentClassName()))
           && ((this.fragmentArgs == null) ? (that.fragmentArgs() == null) : this.fragmentArgs.equals(that.fragmentArgs()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= fragmentClassName.hashCode();
    h *= 1000003;
    h ^= (fragmentArgs == null) ? 0 : fragmentArgs.hashCode();
    return h;
  }

}
