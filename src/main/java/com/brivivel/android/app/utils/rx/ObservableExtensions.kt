package com.brivivel.android.app.utils.rx

import rx.Observable

/** The values that the mapping gives, without the nulls. */
fun <T, R : Any> Observable<T>.mapNotNull(mapping: (T) -> R?): Observable<R> = map(mapping).filter { it != null }.map { it!! }
