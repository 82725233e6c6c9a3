package com.brivivel.android.app.data.tornezo

import b.s.a.b_2
import b.s.a.k.e_2
import com.brivivel.android.app.dagger.annotations.EventId
import com.brivivel.android.app.model.chat.ConversationCreationPermissions
import com.brivivel.android.app.providers.retroapi.RpcApi
import q.y.a.e4
import q.y.a.f_2
import rx.Single
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class ChatPermissionsEpics {

    fun update(rpcApi: RpcApi, @EventId eventId: String?): AppStageEpic = AppStageEpic { actions, _ ->

        actions.x(e_2("CHAT_PERMISSIONS_UPDATE"))
                .h0 {

                    // Without an event id no request is made, and f_2.l is returned.
                    eventId
                            ?.let {

                                // Permissions are fetched only for a non-null eventId.
                                // ChatPermissionsActions is looked up anew on each success.
                                val request = rpcApi.messagingPermissions()
                                        .n(10, TimeUnit.SECONDS)
                                // default permissions replace a failed request
                                Single(e4(request.onSubscribe, Func1 { _: Throwable -> ConversationCreationPermissions() }))
                                        .e { permissions -> b_2.a(ChatPermissionsActions::class.java).updated(permissions).toObservable() }
                            }
                            ?: f_2.l
                }
    }
}
