/*
 * Returns Picasso's global instance; @JvmStatic lets Java call PicassoProvider.get().
 */
package com.brivivel.android.app.utils.images

import com.squareup.picasso.Picasso

/**
 * Gives the app's Picasso.
 */
class PicassoProvider {

    companion object {
        @JvmStatic
        fun get(): Picasso = Picasso.get()
    }
}
