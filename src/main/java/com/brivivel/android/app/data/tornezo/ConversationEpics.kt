/*
 * Turns conversation request actions from the store's action stream into RPC calls and follow-up
 * result actions. Each public method builds an AppStageEpic that keeps one action type (or a set
 * of types), reads the action's arguments by position with getValue, and calls RpcApi. A
 * successful call becomes an action from conversationActions, such as created, updated, edited,
 * left or cleared. A failure becomes an error action that carries a ConversationStatus. onError
 * and onConversationUpdated consume these result actions and turn most of them into clearStatus,
 * which closes each request's cycle. Every epic shares the single conversationActions instance
 * resolved when the class is constructed.
 */
package com.brivivel.android.app.data.tornezo

import android.net.Uri
import redux.store.actions.Injector
import redux.store.actions.epics.ActionFilter
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.model.chat.ConversationDescription
import com.brivivel.android.app.model.chat.ConversationParty
import com.brivivel.android.app.model.chat.isParticipantsAddingAllowed
import com.brivivel.android.app.model.chat.isPeopleInvitationAllowed
import com.brivivel.android.app.model.chat.isPublic
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.rpc.JsonRpcException
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.images.ImageUploadResult
import com.brivivel.android.app.utils.images.ImageUploader
import com.yheriatovych.tornezo.Action
import rx.Completable
import rx.Observable
import rx.Single
import timber.log.Timber

/**
 * Holds no mutable state; every epic is a factory method that takes its dependencies as arguments.
 */
class ConversationEpics {
    /**
     * Resolved once through Injector at construction and used by all epics to build the actions
     * they emit.
     */
    private val conversationActions = Injector.get(ConversationActions::class.java)

    /**
     * Requires config.participants.include to have at least one entry for "direct", because only
     * its first element is passed. Any type other than "direct" or "private" becomes a failed
     * Single, so onCreate reports it through its normal error path.
     */
    private fun create(rpcApi: RpcApi, config: ConversationConfig): Single<Conversation> =
            when (config.type) {
                "direct" -> rpcApi.getOrCreateConversation(config.participants.include[0])
                "private" -> rpcApi.createGroupConversation(config.type, config.participants, null)
                else -> Single.error(IllegalArgumentException("Unknown conversation type: ${config.type}"))
            }

    /**
     * Returns false for any throwable that is not a JsonRpcException, so callers can pass
     * arbitrary errors.
     */
    private fun isRpcError(error: Throwable, code: Int): Boolean =
            error is JsonRpcException && error.mRpcError.code == code

    /**
     * Picks the call from the current flag, so a muted conversation is unmuted and an unmuted one
     * is muted; onSwitchMute flips the local flag after success.
     */
    private fun switchMute(rpcApi: RpcApi, conversation: Conversation): Completable =
            if (conversation.muted)
                rpcApi.unmuteConversation(conversation.id)
            else
                rpcApi.muteConversation(conversation.id)

