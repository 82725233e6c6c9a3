/*
 * Lists the notes on the item whose id is in the arguments, loaded through rpcApi into a
 * NotesAdapter whose item callback opens a bottom sheet with copy and delete. Copy puts the note's
 * text on the clipboard; delete calls removeNote and then reloads the list whether or not the
 * removal succeeded. The load subscription is cancelled in onDestroyView so results stop reaching
 * the view once it is gone.
 */
package com.brivivel.android.app.fragments.note

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.adapters.NotesAdapter
import com.brivivel.android.app.data.Bookmarkable
import com.brivivel.android.app.fragments.ActionMenuItem
import com.brivivel.android.app.fragments.BottomSheetMenuFragment
import com.brivivel.android.app.model.notes.Note
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** The user's notes on an item; a long press on a note offers to copy or delete it. */
class NotesFragment : Fragment() {

    private val rpcApi get() = (requireActivity().application as BaseBrivivelApplication).component.rpcApi
    /**
     * The adapter belongs to the fragment, so a recreated view attaches the same adapter in
     * onViewCreated.
     */
    private val adapter = NotesAdapter { showActions(it) }
    /**
     * The most recent load, cancelled with the view.
     */
    private var loading: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        load()
    }

    override fun onDestroyView() {
        loading?.unsubscribe()
        super.onDestroyView()
    }

    private fun load() {
        // The id comes from newInstance's arguments; results are handled on the main thread.
        loading = rpcApi.notes(arguments!!.getString(TARGET_ID)).observeOn(AndroidSchedulers.mainThread()).subscribe({ notes ->
            adapter.notes = notes
            view?.findViewById<TextView>(R.id.empty_text)?.visibility = if (notes.isEmpty()) View.VISIBLE else View.GONE
        }, { view?.findViewById<TextView>(R.id.empty_text)?.apply { text = it.message; visibility = View.VISIBLE } })
    }

    private fun showActions(note: Note) {
        // Both actions are offered for every note, with the note's text as the sheet's title.
        val actions = arrayListOf(ActionMenuItem(COPY, getString(R.string.note_copy)), ActionMenuItem(DELETE, getString(R.string.note_delete)))
        BottomSheetMenuFragment.newInstance(note.text(), true, actions).apply {
            onItemClick = { action ->
                if (action.id == COPY) {
                    val clipboard = this@NotesFragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The note's text serves as both the clip's label and its content.
                    clipboard.setPrimaryClip(ClipData.newPlainText(note.text(), note.text()))
                } else {
                    // Success and failure both reload, so the list shows what the server now has.
                    rpcApi.removeNote(note.id()).observeOn(AndroidSchedulers.mainThread()).subscribe({ load() }, { load() })
                }
            }
        }.show(childFragmentManager, "note_actions")
    }

    companion object {
        private const val TARGET_ID = "target_id"
        /**
         * Action ids for the bottom sheet, compared in onItemClick.
         */
        private const val COPY = 1
        private const val DELETE = 2

        /** The notes on the item, opened in the activity's content. */
        @JvmStatic
        fun newInstance(activity: BaseAppActivity, item: Bookmarkable): Fragment = NotesFragment().apply {
            // Only the item's id is stored; the notes are fetched when the view is created.
            arguments = Bundle().apply { putString(TARGET_ID, item.id()) }
        }
    }
}
