/*
 * Base fragment for picking chat participants from an attendee list, with chosen attendees shown
 * as chips beside the search field. onViewCreated reads SelectParticipantsParams from the
 * arguments and builds a ParticipantSelectionHelper whose validation, change and limit callbacks
 * go to the abstract hooks that subclasses implement. Chip edits go through chipsPresenter, which
 * calls back into onInsertChip, onUpdateChip and onRemoveChip; it is attached only between onStart
 * and onStop. Search text goes to searchParticipants, and scrolling near the end of the list calls
 * onEndOfListReached for paging. The lateinit cursors, keenHelper and chipsPresenter are not
 * assigned here and must be set before onViewCreated runs.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.participants.AttendeeParticipantAdapter
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.data.tornezo.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.mvp.chat.ParticipantChipsPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams
import com.brivivel.android.app.ui.navigation.params.isSingleChoice
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.BrivivelEditText
import com.brivivel.android.app.widget.SimpleTextWatcher
import com.brivivel.android.app.widget.behavior.FixAppBarLayoutBehavior
import com.brivivel.android.app.widget.controller.FilterPanelController
import com.brivivel.android.app.widget.progress.MaterialProgressView
import com.google.android.material.appbar.AppBarLayout
import com.yheriatovych.tornezo.Cursor

import java.util.ArrayList

/**
 * Allows to select participants from attendee list.
 */
