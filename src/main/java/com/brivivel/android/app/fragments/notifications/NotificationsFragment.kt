package com.brivivel.android.app.fragments.notifications

import android.os.Bundle
import android.view.View
import com.brivivel.android.app.data.tornezo.Notifications
import com.brivivel.android.app.fragments.base.TextListFragment
import com.brivivel.android.app.model.notifications.Notification
import com.brivivel.android.app.utils.rx.RxUtils

/** The user's notifications in the order that the back end gives them; the next page loads at the end of the list. */
class NotificationsFragment : TextListFragment<Notification>() {
    private val store get() = component.globalStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // with none loaded, the next page is the first
        if (store.state.notifications().list().items.isEmpty()) store.dispatch(Notifications.actions.loadMore())
    }

    override fun items() = RxUtils.asObservable(store).map { it.notifications().list().items }

    override fun text(item: Notification) = item.text()

    override fun onEndOfListReached() = loadNextPage(store.state.notifications().list()) { store.dispatch(Notifications.actions.loadMore()) }
}
