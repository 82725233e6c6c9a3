package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.ChatPermissionsState;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/** What the user may do in the chat: no permissions until loaded; loaded when created and on each reload. */
public class ConversationListProvider {
    private final RpcApi rpcApi;
    private final BehaviorSubject<ChatPermissionsState> permissions = BehaviorSubject.create(new ChatPermissionsState());

    public ConversationListProvider(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
        reloadPermissions();
    }

    public Observable<ChatPermissionsState> permissionsUpdates() {
        return permissions.asObservable();
    }

    public void reloadPermissions() {
        rpcApi.chatPermissions().subscribe(permissions::onNext, error -> Timber.e(error, "The chat permissions were not loaded"));
    }
}
