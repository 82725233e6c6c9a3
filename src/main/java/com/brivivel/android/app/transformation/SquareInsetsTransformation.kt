/*
 * Picasso transformation that crops a bitmap to its centred square, shared through one instance.
 */
package com.brivivel.android.app.transformation

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Cuts the picture to the square at its middle. */
class SquareInsetsTransformation private constructor() : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        if (size == source.width && size == source.height) return source
        // For a 300x200 source, size is 200 and the offsets are 50 and 0.
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // Picasso expects a replaced source to be recycled, but a source that is already square is
        // returned without recycling.
        source.recycle()
        return square
    }

    override fun key() = "square-insets"

    companion object {
        @JvmStatic
        val instance: Transformation = SquareInsetsTransformation()
    }
}
