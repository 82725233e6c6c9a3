/*
 * Abstract accessors for an attendee filter and the filters available, which a subclass supplies.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.attendee.AttendeeAvailableFilters;
import com.brivivel.android.app.model.attendee.AttendeeFilter;

/** The params of the attendee filter. */
public abstract class AttendeeFilterParams {

    public abstract AttendeeFilter attendeeFilter();

    public abstract AttendeeAvailableFilters availableFilters();
}
