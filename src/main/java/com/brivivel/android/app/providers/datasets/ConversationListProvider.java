package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.ChatPermissionsActions;
import com.brivivel.android.app.data.tornezo.ChatPermissionsState;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Actions;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/** What the user may do in the chat, as the store holds it: none until loaded for the open event. */
public class ConversationListProvider {
    private final Store<AppStageState> store;

    public ConversationListProvider(Store<AppStageState> store) {
        this.store = store;
    }

    public Observable<ChatPermissionsState> permissionsUpdates() {
        return RxUtils.asObservable(store).map(AppStageState::chatPermissions).distinctUntilChanged();
    }

    public void reloadPermissions() {
        store.dispatch(Actions.from(ChatPermissionsActions.class).update());
    }
}
