package com.brivivel.android.app.mvp.chat

import com.brivivel.android.app.model.attendee.Attendee

/** The chips of the people selected for a conversation, a chip each, in the order of selection. */
interface ParticipantChipsPresenter {
    fun attachView(view: View)
    fun detachView()
    fun removeChip(chipId: Int)
    fun selectChip(chipId: Int)

    interface View {
        fun onParticipantChipSelected(attendee: Attendee)
        fun onInsertChip(position: Int, chipId: Int, attendee: Attendee)
        fun onUpdateChip(chipId: Int, attendee: Attendee)
        fun onRemoveChip(chipId: Int, attendee: Attendee)
    }
}

class ParticipantChipsPresenterImpl : ParticipantChipsPresenter {
    private var view: ParticipantChipsPresenter.View? = null
    private val chips = linkedMapOf<Int, Attendee>()
    private var nextChipId = 0

    override fun attachView(view: ParticipantChipsPresenter.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /** The selection now: a chip comes for each one added, goes for each one dropped, and is updated for the others. */
    fun setSelection(attendees: List<Attendee>) {
        val ids = attendees.map { it.id() }
        chips.filterValues { it.id() !in ids }.forEach { (chipId, attendee) ->
            chips.remove(chipId)
            view?.onRemoveChip(chipId, attendee)
        }
        attendees.forEach { attendee ->
            val chipId = chips.entries.firstOrNull { it.value.id() == attendee.id() }?.key
            if (chipId == null) {
                chips[nextChipId] = attendee
                view?.onInsertChip(chips.size - 1, nextChipId++, attendee)
            } else if (chips[chipId] != attendee) {
                chips[chipId] = attendee
                view?.onUpdateChip(chipId, attendee)
            }
        }
    }

    override fun removeChip(chipId: Int) {
        chips.remove(chipId)?.let { view?.onRemoveChip(chipId, it) }
    }

    override fun selectChip(chipId: Int) {
        chips[chipId]?.let { view?.onParticipantChipSelected(it) }
    }
}
