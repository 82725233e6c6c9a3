package com.brivivel.android.app.model.attendee

/** An attendee who represents an exhibitor or a sponsor, and whom an attendee can call. */
data class OrganizationRepresentative(val attendee: Attendee)

data class OrganizationRepresentativesRequest(val featureId: String, val organizationId: String)

data class AvailableOrganizationsRequest(val featureId: String)

/** An organization of a feature whose representatives can meet now. */
data class AvailableOrganization(val organizationId: String)