    /**
     * Handles CONVERSATION_ADD_PARTICIPANTS, whose arguments are the conversation at index 0 and
     * the participants to add at index 1.
     */
    fun addParticipants(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_ADD_PARTICIPANTS"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            val participants = action.getValue<List<ChatParticipant>>(1)
                            // The RPC calls take only ids, while the full participant list is kept
                            // for the log message.
                            val participantsIds = participants.map { it.id }

                            // Direct adding wins when both permissions hold. When neither holds, a
                            // failed Completable is produced, so that case goes through the same
                            // error handler as an RPC failure.
                            val addOrInvite =
                                    if (conversation.isParticipantsAddingAllowed())
                                        rpcApi.addParticipantsToConversation(conversation.id, ConversationParty(participantsIds))
                                    else if (conversation.isPeopleInvitationAllowed())
                                        rpcApi.sendConversationInvitation(conversation.id, participantsIds)
                                    else
                                        Completable.error(IllegalStateException("Unable to add or invite participants"))

                            // On success, emits the action built by conversationActions.update
                            // from the id alone, not a locally modified copy of the conversation.
                            addOrInvite.andThen(
                                    Observable.just(conversationActions.update(conversation.id))
                            )
                                    .onErrorResumeNext { error ->
                                        Timber.e(error,
                                                "Unable to add participants $participants")

                                        // Reported with UPDATING, so onError turns it into a
                                        // clearStatus unless it matches the special RPC error
                                        // code.
                                        conversationActions.error(
                                                conversation, ConversationStatus.UPDATING, error)
                                                .toObservable()
                                    }
                        }
            }

    /**
     * Handles CONVERSATION_CLEAR with the conversation at index 0.
     */
    fun onClear(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_CLEAR"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            // The first element of messages is used as the boundary sent to
                            // clearMessages.
                            val lastMessage = conversation.messages.firstOrNull()

                            // With no messages, nothing is sent and no action is emitted, so this
                            // epic neither emits cleared nor reports an error.
                            if (lastMessage == null)
                                Observable.empty<Action>()
                            else
                                rpcApi.clearMessages(conversation.id, lastMessage.id)
                                        .andThen(
                                                conversationActions.cleared(conversation).toObservable()
                                        )
                                        .onErrorResumeNext { error ->
                                            Timber.e(error, "Conversation clearing error")
                                            // The CLEARING status lets onError know which
                                            // operation failed; it maps this status to
                                            // clearStatus.
                                            conversationActions
                                                    .error(conversation, ConversationStatus.CLEARING, error)
                                                    .toObservable()
                                        }

                        }
            }

    /**
     * Every listed success action must carry a Conversation at index 0, because it is read without
     * a type check to build clearStatus.
     */
    fun onConversationUpdated(): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter({ action ->
                    action.type in listOf(
                            "CONVERSATION_CREATED",
                            "CONVERSATION_UPDATED",
                            "CONVERSATION_EDITED",
                            "CONVERSATION_LEFT",
                            "CONVERSATION_CLEARED"
                    )
                })
                        .map { action ->
                            conversationActions.clearStatus(action.getValue<Conversation>(0))
                        }
            }

    /**
     * Handles CONVERSATION_CREATE with a ConversationConfig at index 0.
     */
    fun onCreate(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_CREATE"))
                        .flatMap { action ->
                            val config = action.getValue<ConversationConfig>(0)

                            // Covers both RPC failures and the unknown-type error from create in
                            // the single handler below.
                            create(rpcApi, config)
                                    .flatMapObservable { conversation ->
                                        conversationActions.created(conversation).toObservable()
                                    }
                                    .onErrorResumeNext { error ->
                                        Timber.e(error, "Conversation creation error")

                                        // There is no conversation yet on failure, so an empty one
                                        // stands in the error action.
                                        conversationActions.error(
                                                Conversation.empty(), ConversationStatus.CREATING, error)
                                                .toObservable()
                                    }
                        }
            }

    /**
     * Handles CONVERSATION_EDIT with the current conversation at index 0 and the new description
     * at index 1.
     */
    fun onEdit(rpcApi: RpcApi, imageUploader: ImageUploader): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_EDIT"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            // For example, an empty picture or one that isUploadedImageUrl accepts
                            // passes straight through as Single.just(description). Any other value
                            // is parsed as a Uri and uploaded, and the description is copied with
                            // the uploaded URL. The conversation's rev is sent along with the
                            // edit, and the conversation returned by the server is emitted.
                            val description = action.getValue<ConversationDescription>(1)

                            // A local picture is uploaded first, an already uploaded one is kept as it is
                            (description.picture
                                    .takeUnless { Utils.isEmpty(it) || ImageUploader.isUploadedImageUrl(it) }
                                    ?.let { imageUri ->
                                        imageUploader.upload(Uri.parse(imageUri))
                                                .toSingle()
                                                .map { imageUploadResult: ImageUploadResult ->
                                                    description.copy(picture = imageUploadResult.uploadedImageUrl)
                                                }
                                    } ?: Single.just(description))
                                    .flatMap { newConversationDescription ->
                                        rpcApi.editConversation(
                                                conversation.id, conversation.rev, newConversationDescription)
                                                .map { reloadedConversation ->
                                                    conversationActions.edited(reloadedConversation)
                                                }
                                    }
                                    .onErrorReturn { error ->
                                        conversationActions.error(conversation, ConversationStatus.EDITING, error)
                                    }
                                    .toObservable()
                        }
            }

    /**
     * Receives error actions with the conversation at index 0, the failed operation's status at
     * index 1 and the throwable at index 2.
     */
    fun onError(): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_ERROR"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            val status = action.getValue<ConversationStatus>(1)
                            val error = action.getValue<Throwable>(2)

                            // Only an UPDATING failure whose RPC error code is -32700 becomes an
                            // updated action; every other status or error only clears the status.
                            val updatedOrError =
                                    if (status == ConversationStatus.UPDATING)
                                        if (isRpcError(error, -32700))
                                            // In that case the conversation is re-emitted with its
                                            // options list emptied. For example, a failed join
                                            // with code -32700 leaves the conversation without
                                            // "sendMessage".
                                            conversationActions.updated(conversation.copy(options = emptyList()))
                                        else
                                            conversationActions.clearStatus(conversation)
                                    else
                                        conversationActions.clearStatus(conversation)

                            // Emits exactly one action per error action, so every reported failure
                            // produces a follow-up.
                            updatedOrError.toObservable()
                        }
            }

    /**
     * Handles CONVERSATION_JOIN with the conversation at index 0.
     */
    fun onJoin(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_JOIN"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            // Built before the RPC but emitted only after it succeeds. For
                            // example, a count of 4 becomes 5, and options are replaced by the
                            // single "sendMessage" entry.
                            val joinedConversation = conversation.copy(
                                    participantsCount = conversation.participantsCount + 1,
                                    options = listOf("sendMessage"))

                            rpcApi.joinConversation(conversation.id)
                                    .andThen(
                                            conversationActions.updated(joinedConversation).toObservable()
                                    )
                                    .onErrorResumeNext { error ->
                                        Timber.e(error, "Conversation joining error")
                                        // On failure the unmodified conversation is reported, so
                                        // the store never receives the incremented count.
                                        conversationActions.error(conversation, ConversationStatus.UPDATING, error)
                                                .toObservable()
                                    }
                        }
            }

    /**
     * Handles CONVERSATION_LEAVE with the conversation at index 0 and the leaving user's id at
     * index 1.
     */
    fun onLeave(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_LEAVE"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)
                            val userId = action.getValue<String>(1)

                            // A public conversation keeps a "joinConversation" option after
                            // leaving; a non-public one is left with no options.
                            val options =
                                    if (conversation.isPublic())
                                        listOf("joinConversation")
                                    else emptyList()

                            // The participant matching userId is filtered out and the count is
                            // reduced by one. For example, 5 participants become 4.
                            val leftConversation = conversation.copy(
                                    participants =
                                    conversation.participants.filter { it.id != userId },
                                    participantsCount = conversation.participantsCount - 1,
                                    options = options)

                            // The local copy is emitted through left only after leaveConversation
                            // completes.
                            rpcApi.leaveConversation(conversation.id)
                                    .andThen(
                                            conversationActions.left(leftConversation).toObservable()
                                    )
                                    .onErrorResumeNext { error ->
                                        Timber.e(error, "Conversation leaving error")
                                        // Reported with LEAVING, which onError maps to
                                        // clearStatus.
                                        conversationActions.error(conversation, ConversationStatus.LEAVING, error)
                                                .toObservable()
                                    }
                        }
            }

    /**
     * Handles CONVERSATION_SWITCH_MUTE with the conversation at index 0.
     */
    fun onSwitchMute(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_SWITCH_MUTE"))
                        .flatMap { action ->
                            val conversation = action.getValue<Conversation>(0)

                            // For example, muted=true calls unmuteConversation and, on success,
                            // emits updated with muted=false.
                            switchMute(rpcApi, conversation)
                                    .andThen(
                                            conversationActions.updated(
                                                    conversation.copy(muted = !conversation.muted)).toObservable()
                                    )
                                    .onErrorResumeNext { error ->
                                        Timber.e(error, "Conversation muting error")
                                        // The failure is reported with UPDATING, so code -32700
                                        // empties the options in onError, and any other error only
                                        // clears the status.
                                        conversationActions.error(
                                                conversation, ConversationStatus.UPDATING, error)
                                                .toObservable()
                                    }
                        }
            }

    /**
     * Handles CONVERSATION_UPDATE, whose argument at index 0 is a conversation id; an empty string
     * is treated as absent.
     */
    fun onUpdate(rpcApi: RpcApi): AppStageEpic =
            AppStageEpic { actions, state ->
                actions.filter(ActionFilter("CONVERSATION_UPDATE"))
                        .flatMap { action ->
                            val conversationId = action.getValue<String>(0)
                                    .takeIf { it != "" }

                            // A missing id emits nothing, so no fetch, update or error action
                            // follows.
                            conversationId
                                    ?.let { id ->
                                        rpcApi.findConversation(id)
                                                .flatMapObservable { conversation ->
                                                    conversationActions.updated(conversation).toObservable()
                                                }
                                                .onErrorResumeNext { error ->
                                                    Timber.e(error, "Conversation updating error")
                                                    // The conversation in the store is reported only
                                                    // when its id matches the one that failed; otherwise
                                                    // an empty conversation is used, so the error never
                                                    // names an unrelated conversation.
                                                    val currentConversation = state.state.conversationState().conversation
                                                            .takeIf { it.id == id }
                                                            ?: Conversation.empty()

                                                    conversationActions.error(
                                                            currentConversation, ConversationStatus.UPDATING, error)
                                                            .toObservable()
                                                }
                                    }
                                    ?: Observable.empty()
                        }
            }
}
