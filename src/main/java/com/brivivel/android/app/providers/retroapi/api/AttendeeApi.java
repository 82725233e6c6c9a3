/*
 * Declares the server call that fetches organization representatives as one page of a list,
 * delivered once through an RxJava Single.
 */
package com.brivivel.android.app.providers.retroapi.api;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.attendee.OrganizationRepresentative;
import com.brivivel.android.app.model.attendee.OrganizationRepresentativesRequest;

import rx.Single;

/** The attendee part of the server's API. */
public interface AttendeeApi {

    Single<PaginatedListResponse<OrganizationRepresentative>> fetchOrganizationRepresentatives(OrganizationRepresentativesRequest request);
}
