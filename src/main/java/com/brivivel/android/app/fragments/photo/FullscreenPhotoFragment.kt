/*
 * Shows the photo URLs from its arguments in a horizontal RecyclerView that PagerSnapHelper snaps
 * one page at a time, starting at the given position. newInstance is the way to build it, since
 * onViewCreated reads the URL list with !! and fails without it.
 */
package com.brivivel.android.app.fragments.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter
import com.brivivel.android.app.model.ContainsImage

/** Photos in full screen, a page each, swiped sideways; it opens on the given one. */
class FullscreenPhotoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fullscreen_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val urls = arguments!!.getStringArrayList(PHOTO_URLS)!!
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Snapping makes a swipe or fling stop on a whole photo instead of between two.
            PagerSnapHelper().attachToRecyclerView(this)
            // Each URL is wrapped as a ContainsImage whose lambda returns that URL.
            adapter = FullscreenPhotoPagerAdapter(urls.map { url -> ContainsImage { url } })
            // Jumps straight to the opening page without animating through the ones before it.
            scrollToPosition(arguments!!.getInt(OPEN_POSITION))
        }
    }

    companion object {
        private const val PHOTO_URLS = "photo_urls"
        private const val OPEN_POSITION = "open_position"

        @JvmStatic
        fun newInstance(photoUrls: List<String>, openPosition: Int) = FullscreenPhotoFragment().apply {
            arguments = Bundle().apply {
                // A Bundle stores string lists only as ArrayList, so the list is copied into one.
                putStringArrayList(PHOTO_URLS, ArrayList(photoUrls))
                putInt(OPEN_POSITION, openPosition)
            }
        }
    }
}
