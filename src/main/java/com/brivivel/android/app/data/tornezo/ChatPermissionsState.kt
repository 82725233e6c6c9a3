/*
 * Holds the set of permission strings and whether an update is running. Both default to empty and
 * false.
 */
package com.brivivel.android.app.data.tornezo

data class ChatPermissionsState(val permissions: Set<String> = emptySet(),
                                val updating : Boolean = false)
