/*
 * Turns chat actions from the store's action stream into RpcApi calls and result actions. Each
 * method builds an AppStageEpic that filters one action type and switchMaps it, so a newer action
 * of the same type drops any request still pending. Each epic reads its arguments from the
 * action's values or from the store's chat state at the time the action arrives. Replies become
 * actions built through chatActions. Request failures are replaced by a fallback action or by
 * nothing, so the epic's stream keeps running after a failed call.
 */
package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.Actions
import com.yheriatovych.tornezo.observable.Epics
import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.MessageContent
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.model.chat.messages.asBriefReply
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable

class ChatEpics {

    /**
     * Built once from the ChatActions interface and shared by every epic in this class to create
     * the actions they emit.
     */
    private val chatActions = Actions.from(ChatActions::class.java)

    /**
     * Loads newer messages from newCursor. A null or empty cursor makes no request and yields
     * nothing instead.
     */
    fun loadNew(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.filter(Epics.ofType("CHAT_LOAD_NEW"))
                .switchMap {
                    // The cursor is read when the action arrives, so each request uses the newest
                    // cursor. retry(1) gives a failing fetch two attempts before the empty page is
                    // emitted as newLoaded.
                    store.state.chatState().newCursor
                            .takeIf { !it.isNullOrEmpty() }
                            ?.let { cursor ->
                                val page = rpcApi.fetchMessagesPage(cursor)
                                        .retry(1)
                                // an empty page replaces a failed request
                                page.onErrorReturn { _: Throwable -> PaginatedListResponse() }
                                        .flatMapObservable { chatActions.newLoaded(it).toObservable() }
                            }
                            ?: Observable.empty()
                }
    }

    /**
     * Same flow as loadNew, but it reads oldCursor and emits oldLoaded. A null or empty oldCursor
     * emits nothing.
     */
    fun loadOld(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.filter(Epics.ofType("CHAT_LOAD_OLD"))
                .switchMap {
                    store.state.chatState().oldCursor
                            .takeIf { !it.isNullOrEmpty() }
                            ?.let { cursor ->
                                val page = rpcApi.fetchMessagesPage(cursor)
                                        .retry(1)
                                // an empty page replaces a failed request
                                page.onErrorReturn { _: Throwable -> PaginatedListResponse() }
                                        .flatMapObservable { chatActions.oldLoaded(it).toObservable() }
                            }
                            ?: Observable.empty()
                }
    }

    /**
     * values[0] must be a Message. The store is not used. Because retry(2) resubscribes the whole
     * chain, markMessageRead can be called up to three times before the seen-false fallback is
     * emitted.
     */
    fun readMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, _ ->

        actions.filter(Epics.ofType("CHAT_READ_MESSAGE"))
                .switchMap { action ->

                    val message = action.values[0] as Message

                    // notifyRead gets the message with seen true on the request path, and with
                    // seen false on error.
                    rpcApi.markMessageRead(message.conversationId, message.id)
                            .andThen(chatActions.notifyRead(message.withSeen(true)).toObservable())
                            .retry(2)
                            .onErrorReturn { chatActions.notifyRead(message.withSeen(false)) }
                }
    }

    /**
     * Refetches the conversation's first page. values[0] is an Int anchor, or -1 or null for none.
     * values[1] is an optional List<String> passed through to the request as it is.
     */
    fun reload(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.filter(Epics.ofType("CHAT_RELOAD"))
                .switchMap { action ->

                    val state = store.state.chatState()

                    // -1 means no anchor
                    val after = (action.values[0] as Int?).takeUnless { it == -1 }

                    // When older messages exist, a smaller base page is requested.
                    val pageSize = if (state.hasOld) 10 else 30

                    // The anchor widens the page. With hasOld true and after 5, count is 10 + 5 =
                    // 15. With hasOld false and after -1, after becomes null and count stays 30.
                    val count = if (after != null) pageSize + after else pageSize

                    val page = rpcApi.fetchMessagesInitial(state.conversationId, count, after, action.values[1] as List<String>?)

                    // on failure the current messages are kept
                    page.onErrorReturn { _: Throwable -> PaginatedListResponse(state.messages) }
                            .flatMapObservable { chatActions.reloaded(it).toObservable() }
                }
    }

    /**
     * A message with an empty id is never sent for removal. Every branch ends in an empty Observable.
     */
    fun removeMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.filter(Epics.ofType("CHAT_REMOVE_MESSAGE"))
                .switchMap { action ->
                    (action.values[0] as TextMessage).id
                            .takeIf { it.isNotEmpty() }
                            ?.let { id ->

                                rpcApi.removeMessage(id)
                                        .andThen(Observable.empty<Any>())
                                        .retry(2)
                                        .onErrorResumeNext { Observable.empty() }
                            }
                            ?: Observable.empty()
                }
    }

    /**
     * values[0] must be a TextMessage. Its tag is copied onto the server's reply, so the result
     * can be matched to the outgoing message.
     */
    fun sendMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.filter(Epics.ofType("CHAT_SEND_MESSAGE"))
                .switchMap { action ->

                    val message = action.values[0] as TextMessage

                    // The returned message takes the tag of the outgoing one. onErrorReturn reports
                    // the outgoing message with status internal-failed.
                    message
                            .let {

                                // An empty id marks a message not yet on the server, so it is sent
                                // as new. Otherwise it is edited by id and rev. retry(2) can issue
                                // either call up to three times.
                                if (it.id.isEmpty())
                                    rpcApi.chatSend(it.conversationId, it.content.withPreparedAttachments())
                                else
                                    rpcApi.editMessage(it.id, it.rev, it.content.withPreparedAttachments())
                            }
                            .flatMapObservable { chatActions.messageUpdated(it.copy(tag = message.tag)).toObservable() }
                            .retry(2)
                            .onErrorReturn { chatActions.messageUpdated(message.copy(status = "internal-failed")) }
                }
    }

    /**
     * Replaces each TextMessage attachment with its asBriefReply form and keeps every other
     * attachment unchanged. Null attachments stay null.
     */
    private fun MessageContent.withPreparedAttachments() = copy(attachments = attachments
            ?.map {
                when (it) {
                    is TextMessage -> it.asBriefReply()
                    else -> it
                }
            })
}
