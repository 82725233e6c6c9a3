package com.brivivel.android.app.fragments.attendees

import android.os.Bundle
import android.view.View
import com.brivivel.android.app.data.tornezo.Attendees
import com.brivivel.android.app.fragments.base.TextListFragment
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.utils.rx.RxUtils

/** The event's attendees, a page at a time: the first when the screen opens, the next at the end of the list; a tap opens one's profile. */
class AttendeesFragment : TextListFragment<Attendee>() {
    private val store get() = component.appStageStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (store.state.attendees().list().items.isEmpty()) store.dispatch(Attendees.actions.reload())
    }

    override fun items() = RxUtils.asObservable(store).map { it.attendees().list().items }

    override fun text(item: Attendee) = item.name()

    override fun onItemClick(item: Attendee) =
            contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.ATTENDEE, AttendeeParams.create(item)))

    override fun onEndOfListReached() = loadNextPage(store.state.attendees().list()) { store.dispatch(Attendees.actions.loadMore()) }
}
