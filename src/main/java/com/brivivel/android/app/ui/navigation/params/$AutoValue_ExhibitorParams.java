/*
 * Holds an Exhibitor and a boxed isNeedSendLeaveReport flag, both required, as an immutable value.
 * The constructor checks exhibitor before the flag. equals and hashCode then work on both without
 * null guards, in that same order.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.Exhibitor;

public abstract class $AutoValue_ExhibitorParams extends ExhibitorParams {

  public final Exhibitor exhibitor;
  public final Boolean isNeedSendLeaveReport;

  public $AutoValue_ExhibitorParams(
      Exhibitor exhibitor,
      Boolean isNeedSendLeaveReport) {
    if (exhibitor == null) {
      throw new NullPointerException("Null exhibitor");
    }
    this.exhibitor = exhibitor;
    // Null is refused even though the type is Boolean, so callers always get a definite true or
    // false from isNeedSendLeaveReport.
    if (isNeedSendLeaveReport == null) {
      throw new NullPointerException("Null isNeedSendLeaveReport");
    }
    this.isNeedSendLeaveReport = isNeedSendLeaveReport;
  }

  @Override
  public Exhibitor exhibitor() {
    return exhibitor;
  }

  @Override
  public Boolean isNeedSendLeaveReport() {
    return isNeedSendLeaveReport;
  }

  @Override
  public String toString() {
    return "ExhibitorParams{"
         + "exhibitor=" + exhibitor + ", "
         + "isNeedSendLeaveReport=" + isNeedSendLeaveReport
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExhibitorParams) {
      ExhibitorParams that = (ExhibitorParams) o;
      return (this.exhibitor.equals(that.exhibitor()))
           && (this.isNeedSendLeaveReport.equals(that.isNeedSendLeaveReport()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= exhibitor.hashCode();
    h *= 1000003;
    // Boolean.hashCode contributes 1231 for true and 1237 for false.
    h ^= isNeedSendLeaveReport.hashCode();
    return h;
  }

}
