/*
 * Searches the personalized events as the user types. onViewCreated builds the presenter over a
 * deferred source that fetches eventsPersonalized and turns its items into a stream of
 * SearchableItem. It then attaches the presenter and sends every text change to search. Results,
 * no-match notices and errors come back through the View callbacks. Each of them goes through
 * show, which clears the list and sets or hides the message line.
 */
package com.brivivel.android.app.fragments.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.SearchableItem
import com.brivivel.android.app.mvp.search.GlobalSearchPresenter
import com.brivivel.android.app.mvp.search.GlobalSearchPresenterImpl
import rx.Observable

/** The search of the app's events (the menu's event search): what matches the typed text, or why nothing shows. */
class GlobalSearchFragment : Fragment(), GlobalSearchPresenter.View {

    private lateinit var presenter: GlobalSearchPresenterImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_global_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component = (requireActivity().application as BaseBrivivelApplication).component
        // defer postpones the request until the presenter subscribes and repeats it for each new
        // subscription.
        presenter = GlobalSearchPresenterImpl(Observable.defer {
            component.rpcApi.eventsPersonalized().toObservable().map { Observable.from<SearchableItem>(it.items) }
        }, component.keenHelper)
        presenter.attachView(this)
        view.findViewById<EditText>(R.id.search_query).addTextChangedListener(object : TextWatcher {
            // Every edit, including a deletion that empties the field, triggers a search with the
            // field's full text.
            override fun afterTextChanged(text: Editable) = presenter.search(text.toString())
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Detached with the view, matching attachView in onViewCreated. A new view builds a new
     * presenter.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onSearchResult(results: List<SearchableItem>) {
        // Clears earlier results and hides the message before the new rows are added.
        show(null)
        val list = view!!.findViewById<LinearLayout>(R.id.search_results)
        // Each item shows only the first of its searchBy values, so every result needs at least
        // one.
        results.forEach { item -> list.addView(TextView(context).apply { text = item.searchBy().first() }) }
    }

    override fun onSearchEmpty(query: String) = show(getString(R.string.search_empty, query))

    override fun onSearchError(error: Throwable) = show(getString(R.string.search_error, error.message))

    /** Clears the results and shows the message, if any. */
    private fun show(message: String?) {
        view!!.findViewById<LinearLayout>(R.id.search_results).removeAllViews()
        view!!.findViewById<TextView>(R.id.search_message).apply {
            text = message
            // A null message hides the line completely instead of leaving an empty gap.
            visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }
}