abstract class BaseParticipantsSelectionFragment :
    BaseAppFragmentKt(),
    ParametrizedFragment,
    ParticipantChipsPresenter.View {

    companion object {
        /**
         * Remaining-item count that triggers paging; with 100 items and item 75 as the last
         * visible one, the difference is 25, which is below 30, so onEndOfListReached fires.
         */
        const val LOADING_THRESHOLD = 30
    }

    val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val appBarLayout by bindView<AppBarLayout>(R.id.appbar)
    val recyclerView by bindView<RecyclerView>(R.id.recycler_view)
    val emptyText by bindView<TextView>(R.id.empty_text)
    val searchEditText by bindView<BrivivelEditText>(R.id.attendee_search)
    val progressView by bindView<MaterialProgressView>(R.id.progress_wheel)
    private val filterResultsView by bindView<View>(R.id.filter_results_layout)

    /**
     * Both cursors are read through state during view setup for theme colours and adapter
     * settings, so they must be assigned before onViewCreated.
     */
    lateinit var hubSettingsCursor: Cursor<HubSettings>
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>
    lateinit var keenHelper: KeenHelper

    private lateinit var chipsHelper: ParticipantChipsHelper
    /**
     * Chip removal and selection from the chip views and from the search field are routed through
     * this presenter, never straight to chipsHelper.
     */
    lateinit var chipsPresenter: ParticipantChipsPresenter
    lateinit var participantSelectionHelper: ParticipantSelectionHelper

    lateinit var filterPanelController: FilterPanelController
    lateinit var participantsAdapter: AttendeeParticipantAdapter

    abstract fun onEndOfListReached()

    abstract fun showFilters()

    abstract fun searchParticipants(searchPhrase: CharSequence)

    abstract fun onFilterPanelChanged()

    abstract fun onParticipantsSelected(participants: ArrayList<ChatParticipant>)

    abstract fun isAbleToSelectAttendee(attendee: Attendee, showError: Boolean): Boolean

    abstract fun onAttendeesSelectionChanged(attendees: List<Attendee>)

    override fun startInModalMode(): Boolean = true

    override fun hideSystemToolbar() = true

    override fun getLayoutResource() = R.layout.fragment_select_participants

    override fun onParticipantChipSelected(attendee: Attendee) {
    } // do nothing

    /**
     * A chip is only shown for an attendee with a badge, labelled with the badge name; the search
     * text is then cleared so the next search starts fresh, and the takeIf avoids firing the text
     * watcher when the field is already empty.
     */
    override fun onInsertChip(position: Int, chipId: Int, attendee: Attendee) {
        attendee.badge()?.let {
            chipsHelper.insertChip(position, chipId, it.attrs().name())

            searchEditText
                .takeIf { it.text.isNullOrEmpty().not() }
                ?.setText(null)
        }
    }

    override fun onUpdateChip(chipId: Int, attendee: Attendee) {
        attendee.badge()?.let {
            chipsHelper.updateChip(chipId, it.attrs().name())
        }
    }

    /**
     * The adapter is refreshed in full because the row of the unchecked attendee is not known
     * here.
     */
    override fun onRemoveChip(chipId: Int, attendee: Attendee) {
        chipsHelper.removeChip(chipId)
        participantSelectionHelper.uncheck(attendee)
        participantsAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        chipsHelper = ParticipantChipsHelper(view)
            .apply {
                setOnRemove { chipId ->
                    chipsPresenter.removeChip(chipId)
                }
                setOnSelect { chipId ->
                    chipsPresenter.selectChip(chipId)
                }
            }

        // The arguments must hold a SelectParticipantsParams under "content_params"; a missing
        // bundle or missing entry throws IllegalStateException, and any other ContentParams type
        // fails the cast.
        participantSelectionHelper = arguments
            ?.let {
                val params = (it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")) as SelectParticipantsParams
                // onParticipantsSelected is handed over as the callback the helper invokes with
                // the final participant list.
                ParticipantSelectionHelper(params, this::onParticipantsSelected).apply {
                    setOnValidateSelection { attendee, showError ->
                        isAbleToSelectAttendee(attendee, showError)
                    }
                    setOnSelectionChanged { attendees ->
                        onAttendeesSelectionChanged(attendees)
                    }
                    setOnSelectionMaxReached {
                        onMaxSelectedAttendeeReached()
                    }
                }
            } ?: throw IllegalStateException("Fragment arguments is empty")

        appBarLayout.run {
            setBackgroundColor(colorsCursor.state.background())
            FixAppBarLayoutBehavior.disableDragGestures(this)
        }

        setupToolbar()
        setupSearchView()
        setupParticipantsView()
    }

    /**
     * Besides closing the keyboard, this expands the app bar and moves focus to the list so the
     * search field stops receiving key events.
     */
    private fun hideKeyboard() {
        Utils.hideKeyboard(context, searchEditText)
        appBarLayout.setExpanded(true)
        recyclerView.requestFocus()
    }

    /**
     * The arguments are read again only to put the configured limit into the toast text.
     */
    private fun onMaxSelectedAttendeeReached() {
        val participantLimit = arguments
            ?.let {
                (it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")) as SelectParticipantsParams
            }
            ?.participantLimit
            ?: throw IllegalStateException("Fragment arguments is empty")

        Toast.makeText(context, getString(R.string.people_selection_limit_reached, participantLimit), Toast.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()

        // Attaching here means chip callbacks can arrive any time between onStart and onStop.
        chipsPresenter.attachView(this)

        // The current text is searched again on each start so the list matches the field; the
        // keyboard request waits 500 ms so the field can take focus first.
        with(searchEditText) {
            search(searchEditText.text)

            postDelayed({ Utils.requestFocusAndKeyboard(this) }, 500)
        }
    }

    override fun onStop() {
        chipsPresenter.detachView()
        super.onStop()
    }

    /**
     * The watcher passes before and count as oldSize and currentSize. When a chip is selected and
     * the length changed, typing replaces the chip instead of searching: the chip is removed, and
     * with an empty field, typing "x" gives oldSize 0 and currentSize 1, so the text becomes "x"
     * and the cursor sits at 1. A deletion instead clears the field. setText re-enters this
     * watcher.
     */
    private fun onSearchPhraseChanged(phrase: CharSequence, oldSize: Int, currentSize: Int) {
        chipsHelper.selectedChipId
            .takeIf { it != -1 }
            ?.takeIf { oldSize != currentSize }
            ?.let { selectedChipId ->
                chipsPresenter.removeChip(selectedChipId)

                with(searchEditText) {
                    if (currentSize > oldSize) {
                        setText(phrase.subSequence(oldSize, currentSize))
                        setSelection(currentSize - oldSize)
                    } else {
                        setText(null)
                    }
                }
            }
            ?: run {
                // Reached when no chip is selected, or when the length did not change, for example
                // on a same-length replacement.
                search(phrase)
            }
    }

    private fun setupSearchView() {
        searchEditText.run {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    onSearchPhraseChanged(s, before, count)
                }
            })
            // The IME search key runs the search at once and then hides the keyboard.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEditText.text)
                    hideKeyboard()
                    true
                } else false
            }
            // Backspace on key-up with an empty or null field works in two steps: the first press
            // selects the last chip, and the second removes the selected chip through the
            // presenter. The `!= false` check makes null count as empty.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_UP
                    && searchEditText.text?.isEmpty() != false
                ) {
                    val selectedChipId = chipsHelper.selectedChipId
                    if (selectedChipId == -1) {
                        chipsHelper.selectLast()
                    } else {
                        chipsPresenter.removeChip(selectedChipId)
                    }
                    true
                } else false
            }
        }
    }

    /**
     * A null phrase skips both the analytics report and the search; each non-null search is
     * reported to Keen before the subclass runs it.
     */
    private fun search(searchPhrase: CharSequence?) {
        searchPhrase?.let {
            keenHelper.reportAttendeeSearch(it.toString())
            searchParticipants(it)
        }
    }

    private fun setupToolbar() {
        val params = arguments
            ?.let {
                (it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")) as SelectParticipantsParams
            }
            ?: throw IllegalStateException("Fragment arguments is empty")

        toolbar.run {
            title = params.title
            setSubtitleTextAppearance(context, R.style.Text_12)
            setTitleTextColor(colorsCursor.state.text())
            setSubtitleTextColor(colorsCursor.state.subtitle())
            setNavigationIcon(
                Utils.tintedDrawable(
                    context,
                    R.drawable.ic_close,
                    colorsCursor.state.foreground()
                )
            )
            setNavigationOnClickListener { closeFragment() }

            setupMenu(this)
        }
    }

    /**
     * filterPanelController is created here during onViewCreated, so subclass filter hooks must
     * not use it earlier.
     */
    private fun setupMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.menu_participants_selection)

        filterPanelController =
            FilterPanelController(filterResultsView, this::onFilterPanelChanged).apply {
                setPanelColor(colorsCursor.state.background())
            }

        val filterIcon = toolbar.menu
            .findItem(R.id.attendee_filter).actionView.findViewById<ImageView>(R.id.filters_icon)
        filterIcon.setColorFilter(colorsCursor.state.foreground())
        filterIcon.setOnClickListener { showFilters() }

        val createMenu = toolbar.menu.findItem(R.id.create_conversation)
        createMenu.icon = Utils.tintedDrawable(createMenu.icon, colorsCursor.state.foreground())
        createMenu.setOnMenuItemClickListener {
            // Finishing the selection is left to the helper, which delivers the result through the
            // onParticipantsSelected callback.
            participantSelectionHelper.createParty()
            true
        }

        val isSingleChoice = arguments
            ?.let {
                (it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")) as SelectParticipantsParams
            }
            ?.isSingleChoice()
            ?: throw IllegalStateException("Fragment arguments is empty")
        // Single-choice mode hides this item, so finishing must happen through the selection
        // helper without it.
        createMenu.isVisible = !isSingleChoice // hide constructive menu for single choice
    }

    private fun setupParticipantsView() {
        recyclerView.run {
            // The adapter shares participantSelectionHelper so rows show and change the same
            // checked state the chips reflect.
            participantsAdapter = AttendeeParticipantAdapter(
                context,
                participantSelectionHelper,
                hubSettingsCursor.state
            )
            adapter = participantsAdapter
            layoutManager = LinearLayoutManager(context)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Starting a drag closes the keyboard and clears any chip selection, so a
                    // later backspace selects a chip again instead of deleting one.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hideKeyboard()
                        chipsHelper.clearSelection()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (this@run.layoutManager as? LinearLayoutManager)?.let {
                        // This runs on every scroll callback, so while fewer than
                        // LOADING_THRESHOLD items remain it can call onEndOfListReached many
                        // times, and subclasses must ignore calls while a page is loading.
                        val diff = it.itemCount - it.findLastVisibleItemPosition()
                        if (diff < LOADING_THRESHOLD) {
                            onEndOfListReached()
                        }
                    }
                }
            })
        }
    }

}
