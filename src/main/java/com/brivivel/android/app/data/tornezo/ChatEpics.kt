package com.brivivel.android.app.data.tornezo

import b.s.a.b_2
import b.s.a.k.e_2
import com.brivivel.android.app.model.PaginatedListResponse
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.MessageContent
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.model.chat.messages.asBriefReply
import com.brivivel.android.app.providers.retroapi.RpcApi
import q.y.a.e4
import q.y.a.f_2
import rx.Single
import rx.functions.Func1

class ChatEpics {

    private val chatActions = b_2.a(ChatActions::class.java)

    /**
     * Loads newer messages from newCursor. A null or empty cursor makes no request and yields
     * f_2.l instead.
     */
    fun loadNew(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.x(e_2("CHAT_LOAD_NEW"))
                .h0 {
                    store.state.chatState().newCursor
                            .takeIf { !it.isNullOrEmpty() }
                            ?.let { cursor ->
                                val page = rpcApi.fetchMessagesPage(cursor)
                                        .j(1)
                                // an empty page replaces a failed request
                                Single(e4(page.onSubscribe, Func1 { _: Throwable -> PaginatedListResponse() }))
                                        .e { chatActions.newLoaded(it).toObservable() }
                            }
                            ?: f_2.l
                }
    }

    fun loadOld(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.x(e_2("CHAT_LOAD_OLD"))
                .h0 {
                    // Same as loadNew, but pages from oldCursor and reports through oldLoaded.
                    store.state.chatState().oldCursor
                            .takeIf { !it.isNullOrEmpty() }
                            ?.let { cursor ->
                                val page = rpcApi.fetchMessagesPage(cursor)
                                        .j(1)
                                // an empty page replaces a failed request
                                Single(e4(page.onSubscribe, Func1 { _: Throwable -> PaginatedListResponse() }))
                                        .e { chatActions.oldLoaded(it).toObservable() }
                            }
                            ?: f_2.l
                }
    }

    /**
     * values[0] must be a Message, or the cast throws.
     */
    fun readMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, _ ->

        actions.x(e_2("CHAT_READ_MESSAGE"))
                .h0 { action ->

                    val message = action.values[0] as Message

                    // notifyRead gets the message with seen true on the request path, and with
                    // seen false in the T lambda.
                    rpcApi.markMessageRead(message.conversationId, message.id)
                            .a(chatActions.notifyRead(message.withSeen(true)).toObservable())
                            .Y(2)
                            .T { chatActions.notifyRead(message.withSeen(false)) }
                }
    }

    fun reload(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.x(e_2("CHAT_RELOAD"))
                .h0 { action ->

                    val state = store.state.chatState()

                    // -1 means no anchor
                    val after = (action.values[0] as Int?).takeUnless { it == -1 }

                    // Ten messages when older ones exist, thirty otherwise.
                    val pageSize = if (state.hasOld) 10 else 30

                    // Example: hasOld true and after 5 gives count 15. hasOld false with no anchor
                    // gives 30.
                    val count = if (after != null) pageSize + after else pageSize

                    // values[1] may be null and is passed through as is.
                    val page = rpcApi.fetchMessagesInitial(state.conversationId, count, after, action.values[1] as List<String>?)

                    // on failure the current messages are kept
                    Single(e4(page.onSubscribe, Func1 { _: Throwable -> PaginatedListResponse(state.messages) }))
                            .e { chatActions.reloaded(it).toObservable() }
                }
    }

    /**
     * A message with an empty id is never sent for removal. Every branch ends in f_2.l.
     */
    fun removeMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.x(e_2("CHAT_REMOVE_MESSAGE"))
                .h0 { action ->
                    (action.values[0] as TextMessage).id
                            .takeIf { it.isNotEmpty() }
                            ?.let { id ->

                                rpcApi.removeMessage(id)
                                        .a(f_2.l)
                                        .Y(2)
                                        .S { f_2.l }
                            }
                            ?: f_2.l
                }
    }

    fun sendMessage(rpcApi: RpcApi): AppStageEpic = AppStageEpic { actions, store ->

        actions.x(e_2("CHAT_SEND_MESSAGE"))
                .h0 { action ->

                    val message = action.values[0] as TextMessage

                    // The returned message takes the tag of the outgoing one. The T lambda reports
                    // the outgoing message with status internal-failed.
                    message
                            .let {

                                // An empty id selects chatSend. Any other id edits that message at
                                // its rev.
                                if (it.id.isEmpty())
                                    rpcApi.chatSend(it.conversationId, it.content.withPreparedAttachments())
                                else
                                    rpcApi.editMessage(it.id, it.rev, it.content.withPreparedAttachments())
                            }
                            .e { chatActions.messageUpdated(it.copy(tag = message.tag)).toObservable() }
                            .Y(2)
                            .T { chatActions.messageUpdated(message.copy(status = "internal-failed")) }
                }
    }

    /**
     * Null attachments stay null. TextMessage attachments become brief replies, and all others are
     * kept unchanged.
     */
    private fun MessageContent.withPreparedAttachments() = copy(attachments = attachments
            ?.map {
                when (it) {
                    is TextMessage -> it.asBriefReply()
                    else -> it
                }
            })
}
