package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.parcelize.Parcelize

/** A conversation's chat; one without an id is the direct conversation with its one participant, made when it opens. */
@Parcelize
data class ConversationParams @JvmOverloads constructor(val conversation: Conversation,
                                                        val isShowInMeeting: Boolean = false,
                                                        val showEventLabel: Boolean = true) : ContentParams

/** People to choose: for a new conversation, or to add to the given one. */
@Parcelize
data class SelectParticipantsParams(val title: CharSequence?, val participantLimit: Int, val conversation: Conversation? = null) : ContentParams

fun SelectParticipantsParams.isSingleChoice() = participantLimit == 1

/** A participant's profile, seen from a chat; showChat offers a chat with them. */
@Parcelize
data class ChatParticipantParams(val participant: ChatParticipant, val showChat: Boolean) : ContentParams

/** The participant's profile is the attendee's. */
fun ChatParticipantParams.attendeeParams(): AttendeeParams = AutoValue_AttendeeParams(participant.id, false)

@Parcelize
data class ParticipantListParams(val participants: List<ChatParticipant>, val title: String) : ContentParams
