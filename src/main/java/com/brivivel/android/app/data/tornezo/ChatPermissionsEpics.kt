/*
 * Fetches messaging permissions when a CHAT_PERMISSIONS_UPDATE action arrives and emits them
 * through an updated action from ChatPermissionsActions. eventId is called once per action, so the
 * current event id decides whether a request is made.
 */
package com.brivivel.android.app.data.tornezo

import com.yheriatovych.tornezo.Actions
import com.yheriatovych.tornezo.observable.Epics
import com.brivivel.android.app.dagger.annotations.EventId
import com.brivivel.android.app.model.chat.ConversationCreationPermissions
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import java.util.concurrent.TimeUnit

class ChatPermissionsEpics {

    fun update(rpcApi: RpcApi, @EventId eventId: () -> String?): AppStageEpic = AppStageEpic { actions, _ ->

        actions.filter(Epics.ofType("CHAT_PERMISSIONS_UPDATE"))
                .switchMap {

                    // Without an event id no request is made, and nothing is emitted.
                    eventId()
                            ?.let {

                                // A reply slower than ten seconds counts as a failure and yields
                                // default ConversationCreationPermissions. switchMap drops a
                                // request that is still pending when the next update action
                                // arrives.
                                val request = rpcApi.messagingPermissions()
                                        .timeout(10, TimeUnit.SECONDS)
                                // default permissions replace a failed request
                                request.onErrorReturn { _: Throwable -> ConversationCreationPermissions() }
                                        .flatMapObservable { permissions -> Actions.from(ChatPermissionsActions::class.java).updated(permissions).toObservable() }
                            }
                            ?: Observable.empty()
                }
    }
}
