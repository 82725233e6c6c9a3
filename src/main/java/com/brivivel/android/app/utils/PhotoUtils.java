package com.brivivel.android.app.utils;

/**
 * Sizes of the photos that the app shows.
 */
public final class PhotoUtils {

    /** The texture size that every Android device's GPU supports. */
    private static final int MAX_BITMAP_DIMENSION = 2048;

    private PhotoUtils() {
    }

    /**
     * The largest width or height of a bitmap that can be drawn.
     */
    public static int getMaxSupportedBitmapDimension() {
        return MAX_BITMAP_DIMENSION;
    }
}
