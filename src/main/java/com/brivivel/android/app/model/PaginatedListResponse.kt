package com.brivivel.android.app.model

/** One page of a list that the server hands out a page at a time. */
data class PaginatedListResponse<T> @JvmOverloads constructor(
    val items: List<T> = emptyList(),
    val hasNext: Boolean = false,
    val nextPageCursor: String? = null,
    val totalCount: Int = 0)
