package com.brivivel.android.app.model.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A person in a conversation; status is "joined", "left" or "blocked". */
@Parcelize
data class ChatParticipant(val id: String = "",
                           val name: String = "",
                           val photo: String? = null,
                           val status: String = "joined") : Parcelable

/** The participant statuses that a participant list shows. */
data class ChatParticipantStatuses(val statuses: Collection<String> = listOf("joined"))
