/*
 * Parses the held image's URL string into a Uri only when call() runs, not when the function is
 * constructed.
 */
package app.viewactions;

import android.net.Uri;

import com.brivivel.android.app.model.ContainsImage;

import rx.functions.Func0;

public final class ImageUriFunc implements Func0<Uri> {
    public final ContainsImage image;

    public ImageUriFunc(ContainsImage image) {
        this.image = image;
    }

    @Override
    public Uri call() {
        return Uri.parse(image.getImageUrl());
    }
}
